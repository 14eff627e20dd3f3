/*
 * Four composable bodies share one Function2 class, and the variant set by each secondary
 * constructor picks the branch that invoke runs, with the nine generic fields holding that
 * branch's inputs in constructor-specific slots. Variant 0 draws the full-screen sign-in dialog:
 * it styles the system bars through a side effect, pads a themed background by the system-bar
 * insets, and shows either the progress screen or the form. Variant 2 builds a bottom sheet's
 * column, and when a drag handle is given it constructs a variant 1 instance that wraps that
 * handle with click and accessibility actions. The else branch, reached by variant 3 or any other
 * value, draws a text-field label whose style is interpolated between two text styles. Every
 * branch follows the same skip check on the changed bits and returns Unit.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.DragHandleWithTooltip
import androidx.compose.material3.SheetValue
import androidx.compose.material3.TextFieldLabelScope
import androidx.compose.material3.internal.ProvideContentColorTextStyle
import androidx.compose.material3.verticalScaleDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.materialize
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.collapse
import androidx.compose.ui.semantics.dismiss
import androidx.compose.ui.semantics.expand
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.lerp
import kotlinx.coroutines.launch
import io.garronor.ray.R
import java.util.UUID
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.WindowInsets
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
     * Variant 1 slots: sheetState goes to primary, scope to secondary, the dismiss, expand and
     * collapse labels to tertiary, extra and state, onDismiss to callback, and content to handler;
     * branch 1 of invoke reads them back from exactly these fields.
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
     * Variant 2 slots: insets goes to primary, anchoredState to secondary, sheetState to tertiary,
     * dragHandle to extra, content to state, onDismiss to callback and scope to handler; flag is
     * passed on unchanged to the variant 1 handle built inside.
     */
    constructor(
        insets: Function2<Any?, Any?, Any?>?,
        anchoredState: Animatable<Float, AnimationVector1D>?,
        sheetState: SheetState?,
        dragHandle: Function2<Any?, Any?, Any?>?,
        content: ComposableLambda?,
        onDismiss: Function0<Any?>?,
        scope: CoroutineScope?,
        flag: Boolean
    ) : this(2, insets, anchoredState, sheetState, dragHandle, flag, content, onDismiss, scope)

    /**
     * Variant 3 slots: start and stop go to primary and secondary, fraction to tertiary,
     * contentColor to extra, overrideColor to flag, color to state, content to callback and
     * contentArg to handler.
     */
    constructor(
        start: TextStyle?,
        stop: TextStyle?,
        fraction: State<*>?,
        contentColor: State<*>?,
        overrideColor: Boolean,
        color: State<*>?,
        content: Function3<Any?, Any?, Any?, Any?>?,
        contentArg: TextFieldLabelScope?
    ) : this(3, start, stop, fraction, contentColor, overrideColor, color, content, contentArg)

    /**
     * Variant 0 slots follow a different order from the parameters: firstState, secondState and
     * thirdState go to primary, secondary and tertiary, requestId to extra, showProgress to flag,
     * model to state, onDismiss to callback and options to handler.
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

    /**
     * Both arguments arrive untyped because of the Function2 signature: composer must be a
     * Composer and changed a Number carrying the change mask, or the casts throw.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // The sentinel is compared by identity with each remembered slot to detect a slot that has
        // never been filled.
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
                val viewLocal = LocalView
                val impl = composerArg as Composer
                // The current Android View is needed by the bar styler below.
                val view = impl.consume(viewLocal) as View?
                val dark = ThemeState.isDark
                impl.startReplaceGroup(-975545848)
                // A plain or, not ||, so both changed calls run on every pass and the slot reads
                // stay in the same order each time.
                val effectChanged = impl.changedInstance(view) or impl.changed(dark)
                var effect = impl.rememberedValue()
                // A new effect is built only when view or dark changed, or when the stored value
                // is the Composer.Empty sentinel. Otherwise the stored object is reused.
                // SystemBarsStyler variant 0: the dialog window's bars follow the theme.
                if (effectChanged || effect === empty) {
                    effect = SystemBarsStyler(view, 0, dark)
                    impl.updateRememberedValue(effect)
                }
                val effectFn = effect as Function0<Any?>?
                impl.endReplaceGroup()
                @Suppress("UNCHECKED_CAST")
                ComposerCalls.run(impl) { SideEffect(effectFn as () -> Unit) }

                // The background colour is picked by ThemeState.isDark, and the box fills all the
                // space it is given.
                val background = Modifier.fillMaxSize(1.0f).background(Color(if (ThemeState.isDark) 4279308561L else 4294375418L), RectangleShape
                )
                // The system bars' insets of the view's WindowInsetsHolder (a reading: the holder's
                // seventh inset by field order).
                var holder: WindowInsetsHolder? = null
                // WindowInsetsHolder.current() must be called inside composition; the block has to
                // assign holder, because the !! below throws otherwise.
                ComposerCalls.run(impl) { holder = WindowInsetsHolder.current() }
                // Padding by the system-bar insets keeps the dialog's content out from under the
                // status and navigation bars.
                val padded = background.windowInsetsPadding(holder!!.systemBars)
                impl.startReplaceGroup(-975529327)
                var semantics = impl.rememberedValue()
                // This lambda captures no inputs, so it is rebuilt only when the slot still holds
                // the sentinel. (RowMapper kind 12, the merged capture-free one-argument lambdas'
                // only semantics kind: the dialog is a heading; a reading from shape.)
                if (semantics === empty) {
                    semantics = RowMapper(12)
                    impl.updateRememberedValue(semantics)
                }
                @Suppress("UNCHECKED_CAST")
                val semanticsFn = semantics as SemanticsPropertyReceiver.() -> Unit
                impl.endReplaceGroup()
                // semantics(false, ...) does not merge descendants; the test tag lets UI tests
                // find this node.
                val tagged = padded.semantics(false, semanticsFn).testTag("subtitle.sign-in.dialog"
                )
                // Each field is cast back to the type its constructor slot received; a mismatched
                // type throws here.
                val firstState = primary as MutableState<Any?>?
                val requestId = extra as UUID?
                val model = state as SignInModel?
                val secondState = secondary as MutableState<Any?>?
                val thirdState = tertiary as MutableState<Any?>?
                val onDismiss = callback as Function0<Any?>?
                val options = handler as SignInOptions?

                // Emits the layout node and sets its measure policy, locals, hash and modifier.
                val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                val compositeHash = impl.compoundKeyHash
                val localMap = impl.currentCompositionLocalMap
                // materialize resolves composed modifiers against this composer before the
                // modifier is set on the node.
                val materialized = impl.materialize(tagged)
                val nodeFactory = ComposeUiNode.Constructor
                // startReusableNode here must be paired with the endNode near the end of this
                // branch.
                impl.startReusableNode()
                // Exactly one of these two calls runs, chosen by impl.inserting. The same flag also forces
                // the hash write below.
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                // Measure policy, then locals, then hash, then modifier are written to the node in
                // this order on every pass.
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
                // The action is rebuilt when any of the three states, the request id or the model
                // changes; options and onDismiss are not captured, so they are not checked.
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
                    // The progress screen gets only the model and the action, while the form below
                    // also gets options and onDismiss.
                    SignInProgress.Content(model, actionFn, false, null, impl, 0)
                    impl.endReplaceGroup()
                } else {
                    impl.startReplaceGroup(1568378175)
                    SignInForm.Content(model, options, actionFn, onDismiss, impl, 0)
                    impl.endReplaceGroup()
                }
                // Closes the node opened by startReusableNode; the two screens above become its
                // children.
                impl.endNode()
                return Unit
            }

            // Variant 1 wraps the drag handle content in a clickable box carrying the sheet's
            // accessibility actions.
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
                if (impl.shouldExecute(notSkipping, changedBits and 1)) {
                    // The click lambda reads only sheetState, onDismiss and scope, so only these
                    // decide whether it is rebuilt.
                    val dismissChanged = impl.changed(sheetState) or impl.changed(onDismiss) or impl.changedInstance(scope)
                    var dismiss = impl.rememberedValue()
                    if (dismissChanged || dismiss === empty) {
                        // The drag handle's click: an expanded sheet is dismissed, a partly expanded
                        // one expanded, a hidden one shown.
                        dismiss = {
                            when (sheetState!!.currentValue) {
                                // Expanded calls onDismiss directly; the other two cases launch on
                                // scope so the suspending animations run outside composition and
                                // the click returns at once.
                                SheetValue.Expanded -> onDismiss!!.invoke()
                                SheetValue.PartiallyExpanded -> scope!!.launch { sheetState.expand() }
                                else -> scope!!.launch { sheetState.show() }
                            }
                            Unit
                        }
                        impl.updateRememberedValue(dismiss)
                    }
                    // Modifier.clickable calls the remembered lambda through dismissFn, so a
                    // rebuilt lambda takes effect on the next composition.
                    val dismissFn = dismiss as Function0<Any?>?
                    val drawn = Modifier.clickable(onClick = { dismissFn!!.invoke() })
                    // The semantics lambda captures flag and all three labels as well, so each of
                    // them is checked here alongside the sheet, dismiss callback and scope.
                    val semanticsChanged = impl.changed(flag) or impl.changed(sheetState) or impl.changed(tertiary as String?) or
                        impl.changed(onDismiss) or impl.changed(extra as String?) or impl.changedInstance(scope) or
                        impl.changed(state as String?)
                    // The three labels come from tertiary, extra and state, as placed by the
                    // variant 1 constructor.
                    val dismissLabel = tertiary as String?
                    val expandLabel = extra as String?
                    val collapseLabel = state as String?
                    var semantics = impl.rememberedValue()
                    if (semanticsChanged || semantics === empty) {
                        // flag is copied into a local, so the lambda keeps the value from the
                        // composition that built it.
                        val flagValue = flag
                        // With gestures on (flag), the handle offers dismiss, and expand or collapse as
                        // the sheet's value and the state's confirmValueChange allow.
                        semantics = { receiver: SemanticsPropertyReceiver ->
                            if (flagValue) {
                                // Returning true reports the dismiss action as handled.
                                receiver.dismiss(dismissLabel) { onDismiss!!.invoke(); true }
                                // Only one of expand or collapse is offered: a PartiallyExpanded
                                // sheet gets expand, any other value gets collapse only if the
                                // sheet has a partially expanded state, and an Expanded sheet
                                // without one gets dismiss alone.
                                if (sheetState!!.currentValue == SheetValue.PartiallyExpanded) {
                                    receiver.expand(expandLabel) {
                                        // confirmValueChange may refuse the move; the action still
                                        // returns true but then launches nothing.
                                        if (sheetState.anchoredDraggableState.confirmValueChange(SheetValue.Expanded)) {
                                            scope!!.launch { sheetState.expand() }
                                        }
                                        true
                                    }
                                } else if (sheetState.hasPartiallyExpandedState) {
                                    receiver.collapse(collapseLabel) {
                                        if (sheetState.anchoredDraggableState.confirmValueChange(SheetValue.PartiallyExpanded)) {
                                            scope!!.launch { sheetState.partialExpand() }
                                        }
                                        true
                                    }
                                }
                            }
                        }
                        impl.updateRememberedValue(semantics)
                    }
                    // semantics(true, ...) merges descendants, so the handle's content and these
                    // actions read as one accessibility node.
                    @Suppress("UNCHECKED_CAST")
                    val withSemantics = drawn.semantics(true, semantics as SemanticsPropertyReceiver.() -> Unit)
                    // handler holds the drag handle content passed in by variant 2.
                    val content = handler as Function2<Any?, Any?, Any?>?

                    // Emits the layout node and sets its measure policy, locals, hash and modifier.
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val compositeHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalMap
                    val materialized = impl.materialize(withSemantics)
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
                    // The handle content is composed inside the box node with changed 0, which
                    // makes it the box's child.
                    content!!.invoke(impl, 0)
                    impl.endNode()
                } else {
                    // Nothing is emitted or remembered here; the skip leaves the slots from the
                    // previous pass in place.
                    impl.skipToGroupEnd()
                }
                return Unit
            }

            // Variant 2 lays out a bottom sheet's contents as a column: insets padding, a
            // predictive-back scale layer, an optional drag handle and then the content.
            2 -> {
                val sheetState = tertiary as SheetState?
                val composerArg = composer as Composer?
                val changedBits = (changed as Number).toInt()
                @Suppress("UNCHECKED_CAST")
                val anchoredState = secondary as Animatable<Float, AnimationVector1D>?
                val notSkipping = (changedBits and 3) != 2
                val impl = composerArg as Composer
                if (impl.shouldExecute(notSkipping, changedBits and 1)) {
                    // primary is invoked as a composable with this composer and must return
                    // WindowInsets, or the cast throws.
                    @Suppress("UNCHECKED_CAST")
                    val padded = Modifier.fillMaxWidth(1.0f).windowInsetsPadding(
                        (primary as Function2<Any?, Any?, Any?>).invoke(impl, 0) as WindowInsets
                    )
                    // The layer lambda is rebuilt only when the Animatable instance changes; its
                    // value is read inside the layer block, so progress changes update the layer
                    // without rebuilding the lambda.
                    val layerChanged = impl.changedInstance(anchoredState)
                    var layer = impl.rememberedValue()
                    // Inside the lambda, scaleY becomes scaleX divided by scaleY, for example 0.9
                    // / 0.95 gives about 0.947; a zero scaleY gives 1 so nothing is divided by
                    // zero.
                    if (layerChanged || layer === empty) {
                        // The predictive back gesture's progress scales the content back by the
                        // inverse of the sheet's scale (the library's private scale functions).
                        layer = { layerScope: GraphicsLayerScope ->
                            val progress = anchoredState!!.value
                            val sheetKt = Class.forName("androidx.compose.material3.ModalBottomSheetKt")
                            val scaleX = hiddenCall(sheetKt, null, "calculatePredictiveBackScaleX", layerScope, progress) as Float
                            val scaleY = hiddenCall(sheetKt, null, "calculatePredictiveBackScaleY", layerScope, progress) as Float
                            layerScope.scaleY = if (scaleY == 0.0f) 1.0f else scaleX / scaleY
                            layerScope.transformOrigin = TransformOrigin(
                                sheetKt.getDeclaredField("PredictiveBackChildTransformOrigin").apply { isAccessible = true }.getLong(null)
                            )
                        }
                        impl.updateRememberedValue(layer)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val layered = padded.graphicsLayer(layer as GraphicsLayerScope.() -> Unit).verticalScaleDown(sheetState!!)
                    val dragHandle = extra as Function2<Any?, Any?, Any?>?
                    val content = state as ComposableLambda
                    val onDismiss = callback as Function0<Any?>?
                    val scope = handler as CoroutineScope?

                    // Emits the column node and sets its measure policy, locals, hash and modifier.
                    val columnPolicy = ComposerCalls.columnMeasurePolicy(Arrangement.Top, Alignment.Start, impl, 0)
                    val compositeHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalMap
                    val materialized = impl.materialize(layered)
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
                    // Both paths open and close a group with distinct keys, so a handle that
                    // appears or disappears does not shift the slots that follow.
                    if (dragHandle != null) {
                        impl.startReplaceGroup(1352934765)
                        var collapseLabel = ""
                        var dismissLabel = ""
                        var expandLabel = ""
                        // The three labels are resolved from the library's bottom-sheet string
                        // resources inside composition.
                        ComposerCalls.run(impl) {
                            collapseLabel = stringResource(R.string.m3c_bottom_sheet_collapse_description)
                            dismissLabel = stringResource(R.string.m3c_bottom_sheet_dismiss_description)
                            expandLabel = stringResource(R.string.m3c_bottom_sheet_expand_description)
                        }
                        val flagValue = flag
                        // Builds a variant 1 instance with the resolved labels and the sheet,
                        // scope and flag from this instance; rememberComposableLambda keeps one
                        // lambda under this key and gives it the new instance on each pass.
                        val handle = ComposerCalls.rememberComposableLambda(
                            2000500644, true,
                            SignInDialogLambda(
                                sheetState, onDismiss, scope, flagValue,
                                dismissLabel, expandLabel, collapseLabel, dragHandle
                            ),
                            impl, 54
                        )
                        // DragHandleWithTooltip is called in the column scope and receives the
                        // wrapped handle.
                        ComposerCalls.run(impl) { ColumnScopeInstance.DragHandleWithTooltip(handle as @Composable () -> Unit) }
                        impl.endReplaceGroup()
                    } else {
                        impl.startReplaceGroup(1356009965)
                        impl.endReplaceGroup()
                    }
                    // The content is a ColumnScope extension, so ColumnScopeInstance is passed as
                    // its receiver before the composer.
                    content.invoke(ColumnScopeInstance, impl, 6)
                    impl.endNode()
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                // The label variant interpolates two text styles by an animated fraction and
                // provides the result to the label content.
                val composerArg = composer as Composer?
                val changedBits = (changed as Number).toInt()
                val notSkipping = (changedBits and 3) != 2
                val skipBit = changedBits and 1
                val impl = composerArg as Composer
                if (impl.shouldExecute(notSkipping, skipBit)) {
                    // Interpolates every attribute of the two text styles by the animated fraction
                    // (the library's TextStyle lerp, which R8 had inlined here).
                    val start = primary as TextStyle
                    // Both styles must be non-null TextStyle values, since the casts have no null
                    // check.
                    val stop = secondary as TextStyle
                    // For this branch, tertiary must hold an State whose value is a Number. A
                    // value of another type throws on the cast.
                    val fraction = ((tertiary as State<*>).value as Number).toFloat()
                    // fraction 0 gives start, 1 gives stop and 0.5 lands halfway for numeric
                    // attributes such as font size.
                    val merged = lerp(start, stop, fraction)
                    val colorState = state as State<*>
                    // With flag set, the colour from state overrides the interpolated colour, and
                    // state's value must then be a Color; without it the merged colour stays.
                    val style = if (flag)
                        merged.copy(color = colorState.value as Color)
                    else merged
                    // Extra must hold an State whose value is a Color. It supplies the content
                    // color passed below.
                    val contentColor = (extra as State<*>).value as Color
                    val content = callback as Function3<Any?, Any?, Any?, Any?>?
                    val contentArg = handler as TextFieldLabelScope?
                    // The label, run with its scope.
                    val label = ComposerCalls.rememberComposableLambda(
                        1157484991, true,
                        { labelComposer: Composer, _: Int -> content!!.invoke(contentArg, labelComposer, 6); Unit },
                        impl, 54
                    )
                    // ProvideContentColorTextStyle makes contentColor and the chosen style current
                    // while the label is composed.
                    ComposerCalls.run(impl) { ProvideContentColorTextStyle(contentColor, style, label as @Composable () -> Unit) }
                } else {
                    // As in the other branches, a skipped pass emits nothing and keeps the
                    // previous slots.
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
