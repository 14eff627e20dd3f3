package app.media2

import android.view.View
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import io.garronor.ray.R
import java.util.UUID
import java.util.WeakHashMap

// Several composable lambda bodies share this class; variant selects the one that invoke runs.
class SignInDialogLambda private constructor(
    @JvmField val variant: Int,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?,
    @JvmField val extra: Any?,
    @JvmField val flag: Boolean,
    @JvmField val state: Any?,
    @JvmField val callback: hi.e_2?,
    @JvmField val handler: Any?
) : vi.e_2 {

    /**
     * Variant 1 stores sheetState, scope, dismissLabel, expandLabel, flag, collapseLabel,
     * onDismiss and content in that field order. Branch 1 of invoke casts the fields back in the
     * same order, so reordering arguments here breaks those casts.
     */
    constructor(
        sheetState: o2.p6_2?,
        onDismiss: vi.a_2?,
        scope: gj.y_2?,
        flag: Boolean,
        dismissLabel: String?,
        expandLabel: String?,
        collapseLabel: String?,
        content: vi.e_2?
    ) : this(1, sheetState, scope, dismissLabel, expandLabel, flag, collapseLabel, onDismiss, content)

    /**
     * Variant 2 keeps insets in primary. Branch 2 casts primary and state to non-null types, so a
     * null insets or content throws once invoke runs.
     */
    constructor(
        insets: vi.e_2?,
        anchoredState: g1.b_2?,
        sheetState: o2.p6_2?,
        dragHandle: vi.e_2?,
        content: z2.c_2?,
        onDismiss: vi.a_2?,
        scope: gj.y_2?,
        flag: Boolean
    ) : this(2, insets, anchoredState, sheetState, dragHandle, flag, content, onDismiss, scope)

    /**
     * Variant 3 puts overrideColor in flag, color in state and contentColor in extra. Any variant
     * other than 0, 1 or 2 runs the else branch of invoke, which reads these fields.
     */
    constructor(
        start: n4.o0_2?,
        stop: n4.o0_2?,
        fraction: g1.p1_2?,
        contentColor: g1.p1_2?,
        overrideColor: Boolean,
        color: g1.p1_2?,
        content: vi.f_2?,
        contentArg: p2.y0_2?
    ) : this(3, start, stop, fraction, contentColor, overrideColor, color, content, contentArg)

    /**
     * Variant 0 puts showProgress in flag, and branch 0 uses it to pick between the progress view
     * and the form.
     */
    constructor(
        firstState: r2.b1_2?,
        requestId: UUID?,
        model: SignInModel?,
        secondState: r2.b1_2?,
        thirdState: r2.b1_2?,
        onDismiss: vi.a_2?,
        showProgress: Boolean,
        options: SignInOptions?
    ) : this(0, firstState, secondState, thirdState, requestId, showProgress, model, onDismiss, options)

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val empty = r2.m_2.a
        when (variant) {
            0 -> {
                val composerArg = composer as r2.n_2?
                if (((changed as Number).toInt() and 3) == 2) {
                    val impl = composerArg as r2.r_2
                    if (impl.E()) {
                        impl.V()
                        return hi.a0_2.a
                    }
                }
                val viewLocal = AndroidCompositionLocals_androidKt.f
                val impl = composerArg as r2.r_2
                val view = impl.j(viewLocal) as View?
                val dark = ThemeState.isDark
                impl.b0(-975545848)
                // The two checks are joined with a non-short-circuit `or`, so every check call
                // runs even after one reports a change. Switching to `||` would skip the later
                // calls.
                val effectChanged = impl.h(view) or impl.g(dark)
                var effect = impl.P()
                // A new effect is built only when view or dark changed, or when the stored value
                // is the r2.m_2.a sentinel. Otherwise the stored object is reused.
                if (effectChanged || effect === empty) {
                    effect = ViewEffectLambda(view, 0, dark)
                    impl.m0(effect)
                }
                val effectFn = effect as vi.a_2?
                impl.p(false)
                r2.b_2.k(effectFn, impl)

                val background = androidx.compose.foundation.a_2.b(
                    androidx.compose.foundation.layout.d_2.e(d3.p_2.U, 1.0f),
                    k3.l0_2.d(if (ThemeState.isDark) 4279308561L else 4294375418L), k3.l0_2.a
                )
                val insets: WeakHashMap<*, *>? = o1.a2_2.v
                val padded = o1.g_2.s(background, o1.f_2.d(impl).g)
                impl.b0(-975529327)
                var semantics = impl.P()
                // This lambda captures no inputs, so it is rebuilt only when the slot still holds
                // the sentinel.
                if (semantics === empty) {
                    semantics = SemanticsLambda(12)
                    impl.m0(semantics)
                }
                val semanticsFn = semantics as vi.c_2?
                impl.p(false)
                val tagged = androidx.compose.ui.platform.a_2.a(
                    k4.m_2.b(padded, false, semanticsFn),
                    "subtitle.sign-in.dialog"
                )
                val firstState = primary as r2.b1_2?
                val requestId = extra as UUID?
                val model = state as SignInModel?
                val secondState = secondary as r2.b1_2?
                val thirdState = tertiary as r2.b1_2?
                val onDismiss = callback as vi.a_2?
                val options = handler as SignInOptions?

                // Emits the layout node and sets its measure policy, locals, hash and modifier.
                val measurePolicy = o1.r_2.d(d3.c_2.U, false)
                // Long.hashCode folds the high and low halves together with xor. For example,
                // 0x1_0000_0002 becomes 1 xor 2 = 3.
                val compositeHash = java.lang.Long.hashCode(impl.T)
                val localMap = impl.l()
                val materialized = d3.a_2.c(tagged, impl)
                c4.l_2.D.javaClass
                val nodeFactory = c4.k_2.b
                impl.f0()
                // Exactly one of these two calls runs, chosen by impl.S. The same flag also forces
                // the hash write below.
                if (impl.S) {
                    impl.k(nodeFactory)
                } else {
                    impl.p0()
                }
                r2.b_2.F(measurePolicy, impl, c4.k_2.f)
                r2.b_2.F(localMap, impl, c4.k_2.e)
                val setHash = c4.k_2.g
                // The hash is written when impl.S is set or when the stored value differs from
                // compositeHash. An unchanged hash skips the write.
                if (impl.S || !kotlin.jvm.internal.m_2.a(impl.P(), compositeHash)) {
                    f.e_2.q(compositeHash, impl, compositeHash, setHash)
                }
                r2.b_2.F(materialized, impl, c4.k_2.d)

                impl.b0(-1334906050)
                // All five values captured by SignInActionLambda are checked here. Leaving one out
                // would keep an action bound to a stale value.
                val actionChanged = impl.f(firstState) or impl.h(requestId) or impl.h(model) or
                    impl.f(secondState) or impl.f(thirdState)
                var action = impl.P()
                if (actionChanged || action === empty) {
                    action = SignInActionLambda(requestId, model, firstState, secondState, thirdState, 15)
                    impl.m0(action)
                }
                val actionFn = action as vi.a_2?
                impl.p(false)
                // Both paths open a group with their own key and close it with impl.p(false), so
                // the two screens never share a group.
                if (flag) {
                    impl.b0(1568273550)
                    SignInProgress.Content(model, actionFn, false, null, impl, 0)
                    impl.p(false)
                } else {
                    impl.b0(1568378175)
                    SignInForm.Content(model, options, actionFn, onDismiss, impl, 0)
                    impl.p(false)
                }
                impl.p(true)
                return hi.a0_2.a
            }

            1 -> {
                val composerArg = composer as r2.n_2?
                val changedBits = (changed as Number).toInt()
                val scope = secondary as gj.y_2?
                val onDismiss = callback as vi.a_2?
                val sheetState = primary as o2.p6_2?
                val notSkipping = (changedBits and 3) != 2
                val impl = composerArg as r2.r_2
                // When this check fails, the whole branch is replaced by impl.V(). No dismiss or
                // semantics lambda is built in that case.
                if (impl.S(changedBits and 1, notSkipping)) {
                    val dismissChanged = impl.f(sheetState) or impl.f(onDismiss) or impl.h(scope)
                    var dismiss = impl.P()
                    if (dismissChanged || dismiss === empty) {
                        dismiss = o2.n4_2(sheetState, onDismiss, scope)
                        impl.m0(dismiss)
                    }
                    val dismissFn = dismiss as vi.a_2?
                    val drawn = d3.a_2.a(d3.p_2.U, ModifierLambda(dismissFn, 3))
                    // The checks cover all seven values captured by SheetSemanticsLambda. A value
                    // missing here would not trigger a rebuild when it changes.
                    val semanticsChanged = impl.g(flag) or impl.f(sheetState) or impl.f(tertiary as String?) or
                        impl.f(onDismiss) or impl.f(extra as String?) or impl.h(scope) or
                        impl.f(state as String?)
                    val dismissLabel = tertiary as String?
                    val expandLabel = extra as String?
                    val collapseLabel = state as String?
                    var semantics = impl.P()
                    if (semanticsChanged || semantics === empty) {
                        val flagValue = flag
                        semantics = SheetSemanticsLambda(
                            flagValue, sheetState, dismissLabel, expandLabel, collapseLabel,
                            onDismiss, scope, 1
                        )
                        impl.m0(semantics)
                    }
                    val withSemantics = k4.m_2.b(drawn, true, semantics as vi.c_2?)
                    val content = handler as vi.e_2?

                    // Emits the layout node and sets its measure policy, locals, hash and modifier.
                    val measurePolicy = o1.r_2.d(d3.c_2.U, false)
                    val compositeHash = java.lang.Long.hashCode(impl.T)
                    val localMap = impl.l()
                    val materialized = d3.a_2.c(withSemantics, impl)
                    c4.l_2.D.javaClass
                    val nodeFactory = c4.k_2.b
                    impl.f0()
                    if (impl.S) {
                        impl.k(nodeFactory)
                    } else {
                        impl.p0()
                    }
                    r2.b_2.F(measurePolicy, impl, c4.k_2.f)
                    r2.b_2.F(localMap, impl, c4.k_2.e)
                    val setHash = c4.k_2.g
                    if (impl.S || !kotlin.jvm.internal.m_2.a(impl.P(), compositeHash)) {
                        f.e_2.q(compositeHash, impl, compositeHash, setHash)
                    }
                    r2.b_2.F(materialized, impl, c4.k_2.d)
                    kotlin.jvm.internal.k_2.r(0, content, impl, true)
                } else {
                    impl.V()
                }
                return hi.a0_2.a
            }

            2 -> {
                val sheetState = tertiary as o2.p6_2?
                val composerArg = composer as r2.n_2?
                val changedBits = (changed as Number).toInt()
                val anchoredState = secondary as g1.b_2?
                val notSkipping = (changedBits and 3) != 2
                val impl = composerArg as r2.r_2
                if (impl.S(changedBits and 1, notSkipping)) {
                    val padded = o1.g_2.s(
                        androidx.compose.foundation.layout.d_2.g(d3.p_2.U, 1.0f),
                        (primary as vi.e_2).invoke(impl, 0) as o1.z1_2?
                    )
                    val layerChanged = impl.h(anchoredState)
                    var layer = impl.P()
                    if (layerChanged || layer === empty) {
                        layer = SheetLayerLambda(anchoredState, 1)
                        impl.m0(layer)
                    }
                    val layered = androidx.compose.ui.graphics.a_2.a(
                        androidx.compose.ui.graphics.a_2.a(padded, layer as vi.c_2?),
                        o2.c0_2(sheetState, 1)
                    )
                    val dragHandle = extra as vi.e_2?
                    val content = state as z2.c_2
                    val onDismiss = callback as vi.a_2?
                    val scope = handler as gj.y_2?

                    // Emits the column node and sets its measure policy, locals, hash and modifier.
                    val columnPolicy = o1.w.a(o1.m_2.c, d3.c_2.g0, impl, 0)
                    val compositeHash = java.lang.Long.hashCode(impl.T)
                    val localMap = impl.l()
                    val materialized = d3.a_2.c(layered, impl)
                    c4.l_2.D.javaClass
                    val nodeFactory = c4.k_2.b
                    impl.f0()
                    if (impl.S) {
                        impl.k(nodeFactory)
                    } else {
                        impl.p0()
                    }
                    r2.b_2.F(columnPolicy, impl, c4.k_2.f)
                    r2.b_2.F(localMap, impl, c4.k_2.e)
                    val setHash = c4.k_2.g
                    if (impl.S || !kotlin.jvm.internal.m_2.a(impl.P(), compositeHash)) {
                        f.e_2.q(compositeHash, impl, compositeHash, setHash)
                    }
                    r2.b_2.F(materialized, impl, c4.k_2.d)
                    // Without a drag handle, an empty group with a different key is still opened
                    // and closed, so both paths stay balanced.
                    if (dragHandle != null) {
                        impl.b0(1352934765)
                        // The labels are read as collapse, dismiss, expand but passed as dismiss,
                        // expand, collapse to match the variant 1 constructor. Swapping them
                        // mislabels the sheet actions.
                        val collapseLabel = p2.s0_2.k(impl, R.string.m3c_bottom_sheet_collapse_description)
                        val dismissLabel = p2.s0_2.k(impl, R.string.m3c_bottom_sheet_dismiss_description)
                        val expandLabel = p2.s0_2.k(impl, R.string.m3c_bottom_sheet_expand_description)
                        val flagValue = flag
                        o2.m6_2.a(
                            z2.d_2.e(
                                2000500644,
                                SignInDialogLambda(
                                    sheetState, onDismiss, scope, flagValue,
                                    dismissLabel, expandLabel, collapseLabel, dragHandle
                                ),
                                impl
                            ),
                            impl, 54
                        )
                        impl.p(false)
                    } else {
                        impl.b0(1356009965)
                        impl.p(false)
                    }
                    // Content is invoked after the drag-handle block, so within the column the
                    // handle comes before it.
                    content.invoke(o1.z_2.a, impl, 6)
                    impl.p(true)
                } else {
                    impl.V()
                }
                return hi.a0_2.a
            }

            else -> {
                val composerArg = composer as r2.n_2?
                val changedBits = (changed as Number).toInt()
                val notSkipping = (changedBits and 3) != 2
                val skipBit = changedBits and 1
                val impl = composerArg as r2.r_2
                if (impl.S(skipBit, notSkipping)) {
                    // Interpolates every attribute of the two text styles by the animated fraction.
                    val start = primary as n4.o0_2
                    val stop = secondary as n4.o0_2
                    // For this branch, tertiary must hold an r2.r2_2 whose value is a Number. A
                    // value of another type throws on the cast.
                    val fraction = ((tertiary as r2.r2_2).value as Number).toFloat()
                    n4.o0_2.d
                    val startSpan = start.a
                    val stopSpan = stop.a
                    n4.g0_2.d
                    val startFg = startSpan.a
                    val stopFg = stopSpan.a
                    val startIsBrush = startFg is y4.b_2
                    var foreground: y4.o_2? = y4.n_2.a
                    // Two plain colors are blended by color. Two brushes are blended by shader and
                    // alpha. A brush paired with a color goes through n4.g0_2.b. When a blended
                    // color equals 16L, foreground keeps y4.n_2.a.
                    if (!startIsBrush && stopFg !is y4.b_2) {
                        val lerpedColor = k3.l0_2.r(fraction, startFg.b(), stopFg.b())
                        if (lerpedColor != 16L) {
                            foreground = y4.c_2(lerpedColor)
                        }
                    } else if (startIsBrush && stopFg is y4.b_2) {
                        val startBrush = startFg as y4.b_2
                        val startShader = startBrush.a
                        val stopBrush = stopFg as y4.b_2
                        val brush = n4.g0_2.b(startShader, stopBrush.a, fraction) as k3.n_2?
                        val alpha = kd.a1_2.e(startBrush.b, stopBrush.b, fraction)
                        if (brush != null) {
                            if (brush is k3.r0_2) {
                                val brushColor = kd.hd_2.c(alpha, brush.a)
                                if (brushColor != 16L) {
                                    foreground = y4.c_2(brushColor)
                                }
                            } else {
                                if (brush !is k3.n0_2) {
                                    // A brush that is neither k3.r0_2 nor k3.n0_2 throws.
                                    throw androidx.fragment.app.d0_2(0)
                                }
                                foreground = y4.b_2(brush, alpha)
                            }
                        }
                    } else {
                        foreground = n4.g0_2.b(startFg, stopFg, fraction) as y4.o_2?
                    }
                    val fontFamily = n4.g0_2.b(startSpan.f_3, stopSpan.f_3, fraction) as r4.i_2?
                    val fontSize = n4.g0_2.c(fraction, startSpan.b, stopSpan.b)
                    val startWeightRaw = startSpan.c
                    // A null weight on either side falls back to r4.s_2.a0_3 before blending.
                    val startWeight = if (startWeightRaw == null) r4.s_2.a0_3 else startWeightRaw
                    val stopWeightRaw = stopSpan.c
                    val stopWeight = if (stopWeightRaw == null) r4.s_2.a0_3 else stopWeightRaw
                    val weight = kd.t0.h(kd.a1_2.f(startWeight.U, fraction, stopWeight.U), 1, 1000)
                    val fontWeight = r4.s_2(weight)
                    val fontStyle = n4.g0_2.b(startSpan.d, stopSpan.d, fraction) as r4.o_2?
                    val fontSynthesis = n4.g0_2.b(startSpan.e, stopSpan.e, fraction) as r4.p_2?
                    val featureSettings = n4.g0_2.b(startSpan.g, stopSpan.g, fraction) as String?
                    val letterSpacing = n4.g0_2.c(fraction, startSpan.h, stopSpan.h)
                    val startShift = startSpan.i_3
                    // A missing baseline shift counts as 0.0f on that side.
                    val startShiftValue = if (startShift != null) startShift.a else 0.0f
                    val stopShift = stopSpan.i_3
                    val shift = kd.a1_2.e(startShiftValue, if (stopShift != null) stopShift.a else 0.0f, fraction)
                    var startGeometric = startSpan.j
                    var stopGeometric = y4.p_2.c
                    // Start takes the default before stopGeometric is overwritten below. Swapping
                    // these steps would give a null start the stop style's geometry instead of the
                    // default.
                    if (startGeometric == null) {
                        startGeometric = stopGeometric
                    }
                    val stopGeometricRaw = stopSpan.j
                    if (stopGeometricRaw != null) {
                        stopGeometric = stopGeometricRaw
                    }
                    val scaleX = kd.a1_2.e(startGeometric.a, stopGeometric.a, fraction)
                    val skewX = kd.a1_2.e(startGeometric.b, stopGeometric.b, fraction)
                    val geometric = y4.p_2(scaleX, skewX)
                    val localeList = n4.g0_2.b(startSpan.k, stopSpan.k, fraction) as u4.b_2?
                    val background = k3.l0_2.r(fraction, startSpan.l, stopSpan.l)
                    val decoration = n4.g0_2.b(startSpan.m, stopSpan.m, fraction) as y4.l_2?
                    var startShadow = startSpan.n
                    // A null shadow on either side is replaced with a new k3.o0_2() before its
                    // color, offset and blur are read.
                    if (startShadow == null) {
                        startShadow = k3.o0_2()
                    }
                    var stopShadow = stopSpan.n
                    if (stopShadow == null) {
                        stopShadow = k3.o0_2()
                    }
                    k3.o0_2.d
                    val shadowColor = k3.l0_2.r(fraction, startShadow.a, stopShadow.a)
                    val startOffset = startShadow.b
                    val stopOffset = stopShadow.b
                    // Offset x lives in the high 32 bits and y in the low 32 bits. For example,
                    // 0x3F800000_40000000 unpacks to x 1.0f and y 2.0f.
                    val offsetX = kd.a1_2.e(
                        Float.fromBits((startOffset shr 32).toInt()),
                        Float.fromBits((stopOffset shr 32).toInt()), fraction
                    )
                    val offsetY = kd.a1_2.e(
                        Float.fromBits((startOffset and 0xffffffffL).toInt()),
                        Float.fromBits((stopOffset and 0xffffffffL).toInt()), fraction
                    )
                    // Packs both offset coordinates into one long, x in the high bits.
                    val offset = (offsetX.toRawBits().toLong() shl 32) or
                        (offsetY.toRawBits().toLong() and 0xffffffffL)
                    val blur = kd.a1_2.e(startShadow.c, stopShadow.c, fraction)
                    val shadow = k3.o0_2(blur, shadowColor, offset)
                    val startPlatform = startSpan.o
                    val stopPlatform = stopSpan.o
                    // The result is null only when both sides are null. If only start is null,
                    // n4.w.a is used. Otherwise startPlatform is used, so the stop style's
                    // platform style never applies when start has one.
                    val platformStyle =
                        if (startPlatform == null && stopPlatform == null) null
                        else if (startPlatform == null) n4.w.a
                        else startPlatform
                    val drawStyle = n4.g0_2.b(startSpan.p, stopSpan.p, fraction) as m3.f_2?
                    val baselineShift = y4.a_2(shift)
                    val spanStyle = n4.f0_2(
                        foreground, fontSize, fontWeight, fontStyle, fontSynthesis, fontFamily,
                        featureSettings, letterSpacing, baselineShift, geometric, localeList, background,
                        decoration, shadow, platformStyle, drawStyle
                    )

                    val startParagraph = start.b
                    val stopParagraph = stop.b
                    n4.t_2.b
                    val align = (n4.g0_2.b(
                        y4.k_2(startParagraph.a), y4.k_2(stopParagraph.a), fraction
                    ) as y4.k_2).a
                    val direction = (n4.g0_2.b(
                        y4.m_2(startParagraph.b), y4.m_2(stopParagraph.b), fraction
                    ) as y4.m_2).a
                    val lineHeight = n4.g0_2.c(fraction, startParagraph.c, stopParagraph.c)
                    var startIndent = startParagraph.d
                    // A null indent on either side becomes y4.q_2.c before the first-line and
                    // rest-line values are blended.
                    if (startIndent == null) {
                        startIndent = y4.q_2.c
                    }
                    var stopIndent = stopParagraph.d
                    if (stopIndent == null) {
                        stopIndent = y4.q_2.c
                    }
                    y4.q_2.c
                    val firstLine = n4.g0_2.c(fraction, startIndent.a, stopIndent.a)
                    val restLine = n4.g0_2.c(fraction, startIndent.b, stopIndent.b)
                    val indent = y4.q_2(firstLine, restLine)
                    var platformParagraph: n4.v_2? = startParagraph.e
                    val stopPlatformParagraph = stopParagraph.e
                    // The result is null only when both sides are null. A missing side uses
                    // n4.v_2.b, and a new n4.v_2 is built only when the two flags differ.
                    if (platformParagraph == null && stopPlatformParagraph == null) {
                        platformParagraph = null
                    } else {
                        val defaultPlatform = n4.v_2.b
                        if (platformParagraph == null) {
                            platformParagraph = defaultPlatform
                        }
                        val startFlag = platformParagraph.a
                        val stopFlag = (stopPlatformParagraph ?: defaultPlatform).a
                        if (startFlag != stopFlag) {
                            (n4.g0_2.b(n4.j(), n4.j(), fraction) as n4.j).javaClass
                            val lerpedFlag = n4.g0_2.b(startFlag, stopFlag, fraction) as Boolean
                            platformParagraph = n4.v_2(lerpedFlag)
                        }
                    }
                    val lineStyle = n4.g0_2.b(startParagraph.f_3, stopParagraph.f_3, fraction) as y4.i_2?
                    val lineBreak = (n4.g0_2.b(
                        y4.e_2(startParagraph.g), y4.e_2(stopParagraph.g), fraction
                    ) as y4.e_2).a
                    val hyphens = (n4.g0_2.b(
                        y4.d_2(startParagraph.h), y4.d_2(stopParagraph.h), fraction
                    ) as y4.d_2).a
                    val motion = n4.g0_2.b(startParagraph.i, stopParagraph.i, fraction) as y4.s_2?
                    val paragraphStyle = n4.s_2(
                        align, direction, lineHeight, indent, platformParagraph, lineStyle,
                        lineBreak, hyphens, motion
                    )

                    val merged = n4.o0_2(spanStyle, paragraphStyle)
                    val colorState = state as r2.r2_2
                    // When flag (overrideColor) is set, the color held in state replaces the
                    // blended style's color. Otherwise merged is used as is.
                    val style = if (flag)
                        n4.o0_2.a(
                            merged, (colorState.value as k3.r_2).a, 0L, null, null, 0L, 0L, null, null,
                            16777214
                        )
                    else merged
                    // Extra must hold an r2.r2_2 whose value is k3.r_2. It supplies the content
                    // color passed below.
                    val contentColor = ((extra as r2.r2_2).value as k3.r_2).a
                    val content = callback as vi.f_2?
                    val contentArg = handler as p2.y0_2?
                    p2.b1_2.b(
                        contentColor, style,
                        z2.d_2.e(1157484991, d2.r_2(17, content, contentArg), impl),
                        impl, 384
                    )
                } else {
                    impl.V()
                }
                return hi.a0_2.a
            }
        }
    }
}
