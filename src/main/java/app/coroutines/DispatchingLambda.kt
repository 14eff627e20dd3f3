/*
 * A single function object that runs one of many small Compose and Android routines, chosen by the
 * integer kind fixed at construction. Each branch casts the captured first and second values and
 * the invocation argument p to the types it expects, then acts on them. Kinds 0 to 24 cover
 * semantics, disposable effects, drawing, graphics layers, insets, lazy grid measurement,
 * composition and recomposer state, font resolution and caching, saveable state, placement and
 * text links; any other kind falls through to placing two lists of placeables. Kind 9 builds and
 * calls a kind 10 instance, so those two work as a pair. Many branches read, write, call or
 * construct library members by name through hiddenField, setHiddenField, hiddenCall and hiddenNew,
 * so they rely on those names matching the library on the classpath.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package app.coroutines

import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.collection.LruCache
import androidx.collection.MutableScatterMap
import androidx.collection.MutableScatterSet
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridMeasuredItemProvider
import androidx.compose.foundation.lazy.grid.LazyGridMeasuredLineProvider
import androidx.compose.foundation.lazy.grid.LazyGridSpanLayoutProvider
import androidx.compose.foundation.text.LinkStateInteractionSourceObserver
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.AnalogTimePickerState
import androidx.compose.material3.IndicatorLineNode
import androidx.compose.material3.SheetState
import androidx.compose.material3.TimePickerColors
import androidx.compose.material3.internal.MutableWindowInsets
import androidx.compose.material3.selectorPos
import androidx.compose.material3.tokens.TimePickerTokens
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.AsyncFontListLoader
import androidx.compose.ui.text.font.AsyncTypefaceCache
import androidx.compose.ui.text.font.DefaultFontFamily
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.font.FontListFontFamilyTypefaceAdapter
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.text.font.PlatformFontLoader
import androidx.compose.ui.text.font.PlatformTypefaces
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceRequestCache
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.font.synthesizeTypeface
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.Lifecycle
import app.media2.FlaggedAction
import app.media2.QueueActionLambda
import app.media2.hiddenCall
import app.media2.hiddenField
import app.media2.hiddenNew
import app.media2.setHiddenField
import app.shared.StudioQueueAction
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Every field is a val set once by a constructor, so an instance keeps the same kind and captured
 * values for its whole life and can be invoked any number of times; only the objects it captures
 * change.
 */
class DispatchingLambda : (Any?) -> Any? {

    /**
     * Selects the branch in invoke: values 0 through 24 each have their own branch, and every
     * other value, negative ones included, reaches the final placement branch.
     */
    @JvmField val kind: Int
    /**
     * The meaning and type of first and second depend on kind; for example kind 3 expects a
     * SheetState and an Animatable, kind 11 a span layout provider and a measured line provider.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    constructor(kind: Int, unused: Any?, first: Any?, second: Any?) {
        // The second argument is accepted and dropped, so this constructor gives exactly the same
        // state as the three-argument one.
        this.kind = kind; this.first = first; this.second = second
    }
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind; this.first = first; this.second = second
    }
    /**
     * The flag and the three strings are ignored; kind is always 0, so an instance built here
     * always takes the semantics branch, with the action as first and the possibly null keyboard
     * controller as second.
     */
    constructor(flag: Boolean, firstText: String, secondText: String, thirdText: String, action: FlaggedAction, target: SoftwareKeyboardController?) {
        this.kind = 0; this.first = action; this.second = target
    }

