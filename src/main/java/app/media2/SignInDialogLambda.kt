package app.media2

import android.view.View
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import io.garronor.ray.R
import java.util.UUID
import java.util.WeakHashMap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import kotlin.Function
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.CoroutineScope

// Several composable lambda bodies share this class; variant selects the one that invoke runs.
class SignInDialogLambda private constructor(
    @JvmField val variant: Int,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?,
    @JvmField val extra: Any?,
    @JvmField val flag: Boolean,
    @JvmField val state: Any?,
    @JvmField val callback: Function<*>?,
    @JvmField val handler: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * Variant 1 stores sheetState, scope, dismissLabel, expandLabel, flag, collapseLabel,
     * onDismiss and content in that field order. Branch 1 of invoke casts the fields back in the
     * same order, so reordering arguments here breaks those casts.
     */
    constructor(
        sheetState: SheetState?,
        onDismiss: Function0<Any?>?,
        scope: CoroutineScope?,
        flag: Boolean,
        dismissLabel: String?,
        expandLabel: String?,
        collapseLabel: String?,
        content: Function2<Any?, Any?, Any?>?
    ) : this(1, sheetState, scope, dismissLabel, expandLabel, flag, collapseLabel, onDismiss, content)

    /**
     * Variant 2 keeps insets in primary. Branch 2 casts primary and state to non-null types, so a
     * null insets or content throws once invoke runs.
     */
    constructor(
        insets: Function2<Any?, Any?, Any?>?,
        anchoredState: g1.b_2?,
        sheetState: SheetState?,
        dragHandle: Function2<Any?, Any?, Any?>?,
        content: ComposableLambda?,
        onDismiss: Function0<Any?>?,
        scope: CoroutineScope?,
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
        content: Function3<Any?, Any?, Any?, Any?>?,
        contentArg: p2.y0_2?
    ) : this(3, start, stop, fraction, contentColor, overrideColor, color, content, contentArg)

    /**
     * Variant 0 puts showProgress in flag, and branch 0 uses it to pick between the progress view
     * and the form.
     */
    constructor(
        firstState: MutableState<Any?>?,
        requestId: UUID?,
        model: SignInModel?,
        secondState: MutableState<Any?>?,
        thirdState: MutableState<Any?>?,
        onDismiss: Function0<Any?>?,
        showProgress: Boolean,
        options: SignInOptions?
    ) : this(0, firstState, secondState, thirdState, requestId, showProgress, model, onDismiss, options)

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val empty = Composer.Empty
        when (variant) {
            0 -> {
                val composerArg = composer as Composer?
                if (((changed as Number).toInt() and 3) == 2) {
                    val impl = composerArg as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                val viewLocal = AndroidCompositionLocals_androidKt.f
                val impl = composerArg as Composer
                val view = impl.consume(viewLocal) as View?
                val dark = ThemeState.isDark
                impl.startReplaceGroup(-975545848)
                // The two checks are joined with a non-short-circuit `or`, so every check call
                // runs even after one reports a change. Switching to `||` would skip the later
                // calls.
                val effectChanged = impl.changedInstance(view) or impl.changed(dark)
                var effect = impl.rememberedValue()
                // A new effect is built only when view or dark changed, or when the stored value
                // is the Composer.Empty sentinel. Otherwise the stored object is reused.
                if (effectChanged || effect === empty) {
                    effect = ViewEffectLambda(view, 0, dark)
                    impl.updateRememberedValue(effect)
                }
                val effectFn = effect as Function0<Any?>?
                impl.endReplaceGroup()
                SideEffect(effectFn)

                val background = Modifier.fillMaxSize(1.0f).background(Color(if (ThemeState.isDark) 4279308561L else 4294375418L), RectangleShape
                )
                val insets: WeakHashMap<*, *>? = o1.a2_2.v
                val padded = o1.g_2.s(background, o1.f_2.d(impl).g)
                impl.startReplaceGroup(-975529327)
                var semantics = impl.rememberedValue()
                // This lambda captures no inputs, so it is rebuilt only when the slot still holds
                // the sentinel.
                if (semantics === empty) {
                    semantics = SemanticsLambda(12)
                    impl.updateRememberedValue(semantics)
                }
                val semanticsFn = semantics as Function1<Any?, Any?>?
                impl.endReplaceGroup()
                val tagged = padded.semantics(false, semanticsFn).testTag("subtitle.sign-in.dialog"
                )
                val firstState = primary as MutableState<Any?>?
                val requestId = extra as UUID?
                val model = state as SignInModel?
                val secondState = secondary as MutableState<Any?>?
                val thirdState = tertiary as MutableState<Any?>?
                val onDismiss = callback as Function0<Any?>?
                val options = handler as SignInOptions?

                // Emits the layout node and sets its measure policy, locals, hash and modifier.
                val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                // Long.hashCode folds the high and low halves together with xor. For example,
                // 0x1_0000_0002 becomes 1 xor 2 = 3.
                val compositeHash = impl.compoundKeyHash
                val localMap = impl.currentCompositionLocalMap
                val materialized = impl.materializeModifier(tagged)
                c4.l_2.D.javaClass
                val nodeFactory = ComposeUiNode.Constructor
                impl.startReusableNode()
                // Exactly one of these two calls runs, chosen by impl.inserting. The same flag also forces
                // the hash write below.
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(impl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(impl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setHash = ComposeUiNode.SetCompositeKeyHash
                // The hash is written when impl.inserting is set or when the stored value differs from
                // compositeHash. An unchanged hash skips the write.
                if (impl.inserting || !(impl.rememberedValue() == compositeHash)) {
                    impl.updateRememberedValue(compositeHash); impl.apply(compositeHash, setHash)
                }
                Updater<ComposeUiNode>(impl).set(materialized, ComposeUiNode.SetModifier)

                impl.startReplaceGroup(-1334906050)
                // All five values captured by SignInActionLambda are checked here. Leaving one out
                // would keep an action bound to a stale value.
                val actionChanged = impl.changed(firstState) or impl.changedInstance(requestId) or impl.changedInstance(model) or
                    impl.changed(secondState) or impl.changed(thirdState)
                var action = impl.rememberedValue()
                if (actionChanged || action === empty) {
                    action = SignInActionLambda(requestId, model, firstState, secondState, thirdState, 15)
                    impl.updateRememberedValue(action)
                }
                val actionFn = action as Function0<Any?>?
                impl.endReplaceGroup()
                // Both paths open a group with their own key and close it with impl.endReplaceGroup(), so
                // the two screens never share a group.
                if (flag) {
                    impl.startReplaceGroup(1568273550)
                    SignInProgress.Content(model, actionFn, false, null, impl, 0)
                    impl.endReplaceGroup()
                } else {
                    impl.startReplaceGroup(1568378175)
                    SignInForm.Content(model, options, actionFn, onDismiss, impl, 0)
                    impl.endReplaceGroup()
                }
                impl.endNode()
                return Unit
            }

            1 -> {
                val composerArg = composer as Composer?
                val changedBits = (changed as Number).toInt()
                val scope = secondary as CoroutineScope?
                val onDismiss = callback as Function0<Any?>?
                val sheetState = primary as SheetState?
                val notSkipping = (changedBits and 3) != 2
                val impl = composerArg as Composer
                // When this check fails, the whole branch is replaced by impl.skipToGroupEnd(). No dismiss or
                // semantics lambda is built in that case.
                if (impl.S(changedBits and 1, notSkipping)) {
                    val dismissChanged = impl.changed(sheetState) or impl.changed(onDismiss) or impl.changedInstance(scope)
                    var dismiss = impl.rememberedValue()
                    if (dismissChanged || dismiss === empty) {
                        dismiss = o2.n4_2(sheetState, onDismiss, scope)
                        impl.updateRememberedValue(dismiss)
                    }
                    val dismissFn = dismiss as Function0<Any?>?
                    val drawn = d3.a_2.a(Modifier, ModifierLambda(dismissFn, 3))
                    // The checks cover all seven values captured by SheetSemanticsLambda. A value
                    // missing here would not trigger a rebuild when it changes.
                    val semanticsChanged = impl.changed(flag) or impl.changed(sheetState) or impl.changed(tertiary as String?) or
                        impl.changed(onDismiss) or impl.changed(extra as String?) or impl.changedInstance(scope) or
                        impl.changed(state as String?)
                    val dismissLabel = tertiary as String?
                    val expandLabel = extra as String?
                    val collapseLabel = state as String?
                    var semantics = impl.rememberedValue()
                    if (semanticsChanged || semantics === empty) {
                        val flagValue = flag
                        semantics = SheetSemanticsLambda(
                            flagValue, sheetState, dismissLabel, expandLabel, collapseLabel,
                            onDismiss, scope, 1
                        )
                        impl.updateRememberedValue(semantics)
                    }
                    val withSemantics = drawn.semantics(true, semantics as Function1<Any?, Any?>?)
                    val content = handler as Function2<Any?, Any?, Any?>?

                    // Emits the layout node and sets its measure policy, locals, hash and modifier.
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val compositeHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalMap
                    val materialized = impl.materializeModifier(withSemantics)
                    c4.l_2.D.javaClass
                    val nodeFactory = ComposeUiNode.Constructor
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    Updater<ComposeUiNode>(impl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(impl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setHash = ComposeUiNode.SetCompositeKeyHash
                    if (impl.inserting || !(impl.rememberedValue() == compositeHash)) {
                        impl.updateRememberedValue(compositeHash); impl.apply(compositeHash, setHash)
                    }
                    Updater<ComposeUiNode>(impl).set(materialized, ComposeUiNode.SetModifier)
                    content!!.invoke(impl, 0); impl.endNode()
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }

            2 -> {
                val sheetState = tertiary as SheetState?
                val composerArg = composer as Composer?
                val changedBits = (changed as Number).toInt()
                val anchoredState = secondary as g1.b_2?
                val notSkipping = (changedBits and 3) != 2
                val impl = composerArg as Composer
                if (impl.S(changedBits and 1, notSkipping)) {
                    val padded = o1.g_2.s(
                        Modifier.fillMaxWidth(1.0f),
                        (primary as Function2<Any?, Any?, Any?>).invoke(impl, 0) as WindowInsets?
                    )
                    val layerChanged = impl.changedInstance(anchoredState)
                    var layer = impl.rememberedValue()
                    if (layerChanged || layer === empty) {
                        layer = SheetLayerLambda(anchoredState, 1)
                        impl.updateRememberedValue(layer)
                    }
                    val layered = androidx.compose.ui.graphics.a_2.a(
                        androidx.compose.ui.graphics.a_2.a(padded, layer as Function1<Any?, Any?>?),
                        o2.c0_2(sheetState, 1)
                    )
                    val dragHandle = extra as Function2<Any?, Any?, Any?>?
                    val content = state as ComposableLambda
                    val onDismiss = callback as Function0<Any?>?
                    val scope = handler as CoroutineScope?

                    // Emits the column node and sets its measure policy, locals, hash and modifier.
                    val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start)
                    val compositeHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalMap
                    val materialized = impl.materializeModifier(layered)
                    c4.l_2.D.javaClass
                    val nodeFactory = ComposeUiNode.Constructor
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    Updater<ComposeUiNode>(impl).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(impl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setHash = ComposeUiNode.SetCompositeKeyHash
                    if (impl.inserting || !(impl.rememberedValue() == compositeHash)) {
                        impl.updateRememberedValue(compositeHash); impl.apply(compositeHash, setHash)
                    }
                    Updater<ComposeUiNode>(impl).set(materialized, ComposeUiNode.SetModifier)
                    // Without a drag handle, an empty group with a different key is still opened
                    // and closed, so both paths stay balanced.
                    if (dragHandle != null) {
                        impl.startReplaceGroup(1352934765)
                        // The labels are read as collapse, dismiss, expand but passed as dismiss,
                        // expand, collapse to match the variant 1 constructor. Swapping them
                        // mislabels the sheet actions.
                        val collapseLabel = stringResource(R.string.m3c_bottom_sheet_collapse_description)
                        val dismissLabel = stringResource(R.string.m3c_bottom_sheet_dismiss_description)
                        val expandLabel = stringResource(R.string.m3c_bottom_sheet_expand_description)
                        val flagValue = flag
                        o2.m6_2.a(
                            rememberComposableLambda(
                                2000500644, true,
                                SignInDialogLambda(
                                    sheetState, onDismiss, scope, flagValue,
                                    dismissLabel, expandLabel, collapseLabel, dragHandle
                                )
                            ),
                            impl, 54
                        )
                        impl.endReplaceGroup()
                    } else {
                        impl.startReplaceGroup(1356009965)
                        impl.endReplaceGroup()
                    }
                    // Content is invoked after the drag-handle block, so within the column the
                    // handle comes before it.
                    content.invoke(o1.z_2.a, impl, 6)
                    impl.endNode()
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                val composerArg = composer as Composer?
                val changedBits = (changed as Number).toInt()
                val notSkipping = (changedBits and 3) != 2
                val skipBit = changedBits and 1
                val impl = composerArg as Composer
                if (impl.S(skipBit, notSkipping)) {
                    // Interpolates every attribute of the two text styles by the animated fraction.
                    val start = primary as n4.o0_2
                    val stop = secondary as n4.o0_2
                    // For this branch, tertiary must hold an State whose value is a Number. A
                    // value of another type throws on the cast.
                    val fraction = ((tertiary as State).value as Number).toFloat()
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
                    // A null weight on either side falls back to FontWeight.Normal before blending.
                    val startWeight = if (startWeightRaw == null) FontWeight.Normal else startWeightRaw
                    val stopWeightRaw = stopSpan.c
                    val stopWeight = if (stopWeightRaw == null) FontWeight.Normal else stopWeightRaw
                    val weight = kd.t0.h(kd.a1_2.f(startWeight.U, fraction, stopWeight.U), 1, 1000)
                    val fontWeight = FontWeight(weight)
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
                    val colorState = state as State
                    // When flag (overrideColor) is set, the color held in state replaces the
                    // blended style's color. Otherwise merged is used as is.
                    val style = if (flag)
                        n4.o0_2.a(
                            merged, (colorState.value as k3.r_2).a, 0L, null, null, 0L, 0L, null, null,
                            16777214
                        )
                    else merged
                    // Extra must hold an State whose value is k3.r_2. It supplies the content
                    // color passed below.
                    val contentColor = ((extra as State).value as k3.r_2).a
                    val content = callback as Function3<Any?, Any?, Any?, Any?>?
                    val contentArg = handler as p2.y0_2?
                    p2.b1_2.b(
                        contentColor, style,
                        rememberComposableLambda(1157484991, true, d2.r_2(17, content, contentArg)),
                        impl, 384
                    )
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