    /**
     * Branches are tested in ascending kind order and each one returns, so exactly one runs per
     * call. Most return Unit; kinds 1, 17 and 22 return a DisposableEffectResult, 9 a draw result,
     * 11 a list, 12 a measured item, 15 a TypefaceResult and 18 a new holder. A p of the wrong
     * type makes the first cast of that branch throw ClassCastException.
     */
    @Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY", "USELESS_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun invoke(p: Any?): Any? {
        // The keyboard controller may be null; it is passed through unchanged into the click
        // action rather than checked here.
        if (kind == 0) {
            val action = first as FlaggedAction
            val target = second as SoftwareKeyboardController?
            val receiver = p as SemanticsPropertyReceiver
            // Marks the node with role 6 (drop-down list) and a click action built from action and target.
            receiver.role = Role.DropdownList
            // A new StudioQueueAction is built on each invocation, so every semantics pass
            // installs a fresh click action object.
            receiver.onClick(action = StudioQueueAction(action, target))
            return Unit
        }
        // The run block only scopes the locals; its return statements return from invoke itself.
        if (kind == 1) run {
            val view = first as View
            val callback = second as () -> Any?
            val scope = p as DisposableEffectScope
            // The listener is built from the view and callback first because the dispose result is
            // constructed around it; the work done at dispose time is whatever that returned
            // object holds.
            val viewCallback = hiddenNew("androidx.compose.material3.ExposedDropdownMenu_androidKt\$SoftKeyboardListener\$1\$1\$listener\$1", view, callback)
            return hiddenNew("androidx.compose.material3.ExposedDropdownMenu_androidKt\$SoftKeyboardListener\$lambda\$5\$lambda\$4\$\$inlined\$onDispose\$1", viewCallback) as DisposableEffectResult
        }
        // The node's content is drawn before the path, so the indicator line is painted on top of
        // it.
        if (kind == 2) run {
            val path = first as Path
            val holder = second as IndicatorLineNode
            val scope = p as ContentDrawScope
            scope.drawContent()
            // The animatable is read as nullable and then forced with !!, so a null
            // colorAnimatable throws NullPointerException during drawing.
            val animatedColor = hiddenField(holder, "colorAnimatable") as Animatable<Color, *>?
            val color = (animatedColor!!.value as Color)
            scope.drawPath(path, SolidColor(color))
            return Unit
        }
        // Sets scale and pivot for the sheet's graphics layer from the drag offset and a scale
        // animatable; nothing changes when the guard below fails.
        if (kind == 3) run {
            val host = first as SheetState
            val scale = second as Animatable<Float, *>
            val layer = p as GraphicsLayerScope
            val offset = host.anchoredDraggableState.offset
            // The low 32 bits of the packed size hold the layer height; a Size of 400 by 800 gives
            // 800.
            val height = Float.fromBits((layer.size.packedValue and 0xffffffffL).toInt())
            // Skips the update while the offset is still unknown (NaN), when the height is NaN, or
            // when it is zero, which would divide by zero in the pivot below.
            if (!offset.isNaN() && !height.isNaN() && height != 0.0f) {
                // The animatable's value is read as a Number and handed to both scale helpers
                // along with the layer.
                val scaleValue = (scale.value as Number).toFloat()
                layer.scaleX = hiddenCall(Class.forName("androidx.compose.material3.ModalBottomSheetKt"), null, "calculatePredictiveBackScaleX", layer, scaleValue) as Float
                layer.scaleY = hiddenCall(Class.forName("androidx.compose.material3.ModalBottomSheetKt"), null, "calculatePredictiveBackScaleY", layer, scaleValue) as Float
                // Pivot y is (offset + height) / height: offset 200 and height 800 give 1.25, a
                // pivot below the layer's bottom edge, while x stays centred.
                layer.transformOrigin = TransformOrigin(0.5f, (offset + height) / height)
            }
            return Unit
        }
        // Every call overwrites the holder's insets with a freshly computed value; nothing from
        // earlier calls is kept or combined.
        if (kind == 4) run {
            val holder = first as MutableWindowInsets
            val base = second as WindowInsets
            val added = p as WindowInsets
            // The holder receives the captured base less the insets passed in (ExcludeInsets).
            holder.insets = base.exclude(added)
            return Unit
        }
        // Draws the clock dial selector: a circle at the selector position, a line from the dial
        // centre toward it, and a centre dot, using blend modes around the content.
        if (kind == 5) run {
            val state = first as AnalogTimePickerState
            val colors = second as TimePickerColors
            val content = p as ContentDrawScope
            // The high 32 bits of selectorPos hold x; that float is wrapped as a Dp and converted
            // to pixels, and y does the same with the low 32 bits.
            val centerX = Float.fromBits((state.selectorPos.packedValue shr 32).toInt())
            val scope = content
            val x = with(scope) { Dp(centerX).toPx() }
            val y = with(scope) { Dp(Float.fromBits((state.selectorPos.packedValue and 0xffffffffL).toInt())).toPx() }
            // x and y packed as raw float bits into one long
            val center = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
            // Half of the selector handle container size in pixels, the radius at full dial size.
            val halfRing = with(scope) { TimePickerTokens.ClockDialSelectorHandleContainerSize.toPx() } / 2.0f
            val indicatorSize = state.currentDiameter
            val canvas = scope
            // The radius is scaled by the current diameter over the dial container size: halfRing
            // 24 with a diameter of 200 px and a container of 256 px gives 24 * 200 / 256 = 18.75.
            val radius = halfRing * canvas.run { indicatorSize.roundToPx() } / canvas.run { TimePickerTokens.ClockDialContainerSize.roundToPx() }
            val primary = colors.selectorColor
            // The order matters for blending: Clear erases the circle area, then the content is
            // drawn, then Xor combines the selector colour with content pixels inside the circle.
            scope.drawCircle(Color.Black, radius, Offset(center), blendMode = BlendMode.Clear)
            scope.drawContent()
            scope.drawCircle(primary, radius, Offset(center), blendMode = BlendMode.Xor)
            val lineWidth = with(scope) { TimePickerTokens.ClockDialSelectorTrackContainerWidth.toPx() }
            // The angle is used as radians by Math.cos and Math.sin; dx and dy scale the unit
            // direction by the same radius.
            val dx = radius * Math.cos((state.currentAngle as Number).toFloat().toDouble()).toFloat()
            val dy = Math.sin((state.currentAngle as Number).toFloat().toDouble()).toFloat() * radius
            // At angle 0 with radius 18.75, dx is 18.75 and dy is 0, so the end point lies 18.75
            // px left of the selector centre.
            val end = Offset(center) - Offset((dx.toRawBits().toLong() shl 32) or (dy.toRawBits().toLong() and 0xffffffffL))
            // The line starts at the centre of the draw size and ends at the packed centre less
            // the angle offset.
            scope.drawLine(primary, canvas.size.center, end, lineWidth, StrokeCap.Butt, blendMode = BlendMode.SrcOver)
            // A filled dot of half the centre container size is drawn at the middle of the draw
            // area, over the line's start.
            scope.drawCircle(primary, with(scope) { TimePickerTokens.ClockDialSelectorCenterContainerSize.toPx() } / 2, canvas.size.center)
            // DstOver paints the content colour only behind pixels already drawn, so it fills what
            // the earlier steps left transparent inside the circle.
            scope.drawCircle(colors.clockDialContentColor(true), radius, Offset(center), blendMode = BlendMode.DstOver)
            return Unit
        }
        if (kind == 6) run {
            // material3's file-private accessibility Listener, reached by name.
            val listener = first as AccessibilityManager.AccessibilityStateChangeListener
            val manager = second as AccessibilityManager
            // Only ON_RESUME does anything; every other lifecycle event returns Unit without
            // touching the listeners.
            if (p as Lifecycle.Event == Lifecycle.Event.ON_RESUME) {
                val enabled = manager.isEnabled
                // The listener's enabled value is set before it is registered, so it starts with
                // the manager's current state instead of waiting for the first change callback.
                hiddenCall(listener.javaClass, listener, "setAccessibilityEnabled", enabled)
                manager.addAccessibilityStateChangeListener(listener)
                // The touch exploration listener is optional; when the field is null this step is
                // skipped and only the main listener is registered.
                val touchListener = hiddenField(listener, "touchExplorationListener") as AccessibilityManager.TouchExplorationStateChangeListener?
                if (touchListener != null) {
                    val touchExplorationEnabled = manager.isTouchExplorationEnabled
                    hiddenCall(touchListener.javaClass, touchListener, "setEnabled", touchExplorationEnabled)
                    manager.addTouchExplorationStateChangeListener(touchListener)
                }
                // The services listener type and its registration need API 33 or higher, so on
                // older devices this part is skipped.
                if (Build.VERSION.SDK_INT >= 33) {
                    val servicesListener = hiddenField(listener, "otherA11yServicesListener") as AccessibilityManager.AccessibilityServicesStateChangeListener?
                    if (servicesListener != null) {
                        // The switch access and voice access values are computed by the main
                        // listener from the manager and pushed into the services listener before
                        // it is registered.
                        val primaryEnabled = hiddenCall(listener.javaClass, listener, "getSwitchAccessEnabled", manager)
                        hiddenCall(servicesListener.javaClass, servicesListener, "setSwitchAccessEnabled", primaryEnabled)
                        val secondaryEnabled = hiddenCall(listener.javaClass, listener, "getVoiceAccessEnabled", manager)
                        hiddenCall(servicesListener.javaClass, servicesListener, "setVoiceAccessEnabled", secondaryEnabled)
                        hiddenCall(Class.forName("androidx.compose.material3.internal.Listener\$Api33Impl"), null, "addAccessibilityServicesStateChangeListener", manager, servicesListener)
                    }
                }
            }
            return Unit
        }
        if (kind == 7) run {
            // The scope's lifetime bounds the launched copy coroutine; cancelling the scope
            // cancels any copy still in progress.
            val scope = first as CoroutineScope
            val handler = second as Clipboard
            // The annotated string is handed with the clipboard to the coroutine body, which does
            // the copy.
            val event = p as AnnotatedString
            // One coroutine is launched per copy in the captured scope. This call returns without
            // waiting for it.
            scope.launch(block = hiddenNew("androidx.compose.foundation.text.selection.SelectionContainerKt\$SelectionContainer\$3\$1\$1", handler, event, null) as suspend CoroutineScope.() -> Unit)
            return Unit
        }
        // Keeps a MutableState<Size> equal to p scaled by the value of another state.
        if (kind == 8) run {
            val scaleState = first as State<*>
            val sizeState = second as MutableState<Any?>
            val size = p as Size
            val floatValue = (scaleState.value as Number).toFloat()
            // Both dimensions are multiplied by the same factor: a size of 100 by 50 with scale 2
            // gives 200 by 100.
            val width = Float.fromBits((size.packedValue shr 32).toInt()) * floatValue
            val height = Float.fromBits((size.packedValue and 0xffffffffL).toInt()) * floatValue
            // The state is written only when width or height differs, so an unchanged size causes
            // no state write and does not invalidate its readers.
            if (Float.fromBits(((sizeState.value as Size).packedValue shr 32).toInt()) != width
                || Float.fromBits(((sizeState.value as Size).packedValue and 0xffffffffL).toInt()) != height) {
                val packed = (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
                sizeState.value = Size(packed)
            }
            return Unit
        }
        // The outline is built inside the cache scope, so it is recreated only when the cache
        // block runs again, for example after a size change, not on every draw.
        if (kind == 9) run {
            val shape = first as Shape
            val colorSource = second as ColorProducer
            val cache = p as CacheDrawScope
            val outline = shape.createOutline(cache.size, cache.layoutDirection, cache)
            // A new kind 10 instance captures the outline and the colour producer; it is what the
            // draw-behind block calls on each draw.
            val drawOutline = DispatchingLambda(10, outline, colorSource)
            // Reading: DrawCallback kind 4 hands the draw scope to the kind 10 lambda.
            return cache.onDrawBehind { drawOutline.invoke(this) }
        }
        if (kind == 10) run {
            val outline = first as Outline
            val colorSource = second as ColorProducer
            (p as DrawScope).drawOutline(outline, colorSource.invoke())
            return Unit
        }
        // p is a line index; the result lists, for each item on that line, its item index paired
        // with child constraints for its slot range.
        if (kind == 11) run {
            val provider = first as LazyGridSpanLayoutProvider
            val measure = second as LazyGridMeasuredLineProvider
            val line = provider.getLineConfiguration(p as Int)
            var itemIndex = line.firstItemIndex
            val spans = line.spans
            val size = spans.size
            val list = ArrayList<Any?>(size)
            val size1 = spans.size
            // The start slot advances by each item's span and the item index by one: spans 1, 2, 1
            // starting at item 10 give slots 0, 1, 3 for items 10, 11, 12.
            var startSlot = 0
            for (index in 0 until size1) {
                val span = (spans[index] as GridItemSpan).currentLineSpan
                val lineIndex: Int = itemIndex
                val constraints = measure.childConstraints(startSlot, span)
                val constraintSet: Constraints = constraints
                list.add(Pair(lineIndex, constraintSet))
                itemIndex++
                startSlot += span
            }
            return list
        }
        // Measures the single item at index p as if it began at slot 0, using its own span for
        // that index and the provider's default main-axis spacing.
        if (kind == 12) run {
            val measure = first as LazyGridMeasuredLineProvider
            val provider = second as LazyGridMeasuredItemProvider
            val index = p as Int
            val spanProvider = hiddenField(measure, "spanLayoutProvider") as LazyGridSpanLayoutProvider
            val slotsPerLine = spanProvider.slotsPerLine
            // The span is computed against the full slots per line, so an item can span at most
            // the whole line.
            val span = spanProvider.spanOf(index, slotsPerLine)
            val constraints = measure.childConstraints(0, span)
            return provider.getAndMeasure(index, constraints, 0, span, hiddenField(provider, "defaultMainAxisSpacing") as Int)
        }
        // p must be non-null: the !! throws NullPointerException before anything is recorded.
        if (kind == 13) run {
            val composition = first as ControlledComposition
            val readSet = second as MutableScatterSet<Any?>?
            composition.recordWriteOf(p!!)
            // The captured set is optional; when present, the same object is also added to it
            // after the write is recorded on the composition.
            if (readSet != null) readSet.add(p)
            return Unit
        }
        // Records the shutdown cause on the recomposer and moves its state to ShutDown, both under
        // its state lock.
        if (kind == 14) run {
            val runner = first as Recomposer
            var cause = second as Throwable?
            var other = p as Throwable?
            synchronized(hiddenField(runner, "stateLock")!!) {
                // When both throwables exist, the second is attached to the first as suppressed
                // unless it is a CancellationException, which is dropped; with no first cause, the
                // stored cause is null whatever p holds.
                if (cause != null) {
                    if (other != null) {
                        if (other is CancellationException) other = null
                        if (other != null) cause.addSuppressed(other)
                    }
                } else {
                    cause = null
                }
                // The close cause and the ShutDown state are written inside the same lock, so code
                // holding stateLock sees both updates or neither.
                setHiddenField(runner, "closeCause", cause)
                val state = hiddenField(runner, "_state") as MutableStateFlow<Any?>
                state.value = Recomposer.State.ShutDown
            }
            return Unit
        }
        // Resolves a typeface for the request: font-list families by weight and style matching
        // plus the async typeface cache, and every other family through the platform typeface
        // resolver below.
        if (kind == 15) run {
            val resolver = first as FontFamilyResolverImpl
            val request = second as TypefaceRequest
            val onAsyncCompletion = p as (TypefaceResult.Immutable) -> Unit
            val listResolver = hiddenField(resolver, "fontListFontFamilyTypefaceAdapter") as FontListFontFamilyTypefaceAdapter
            val platformLoader = hiddenField(resolver, "platformFontLoader") as PlatformFontLoader
            val fallback = hiddenField(resolver, "createDefaultTypeface") as (TypefaceRequest) -> Any
            val family = request.fontFamily
            val result: Any?
            if (family !is FontListFontFamily) {
                result = null
            } else {
                var list: List<*> = family.fonts
                val weight = request.fontWeight
                val style = request.fontStyle
                val size = list.size
                var matched = ArrayList<Any?>(size)
                val size1 = list.size
                for (index in 0 until size1) {
                    val font = list[index]
                    // A font matches only on equal weight and equal style.
                    if ((font as Font).weight == weight && font.style == style) {
                        matched.add(font)
                    }
                }
                // Reached when no font has the exact weight. The style filter keeps the fonts
                // whose style equals the requested style. An empty filter leaves the
                // full list in place.
                if (matched.isEmpty()) {
                    val size2 = list.size
                    val sameStyle = ArrayList<Any?>(size2)
                    val size3 = list.size
                    for (index in 0 until size3) {
                        val font = list[index]
                        font as Font
                        if (font.style == style) {
                            sameStyle.add(font)
                        }
                    }
                    if (!sameStyle.isEmpty()) {
                        list = sameStyle
                    }
                    // The search strategy depends on where the requested weight falls: below
                    // Normal, above Medium, or from Normal to Medium inclusive.
                    val comparison = weight.compareTo(FontWeight.Normal)
                    val target = weight.weight
                    if (comparison < 0) {
                        // Lighter than normal: exact weight, else closest lighter, else closest heavier
                        val size4 = list.size
                        var lighter: FontWeight? = null
                        var heavier: FontWeight? = null
                        for (index in 0 until size4) {
                            val candidate = (list[index] as Font).weight
                            val candidateWeight = candidate.weight
                            if (candidateWeight.compareTo(target) < 0) {
                                if (lighter == null || candidateWeight.compareTo(lighter.weight) > 0) {
                                    lighter = candidate
                                }
                            } else {
                                // Reached only when the candidate is not lighter, so this test is
                                // true only for an exact weight match.
                                if (candidateWeight.compareTo(target) <= 0) {
                                    lighter = candidate
                                    heavier = lighter
                                    break
                                }
                                if (heavier == null || candidateWeight.compareTo(heavier.weight) < 0) {
                                    heavier = candidate
                                }
                            }
                        }
                        // The heavier choice is used only when no lighter font exists.
                        if (lighter == null) {
                            lighter = heavier
                        }
                        val size5 = list.size
                        matched = ArrayList(size5)
                        val size6 = list.size
                        for (index in 0 until size6) {
                            val font = list[index]
                            // Every font of the chosen weight is kept, so several fonts of that
                            // weight and style can match.
                            if ((font as Font).weight == lighter) {
                                matched.add(font)
                            }
                        }
                    } else {
                        val medium = FontWeight.Medium
                        if (weight.compareTo(medium) > 0) {
                            // Heavier than medium: exact weight, else closest heavier, else closest lighter
                            val size4 = list.size
                            var lighter: FontWeight? = null
                            var heavier: FontWeight? = null
                            for (index in 0 until size4) {
                                val candidate = (list[index] as Font).weight
                                val candidateWeight = candidate.weight
                                if (candidateWeight.compareTo(target) < 0) {
                                    if (lighter == null || candidateWeight.compareTo(lighter.weight) > 0) {
                                        lighter = candidate
                                    }
                                } else {
                                    if (candidateWeight.compareTo(target) <= 0) {
                                        lighter = candidate
                                        heavier = lighter
                                        break
                                    }
                                    if (heavier == null || candidateWeight.compareTo(heavier.weight) < 0) {
                                        heavier = candidate
                                    }
                                }
                            }
                            if (heavier != null) {
                                lighter = heavier
                            }
                            val size5 = list.size
                            matched = ArrayList(size5)
                            val size6 = list.size
                            for (index in 0 until size6) {
                                val font = list[index]
                                if ((font as Font).weight == lighter) {
                                    matched.add(font)
                                }
                            }
                        } else {
                            // Between normal and medium: weights up to medium first, then from medium up
                            val size4 = list.size
                            var lighter: FontWeight? = null
                            var heavier: FontWeight? = null
                            for (index in 0 until size4) {
                                val candidate = (list[index] as Font).weight
                                if (candidate.weight.compareTo(medium.weight) <= 0) {
                                    val candidateWeight = candidate.weight
                                    if (candidateWeight.compareTo(target) < 0) {
                                        if (lighter == null || candidateWeight.compareTo(lighter.weight) > 0) {
                                            lighter = candidate
                                        }
                                    } else {
                                        if (candidateWeight.compareTo(target) <= 0) {
                                            lighter = candidate
                                            heavier = lighter
                                            break
                                        }
                                        if (heavier == null || candidateWeight.compareTo(heavier.weight) < 0) {
                                            heavier = candidate
                                        }
                                    }
                                }
                            }
                            if (heavier != null) {
                                lighter = heavier
                            }
                            val size5 = list.size
                            matched = ArrayList(size5)
                            val size6 = list.size
                            for (index in 0 until size6) {
                                val font = list[index]
                                if ((font as Font).weight == lighter) {
                                    matched.add(font)
                                }
                            }
                            // The matched list is empty here only when no font weighs Medium or
                            // less; the search then repeats over weights of Medium and above.
                            if (matched.isEmpty()) {
                                val lowerBound = FontWeight.Medium
                                val size7 = list.size
                                var lowerMatch: FontWeight? = null
                                var upperMatch: FontWeight? = null
                                for (index in 0 until size7) {
                                    val candidate = (list[index] as Font).weight
                                    // For 450 with fonts 600 and 800, 600 is the closest weight at
                                    // or above the target and is chosen.
                                    if (lowerBound == null || candidate.weight.compareTo(lowerBound.weight) >= 0) {
                                        val candidateWeight = candidate.weight
                                        if (candidateWeight.compareTo(target) < 0) {
                                            if (lowerMatch == null || candidateWeight.compareTo(lowerMatch.weight) > 0) {
                                                lowerMatch = candidate
                                            }
                                        } else {
                                            if (candidateWeight.compareTo(target) <= 0) {
                                                lowerMatch = candidate
                                                upperMatch = lowerMatch
                                                break
                                            }
                                            if (upperMatch == null || candidateWeight.compareTo(upperMatch.weight) < 0) {
                                                upperMatch = candidate
                                            }
                                        }
                                    }
                                }
                                if (upperMatch != null) {
                                    lowerMatch = upperMatch
                                }
                                val size8 = list.size
                                matched = ArrayList(size8)
                                val size9 = list.size
                                for (index in 0 until size9) {
                                    val font = list[index]
                                    if ((font as Font).weight == lowerMatch) {
                                        matched.add(font)
                                    }
                                }
                            }
                        }
                    }
                }
                // The first matched font is used for loading and synthesis; any others are not
                // consulted.
                val typefaceCache = hiddenField(listResolver, "asyncTypefaceCache") as AsyncTypefaceCache
                val pair = if (matched.size > 0) {
                    val font = matched[0] as Font
                    val lock = hiddenField(typefaceCache, "cacheLock")!!
                    // The lookup checks the LRU result cache first and then the permanent cache,
                    // both under the cache lock.
                    val cached: AsyncTypefaceCache.AsyncTypefaceResult? = synchronized(lock) {
                        val key = AsyncTypefaceCache.Key(font, platformLoader.cacheKey)
                        var entry = (hiddenField(typefaceCache, "resultCache") as LruCache<AsyncTypefaceCache.Key, AsyncTypefaceCache.AsyncTypefaceResult>).get(key)
                        if (entry == null) {
                            entry = (hiddenField(typefaceCache, "permanentCache") as MutableScatterMap<AsyncTypefaceCache.Key, AsyncTypefaceCache.AsyncTypefaceResult>).get(key)
                        }
                        entry
                    }
                    val typeface: Any?
                    if (cached != null) {
                        typeface = cached.result
                    } else {
                        var loaded: Any?
                        try {
                            // A load that throws is replaced with the default typeface for the
                            // request, which is then cached like a normal result.
                            loaded = platformLoader.loadBlocking(font)
                        } catch (e: Exception) {
                            loaded = fallback.invoke(request)
                        }
                        val key = AsyncTypefaceCache.Key(font, platformLoader.cacheKey)
                        synchronized(hiddenField(typefaceCache, "cacheLock")!!) {
                            // Null loads go to the permanent map and are never evicted; non-null
                            // loads go to the LRU cache, which can drop them.
                            if (loaded == null) {
                                (hiddenField(typefaceCache, "permanentCache") as MutableScatterMap<AsyncTypefaceCache.Key, AsyncTypefaceCache.AsyncTypefaceResult>).set(key, AsyncTypefaceCache.AsyncTypefaceResult(null))
                            } else {
                                (hiddenField(typefaceCache, "resultCache") as LruCache<AsyncTypefaceCache.Key, AsyncTypefaceCache.AsyncTypefaceResult>).put(key, AsyncTypefaceCache.AsyncTypefaceResult(loaded))
                            }
                        }
                        typeface = loaded
                    }
                    val resolved = if (typeface == null) fallback.invoke(request) else typeface
                    // Synthesis adjusts the loaded typeface toward the requested weight and style
                    // when the chosen font differs, according to the request's fontSynthesis
                    // setting.
                    val synthesized = request.fontSynthesis.synthesizeTypeface(resolved, font, request.fontWeight, request.fontStyle)
                    Pair<List<*>?, Any?>(null, synthesized)
                } else {
                    val resolved = fallback.invoke(request)
                    Pair<List<*>?, Any?>(null, resolved)
                }
                val pending = pair.first
                val initial = pair.second
                result = if (pending == null) {
                    // A null pending list yields an immutable result marked cacheable.
                    TypefaceResult.Immutable(initial!!, true)
                } else {
                    val asyncLoader = AsyncFontListLoader(pending as List<Font>, initial!!, request, typefaceCache, onAsyncCompletion, platformLoader)
                    (hiddenField(listResolver, "asyncLoadScope") as CoroutineScope).launch(start = CoroutineStart.UNDISPATCHED, block = hiddenNew("androidx.compose.ui.text.font.FontListFontFamilyTypefaceAdapter\$resolve\$1", asyncLoader, null) as suspend CoroutineScope.() -> Unit)
                    TypefaceResult.Async(asyncLoader)
                }
            }
            // Reached only for families that are not font lists: a null or default family gets the
            // platform default, a generic family a named typeface, and any other family throws
            // IllegalStateException.
            if (result == null) {
                val loader = hiddenField(hiddenField(resolver, "platformFamilyTypefaceAdapter")!!, "platformTypefaceResolver") as PlatformTypefaces
                val fontFamily = request.fontFamily
                val style = request.fontStyle
                val weight = request.fontWeight
                val loadResult: TypefaceResult.Immutable? = if (fontFamily != null && fontFamily !is DefaultFontFamily) {
                    if (fontFamily !is GenericFontFamily) {
                        null
                    } else {
                        TypefaceResult.Immutable(loader.createNamed(fontFamily, weight, style), true)
                    }
                } else {
                    TypefaceResult.Immutable(loader.createDefault(weight, style), true)
                }
                if (loadResult == null) {
                    throw IllegalStateException("Could not load font")
                }
                return loadResult
            }
            return result
        }
        // Cacheable results are stored under the request; a non-cacheable result removes any
        // existing entry so a later lookup cannot return an old value. Both run under the cache's
        // lock.
        if (kind == 16) run {
            val requestCache = first as TypefaceRequestCache
            val request = second as TypefaceRequest
            val typefaceResult = p as TypefaceResult
            synchronized(hiddenField(requestCache, "lock")!!) {
                if (typefaceResult.cacheable) {
                    val previous = (hiddenField(requestCache, "resultCache") as LruCache<TypefaceRequest, TypefaceResult>).put(request, typefaceResult) as TypefaceResult?
                } else {
                    val previous = (hiddenField(requestCache, "resultCache") as LruCache<TypefaceRequest, TypefaceResult>).remove(request) as TypefaceResult?
                }
            }
            return Unit
        }
        if (kind == 17) run {
            // foundation's file-private LazySaveableStateHolder, reached by name.
            val registry = first!!
            val key = second
            val scope = p as DisposableEffectScope
            // The key leaves previouslyComposedKeys on entry (it is composed now). The returned
            // dispose result holds the registry and the key.
            (hiddenField(registry, "previouslyComposedKeys") as MutableScatterSet<Any?>).remove(key)
            return hiddenNew("androidx.compose.foundation.lazy.layout.LazySaveableStateHolder\$SaveableStateProvider\$lambda\$4\$lambda\$3\$\$inlined\$onDispose\$1", registry, key) as DisposableEffectResult
        }
        // p is the map of restored values; each call builds a new holder from the registry, that
        // map and the state holder, and returns it.
        if (kind == 18) run {
            val registry = first as SaveableStateRegistry
            val provider = second as SaveableStateHolder
            val map = p as Map<String, List<Any?>>
            return hiddenNew("androidx.compose.foundation.lazy.layout.LazySaveableStateHolder", registry, map, provider)
        }
        if (kind == 19) run {
            val state: State<*> = first as MutableState<*>
            val items = second as ArrayList<*>
            val scope = p as PlacementScope
            val placeAll = QueueActionLambda(2, items)
            // motionFrameOfReferencePlacement is true only while the items are placed and is reset right after.
            setHiddenField(scope, "motionFrameOfReferencePlacement", true)
            // Placement of every item happens between the two flag writes, so the flag is true for
            // all of them and false again afterwards.
            placeAll.invoke(scope)
            setHiddenField(scope, "motionFrameOfReferencePlacement", false)
            // The state is read after placing; Compose records this read against the placement
            // pass, so a change to the state reruns placement.
            state.value
            return Unit
        }
        if (kind == 20) run {
            val previous = first as TextFieldValue
            val onChange = second as (Any?) -> Any?
            val updated = p as TextFieldValue
            // TextFieldValue equality compares text, selection and composition, so the callback
            // runs only when one of them changed; an identical value is ignored.
            if (previous != updated) onChange.invoke(updated)
            return Unit
        }
        if (kind == 21) run {
            val list = first as List<*>
            // foundation's file-private LinksTextMeasurePolicy, reached by name.
            val holder = second!!
            val scope = p as PlacementScope
            // Measures the captured list using the holder's shouldMeasureLinks flag; a null result
            // means nothing is placed.
            val placements = hiddenCall(Class.forName("androidx.compose.foundation.text.BasicTextKt"), null, "measureWithTextRangeMeasureConstraints", list, hiddenField(holder, "shouldMeasureLinks")) as List<*>?
            if (placements != null) {
                val size = placements.size
                for (index in 0 until size) {
                    val pair = placements[index] as Pair<*, *>
                    val placeable = pair.first as Placeable
                    // A null offset lambda places at packed 0L, which is (0, 0). Otherwise the
                    // lambda runs at placement time.
                    val offset = pair.second as (() -> Any?)?
                    with(scope) { placeable.place(if (offset != null) (offset.invoke() as IntOffset) else IntOffset(0L)) }
                }
            }
            return Unit
        }
        if (kind == 22) run {
            val state = first as MutableState<*>
            val tracker = second as MutableInteractionSource
            val scope = p as DisposableEffectScope
            // Nothing happens when the effect starts; the returned result holds the state and the
            // interaction source for disposal.
            return hiddenNew("androidx.compose.foundation.text.TextFieldPressGestureFilterKt\$tapPressTextFieldModifier\$1\$invoke\$lambda\$4\$lambda\$3\$\$inlined\$onDispose\$1", state, tracker) as DisposableEffectResult
        }
        // Rebuilds the styled text for one link from its interaction flags: bit 1 focused, bit 2
        // hovered, bit 4 pressed.
        if (kind == 23) run {
            val range = first as AnnotatedString.Range<LinkAnnotation>
            val flags = hiddenField(second as LinkStateInteractionSourceObserver, "interactionState") as MutableIntState
            // p is foundation's file-private TextAnnotatorScope, reached by name.
            val styleScope = p!!
            val link = range.item as LinkAnnotation
            val styles = link.styles
            var lastStyle: SpanStyle? = null
            // Styles are merged base, then focused, then hovered, then pressed, with later styles
            // overriding earlier ones; for flags 5 the result is base merged with focused, then
            // merged with pressed, since merging null leaves a style unchanged.
            val baseStyle: SpanStyle? = if (styles != null) styles.style else null
            var firstStateStyle: SpanStyle? = null
            if ((flags.intValue and 1) != 0) {
                val firstStyles = link.styles
                if (firstStyles != null) firstStateStyle = firstStyles.focusedStyle
            }
            if (baseStyle != null) {
                firstStateStyle = baseStyle.merge(firstStateStyle)
            }
            var secondStateStyle: SpanStyle? = null
            if ((flags.intValue and 2) != 0) {
                val secondStyles = link.styles
                if (secondStyles != null) secondStateStyle = secondStyles.hoveredStyle
            }
            if (firstStateStyle != null) {
                secondStateStyle = firstStateStyle.merge(secondStateStyle)
            }
            if ((flags.intValue and 4) != 0) {
                val thirdStyles = link.styles
                if (thirdStyles != null) {
                    lastStyle = thirdStyles.pressedStyle
                }
            }
            val combined = if (secondStateStyle != null) secondStateStyle.merge(lastStyle) else lastStyle
            // One BooleanRef is shared by every annotation callback in the mapping below, so state
            // set while handling one annotation is seen by the later ones.
            val ref = kotlin.jvm.internal.Ref.BooleanRef()
            val scopeClass = styleScope.javaClass
            // The styled text is always rebuilt from the initial text, so styles from earlier
            // calls do not build up.
            setHiddenField(styleScope, "styledText", (hiddenField(styleScope, "initialText") as AnnotatedString).mapAnnotations { annotation: AnnotatedString.Range<out AnnotatedString.Annotation> ->
                hiddenCall(scopeClass, null, "replaceStyle\$lambda\$0", ref, range, combined, annotation) as AnnotatedString.Range<out AnnotatedString.Annotation>
            })
            return Unit
        }
        // Clips the graphics layer to the link's visible text shape; with no usable layout or
        // visible range the layer's shape and clip are left untouched.
        if (kind == 24) run {
            val linkScope = first as TextLinkScope
            val range = second as AnnotatedString.Range<LinkAnnotation>
            val layer = p as GraphicsLayerScope
            val text = linkScope.text
            val value = linkScope.textLayoutResult
            var clip: Shape? = null
            val input = if (value != null) value.layoutInput else null
            val layoutText = if (input != null) input.text else null
            var path: Path? = null
            // The shape is built only when the layout was made for the current text; a stale
            // layout for other text is not used.
            if (text == layoutText) {
                val current = linkScope.textLayoutResult
                if (current != null) {
                    val paragraphs = current.multiParagraph
                    // A null visible range, meaning none of the link is visible, leaves the path
                    // null and skips clipping.
                    val clipped = hiddenCall(TextLinkScope::class.java, linkScope, "calculateVisibleLinkRange", range, current) as AnnotatedString.Range<*>?
                    if (clipped != null) {
                        val end = clipped.end
                        val start = clipped.start
                        path = current.getPathForRange(start, end)
                        val startBox = current.getBoundingBox(start)
                        val last = end - 1
                        val endBox = current.getBoundingBox(last)
                        // On a single line the left edge is the smaller of the first and last
                        // characters' lefts; a range across lines uses 0, the layout's left edge.
                        val left = if (paragraphs.getLineForOffset(start) == paragraphs.getLineForOffset(last)) Math.min(endBox.left, startBox.left) else 0.0f
                        val top = startBox.top
                        val leftBits = left.toRawBits().toLong()
                        // negates both packed floats (sign mask 0x8000000080000000)
                        path.translate(Offset(((top.toRawBits().toLong() and 0xffffffffL) or (leftBits shl 32)) xor -0x7fffffff80000000L))
                    }
                }
            }
            if (path != null) {
                // The shape wraps the translated path; clip is enabled only together with setting
                // that shape.
                clip = hiddenNew("androidx.compose.foundation.text.TextLinkScope\$shapeForRange\$1\$1", path) as Shape
            }
            if (clip != null) {
                layer.shape = clip
                layer.clip = true
            }
            return Unit
        }
        // Any kind outside 0 to 24 lands here: the first list holds placeables with fixed offsets,
        // the second placeables with optional offset lambdas, and either list may be null and is
        // then skipped.
        val list = first as List<*>?
        val list1 = second as List<*>?
        val scope = p as PlacementScope
        if (list != null) {
            val size = list.size
            for (index in 0 until size) {
                val pair = list[index] as Pair<*, *>
                with(scope) { (pair.first as Placeable).place(pair.second as IntOffset) }
            }
        }
        // The second list is placed after the first; each offset lambda is called at placement
        // time, and a null lambda places at (0, 0).
        if (list1 != null) {
            val size = list1.size
            for (index in 0 until size) {
                val pair = list1[index] as Pair<*, *>
                val placeable = pair.first as Placeable
                val offset = pair.second as (() -> Any?)?
                with(scope) { placeable.place(if (offset != null) (offset.invoke() as IntOffset) else IntOffset(0L)) }
            }
        }
        return Unit
    }
}
