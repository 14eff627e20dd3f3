package app.media2

import android.app.Dialog
import androidx.compose.ui.node.LayoutNode
import app.collections.ElementListHolder
import app.compat.CompatLog
import app.coroutines.BorderCache
import app.coroutines.LambdaDispatcherDraw
import app.coroutines.ScrollHolder
import app.coroutines.ScrollHolder2
import app.coroutines.SignInAction
import app.dispatch.DispatchHolder
import app.dispatch2.ActionHolder
import app.draw.CanvasHolder
import app.draw.DrawResult
import app.drawscope.DrawStyle
import app.drawscope.DrawingScope
import app.drawscope.FillStyle
import app.drawscope.OffscreenDrawScope
import app.drawscope.StrokeStyle
import app.forms.ButtonContent
import app.forms.ButtonHolder
import app.forms.ButtonItem
import app.forms.ButtonItemAlt
import app.forms.ButtonWrapper
import app.geometry.Bounds
import app.geometry.ColorHolder
import app.geometry.RoundedBox
import app.geometry.ScrollBox
import app.gesture.PointerDragHandler
import app.input.ActionInput
import app.layout.MeasurePolicyHolder
import app.layout.Releasable
import app.layout.ValueCallbackHolder
import app.markers.MarkerHolder
import app.material.ClickEvent
import app.material.ClickSource
import app.material.ClickTarget
import app.material.CommonStateKey
import app.material.DialogHost
import app.coroutines.DispatchingLambda
import app.material.PopupDialog
import app.material.SignInNode
import app.coroutines.SliderController
import app.material.SliderJob
import app.navigation.NavEntry
import app.navigation.NavHolder
import app.node.ComposeModifierNode
import app.node.NodeLookup
import app.pointer.LayoutHolder
import app.pointer.LayoutStateHolder
import app.runtime.ComposeScope
import app.runtime.RecomposerHolder
import app.runtime.RecomposerState
import app.runtime.ScopeHolder
import app.scroll.FlingDecayHolder
import app.scroll.ScrollableHolder
import app.semantics.ConsentFlagsHolder
import app.semantics.LabelSetter
import app.semanticsnode.ParentSemanticsNode
import app.shapes.EmptyModifier
import app.sync.CancellableHolder
import app.transform.Transformer
import app.ui.DialogCallback
import app.ui.SignInCallback
import app.ui.callbacks.BitmapConfig
import app.ui.callbacks.ColorPalette
import app.ui.callbacks.EmptyOutline
import app.ui.callbacks.GraphicsPath
import app.ui.callbacks.ImageFactory
import app.ui.callbacks.ImageOutline
import app.ui.callbacks.ImageOutlineLike
import app.ui.callbacks.RoundRectOutline
import app.ui.callbacks.ShapeFactory
import app.ui.callbacks.SolidBrush
import app.ui.callbacks.TintFilter
import app.ui.lazy.LazyItemStateHolder
import app.ui.lazy.MeasureResultHolder
import app.unit.PagerSnapLayout
import app.util.ImageResources
import app.util.RangeUtil
import app.util.RectUtil
import app.util.RoundRectUtil
import io.intercom.android.sdk.blocks.messengercard.CardWebView
import io.intercom.android.sdk.m5.data.IntercomEvent
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import ui.lazylist.LazyListHolder

// One function object that runs one of several lambda bodies, chosen by kind.
class LambdaDispatcher(val kind: Int, val captured: Any?) : kotlin.jvm.functions.Function1<Any?, Any?> {

    /**
     * The third argument is accepted but dropped, so both constructors build the same dispatcher.
     */
    constructor(kind: Int, captured: Any?, ignored: Any?) : this(kind, captured)

    @OptIn(InternalSerializationApi::class)
    override fun invoke(p1_: Any?): Any? {
        // Each branch casts captured and p1_ to the types its body expects; a wrong pairing of
        // kind and argument fails with ClassCastException.
        when (kind) {
            0 -> {
                val execution = captured as StudioExecution
                p1_ as QueueItem
                return execution.job
            }
            1 -> {
                val error = captured as StorageFullException
                // A null exception message becomes an empty status and error text.
                val item = p1_ as QueueItem
                return item.copy(
                    status = PlaybackStatus.NeedsReview,
                    stage = error.message ?: "",
                    error = error.message ?: "",
                )
            }
            2 -> {
                val defaults = captured as SubtitleLanguage
                val job = p1_ as QueueItem
                // A job that is running or dubbing cannot be reset; this throws instead.
                if (setOf(PlaybackStatus.Running, PlaybackStatus.Dubbing).contains(job.status)) {
                    throw StorageFullException()
                }
                val normalized = checkPlan(defaults)
                return job.copy(
                    status = PlaybackStatus.Ready,
                    stage = "Ready to regenerate",
                    attempt = 0,
                    planFingerprint = normalized.toCacheKey(),
                    outputs = emptyList(),
                    error = "",
                    completedTargets = emptySet(),
                    remoteJobId = "",
                    cancelled = false,
                    paused = false,
                    ownerToken = appendAction(RetryAction2.Regenerate, job.actions),
                    createdAtMs = 0L,
                )
            }
            3 -> {
                val item = captured as QueueItem
                val state = p1_ as QueueState
                return state.copy(notice = item.title + " is ready to retry. Press Start when you\u2019re ready.")
            }
            4 -> {
                val reference = captured as SignInState2
                val state = p1_ as SignInState2
                return state.id == reference.id
            }
            5 -> {
                (captured as ActionHolder).handle(p1_ as ActionInput)
                return Unit
            }
            6 -> {
                val node = captured as ScrollHolder
                val scope = p1_ as CanvasHolder
                val widthDp = node.borderWidth
                val result: DrawResult
                // Only a non-negative border on a non-empty area takes the outline path; otherwise
                // the else branch draws without computing any stroke.
                if (scope.density * widthDp >= 0.0f && ColorHolder.minDimension(scope.params.size()) > 0.0f) {
                    // A zero border width still draws a 1 px hairline instead of nothing.
                    val strokePx: Float = if (PagerSnapLayout.equal(node.borderWidth, 0.0f)) {
                        1.0f
                    } else {
                        val width = node.borderWidth
                        Math.ceil((scope.density * width).toDouble()).toFloat()
                    }
                    val minDimension = ColorHolder.minDimension(scope.params.size())
                    val two = 2f
                    // The stroke is capped at half the smaller side, rounded up; for example, 2 dp
                    // at density 2.75 gives ceil(5.5) = 6, and a 10 px side caps it at 5.
                    val strokeWidth = Math.min(strokePx, Math.ceil((minDimension / two).toDouble()).toFloat())
                    val halfStroke = strokeWidth / two
                    // Packs halfStroke into both 32-bit halves (x high, y low), giving the offset
                    // (halfStroke, halfStroke); for example, 1.5 gives (1.5, 1.5).
                    val topLeft = (halfStroke.toRawBits().toLong() shl 32) or (halfStroke.toRawBits().toLong() and 0xffffffffL)
                    // Size is packed with width in the high 32 bits and height in the low 32 bits;
                    // each side loses one full stroke width.
                    val insetWidth = Float.fromBits((scope.params.size() shr 32).toInt()) - strokeWidth
                    val insetHeight = Float.fromBits((scope.params.size() and 0xffffffffL).toInt()) - strokeWidth
                    val widthBits = insetWidth.toRawBits().toLong()
                    val borderSize = (insetHeight.toRawBits().toLong() and 0xffffffffL) or (widthBits shl 32)
                    val doubledStroke = strokeWidth * two
                    // When the stroke covers the whole area the shape is filled instead of outlined.
                    val fillArea = doubledStroke > ColorHolder.minDimension(scope.params.size())
                    val outline = node.shape.createOutline_Pq9zytI(scope.params.size(), scope.params.layoutDirection, scope)
                    if (outline is RoundRectOutline) {
                        val brush = node.brush
                        val pathOutline = outline.path
                        if (fillArea) {
                            result = scope.onDraw(DispatchFunction2(12, outline, brush))
                        } else {
                            val config: Int
                            val tint: TintFilter?
                            if (brush is SolidBrush) {
                                val color = ColorPalette.withAlpha(1.0f, brush.color)
                                tint = TintFilter(5, color)
                                config = 1
                            } else {
                                config = 0
                                tint = null
                            }
                            val bounds = (pathOutline as GraphicsPath).bounds()
                            val top = bounds.top
                            val left = bounds.left
                            // The cache, its path, its image and its offscreen scope are created
                            // once and reused on later draws.
                            if (node.cache == null) {
                                node.cache = BorderCache()
                            }
                            val cache = node.cache!!
                            var path = cache.path
                            if (path == null) {
                                path = ShapeFactory.newPath()
                                cache.path = path
                            }
                            // The reused path still holds the previous frame's shape, so it is
                            // cleared first.
                            path.reset()
                            ImageOutline.addRect(path, bounds)
                            path.combine(path, pathOutline, 0)
                            val imageRef = kotlin.jvm.internal.Ref.ObjectRef<Any?>(0)
                            val pathWidth = Math.ceil((bounds.right - left).toDouble()).toFloat().toInt()
                            val pathSize = (Math.ceil((bounds.bottom - top).toDouble()).toFloat().toInt().toLong() and 0xffffffffL) or
                                (pathWidth.toLong() shl 32)
                            val cacheRef = node.cache!!
                            var image = cacheRef.image
                            var canvas = cacheRef.canvas
                            val currentConfig = if (image != null) BitmapConfig(image.config()) else null
                            // A cached config of 0 always counts as a match; any other cached
                            // config matches only if it equals the requested one.
                            val configMatches: Boolean = if (currentConfig == null || currentConfig.value != 0) {
                                val imageConfig = if (image != null) BitmapConfig(image.config()) else null
                                !(imageConfig == null || config != imageConfig.value)
                            } else {
                                true
                            }
                            // Reuse the cached bitmap only if it is large enough and has a fitting config.
                            if (image == null || canvas == null ||
                                Float.fromBits((scope.params.size() shr 32).toInt()) > image.bitmap.width ||
                                Float.fromBits((scope.params.size() and 0xffffffffL).toInt()) > image.bitmap.height ||
                                !configMatches
                            ) {
                                // The image is sized to the path bounds, rounded up per side; for
                                // example, bounds 10.2 wide give an 11 px image.
                                image = ImageFactory.createImage((pathSize shr 32).toInt(), (pathSize and 0xffffffffL).toInt(), config)
                                cacheRef.image = image
                                canvas = ImageFactory.canvasFor(image)
                                cacheRef.canvas = canvas
                            }
                            var offscreen = cacheRef.drawScope
                            if (offscreen == null) {
                                offscreen = OffscreenDrawScope()
                                cacheRef.drawScope = offscreen
                            }
                            val context = offscreen.context
                            val drawParams = offscreen.params
                            val drawSize = ImageResources.toSize(pathSize)
                            val layoutDirection = scope.params.layoutDirection
                            val drawScope: DrawingScope = offscreen
                            // The offscreen scope's density, direction, canvas and size are
                            // swapped for this draw and put back at the end, so the shared scope
                            // keeps its earlier setup.
                            val previousDensity = drawParams.density
                            val previousLayoutDirection = drawParams.layoutDirection
                            val previousCanvas = drawParams.canvas
                            val previousSize = drawParams.size
                            drawParams.density = scope
                            drawParams.layoutDirection = layoutDirection
                            drawParams.canvas = canvas
                            drawParams.size = drawSize
                            canvas.save()
                            // Fills the whole offscreen image before the border is drawn onto it.
                            DrawingScope.drawRectDefault(drawScope, ColorPalette.black, 0L, drawSize, 0.0f, 58)
                            // Translating by the negated bounds origin moves the path bounds to
                            // the image's (0, 0); the finally block below undoes it.
                            val dx = -left
                            val dy = -top
                            (context.transform as Transformer).translate(dx, dy)
                            try {
                                // The stroke is twice strokeWidth; a stroke lies half on each side
                                // of the path.
                                DrawingScope.drawPathDefault(drawScope, outline.path, brush, 0.0f,
                                    StrokeStyle(doubledStroke, 0.0f, 0, 0, 30), 52)
                                val drawWidth = Float.fromBits((drawScope.size() shr 32).toInt())
                                val one = 1f
                                // The scale grows the drawing by one pixel per axis; for example,
                                // a 100 px width scales by 101/100 = 1.01.
                                val scaleX = (drawWidth + one) / Float.fromBits((drawScope.size() shr 32).toInt())
                                val scaleY = (Float.fromBits((drawScope.size() and 0xffffffffL).toInt()) + one) /
                                    Float.fromBits((drawScope.size() and 0xffffffffL).toInt())
                                val center = drawScope.center()
                                val savedSize = context.currentSize()
                                context.canvas().save()
                                try {
                                    // Draw the path again, grown by one pixel around its center.
                                    (context.transform as Transformer).scale(scaleX, scaleY, center)
                                    DrawingScope.drawPathDefault(drawScope, path, brush, 0.0f, null, 28)
                                } finally {
                                    // Restores the canvas and the saved size even if the scaled
                                    // draw throws.
                                    context.canvas().restore()
                                    context.setSize(savedSize)
                                }
                            } finally {
                                (context.transform as Transformer).translate(-dx, -dy)
                            }
                            canvas.restore()
                            drawParams.density = previousDensity
                            drawParams.layoutDirection = previousLayoutDirection
                            drawParams.canvas = previousCanvas
                            drawParams.size = previousSize
                            // Lets the platform prepare the bitmap before it is drawn from the
                            // draw callback.
                            image.bitmap.prepareToDraw()
                            imageRef.U = image
                            result = scope.onDraw(FwTask(bounds, imageRef, pathSize, tint, 2))
                        }
                    } else if (outline is ImageOutlineLike) {
                        val brush = node.brush
                        val roundRect = outline.roundRect
                        // This path passes on only the top-left corner radius.
                        if (RoundRectUtil.isSimple(roundRect)) {
                            val cornerRadius = roundRect.topLeftRadius
                            val stroke = StrokeStyle(strokeWidth, 0.0f, 0, 0, 30)
                            result = scope.onDraw(SignInAction(fillArea, brush, cornerRadius, halfStroke, strokeWidth, topLeft, borderSize, stroke))
                        } else {
                            if (node.cache == null) {
                                node.cache = BorderCache()
                            }
                            val cache = node.cache!!
                            var path = cache.path
                            if (path == null) {
                                path = ShapeFactory.newPath()
                                cache.path = path
                            }
                            path.reset()
                            ImageOutline.addRoundRect(path, roundRect)
                            // The inner round rect is inset by strokeWidth on every side with
                            // shrunken radii; it is combined with the outer shape only when the
                            // border does not fill the area.
                            if (!fillArea) {
                                val inner = ShapeFactory.newPath()
                                val right = roundRect.width() - strokeWidth
                                val bottom = roundRect.height() - strokeWidth
                                val topLeftRadius = RectUtil.shrink(strokeWidth, roundRect.topLeftRadius)
                                val topRightRadius = RectUtil.shrink(strokeWidth, roundRect.topRightRadius)
                                val bottomLeftRadius = RectUtil.shrink(strokeWidth, roundRect.bottomLeftRadius)
                                val bottomRightRadius = RectUtil.shrink(strokeWidth, roundRect.bottomRightRadius)
                                ImageOutline.addRoundRect(inner, RoundedBox(strokeWidth, strokeWidth, right, bottom,
                                    topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius))
                                path.combine(path, inner, 0)
                            }
                            result = scope.onDraw(DispatchFunction2(11, path, brush))
                        }
                    } else {
                        if (outline !is EmptyOutline) {
                            // Only round-rect, image-like and empty outlines are handled; any
                            // other outline type throws.
                            throw androidx.fragment.app.d0_2(0)
                        }
                        val brush = node.brush
                        // A filled rect starts at the origin and covers the full size. A stroked
                        // rect is inset by half a stroke so the stroke stays inside the bounds:
                        // 100x40 with stroke 4 gives origin (2, 2), size 96x36, and coverage
                        // 0..100.
                        val rectTopLeft = if (fillArea) 0L else topLeft
                        val rectSize = if (fillArea) scope.params.size() else borderSize
                        val style: DrawStyle = if (fillArea) FillStyle else StrokeStyle(strokeWidth, 0.0f, 0, 0, 30)
                        result = scope.onDraw(LambdaDispatcherDraw(brush, rectTopLeft, rectSize, style))
                    }
                } else {
                    result = scope.onDraw(SignInCallback(3))
                }
                return result
            }
            7 -> {
                val holder = captured as ScrollHolder2
                val delta = p1_ as Float
                val position = holder.position
                // Adds the fraction carried over from earlier calls. For example, position 10,
                // delta 2.4 and remainder 0.3 give target 12.7; with limit 100, consumed is 2.7
                // and rounds to 3, so the position becomes 13 and the remainder -0.3.
                val target = position.current() + delta + holder.remainder
                val clamped = RangeUtil.clamp(target, 0.0f, holder.limit.current().toFloat())
                val withinRange = target == clamped
                val consumed = clamped - position.current()
                val rounded = Math.round(consumed)
                position.update(position.current() + rounded)
                holder.remainder = consumed - rounded
                // Inside the range the whole delta is reported as used; when clamped, only the
                // part actually moved is reported.
                return if (withinRange) delta else consumed
            }
            8 -> {
                return CardWebView.a(captured as CardWebView, p1_ as IntercomEvent)
            }
            9 -> {
                val navigator = captured as NavHolder
                val entry = p1_ as NavEntry
                val savedState = entry.savedState
                val destination = entry.destination
                if (destination != null) {
                    savedState.arguments()
                    // A null navigation target yields null. The same destination keeps the
                    // existing entry; a new target gets an entry built from its defaults and the
                    // saved arguments.
                    val target = navigator.navigate(destination)
                    if (target != null) {
                        if (target == destination) {
                            return entry
                        }
                        return navigator.state().createEntry(target, target.withDefaults(savedState.arguments()))
                    }
                }
                return null
            }
            10 -> {
                val handler = captured as PointerDragHandler
                val change = p1_ as LayoutHolder
                // Passes only the x component of the change (its high 32 bits) and then consumes
                // the change.
                handler.invoke(change, Float.fromBits((LayoutStateHolder.changeOf(change, false) shr 32).toInt()))
                change.consume()
                return Unit
            }
            11 -> {
                val holder = captured as ScrollableHolder
                val coordinates = p1_ as ValueCallbackHolder
                val tracker = holder.viewport
                tracker.coordinates = coordinates
                if (tracker.pendingCheck) {
                    val visible = tracker.visibleBounds()
                    if (visible != null && !tracker.isFullyVisible(visible, tracker.lastSize)) {
                        tracker.needsUpdate = true
                        tracker.requestUpdate()
                    }
                }
                // The visibility check runs at most once per pending request, because the flag is
                // always cleared here.
                tracker.pendingCheck = false
                return Unit
            }
            12 -> {
                val holder = captured as FlingDecayHolder
                val offset = p1_ as ScrollBox
                val mapped = holder.map(holder.origin, offset.packed, holder.extent)
                return ScrollBox(mapped)
            }
            13 -> {
                val list = captured as ElementListHolder
                p1_ as MeasurePolicyHolder
                val items = list.items
                val count = list.size
                // Releases the first list.size items, not every slot of the items array.
                for (index in 0 until count) {
                    (items[index] as Releasable).release()
                }
                return Unit
            }
            14 -> {
                val controller = captured as SliderController
                val offset = p1_ as ScrollBox
                controller.scope().launch(block = SliderJob(controller, offset, null, 1))
                return Unit
            }
            15 -> {
                val pair = captured as Pair<*, *>
                val receiver = p1_ as ConsentFlagsHolder
                LabelSetter.assign(pair.first as String, receiver)
                return Unit
            }
            16 -> {
                val source = captured as ClickSource
                val scope = p1_ as CanvasHolder
                val thicknessDp = (source.thickness.read() as PagerSnapLayout).value
                val thicknessPx = scope.density * thicknessDp
                val shapePath = ShapeFactory.newPath()
                val shape = source.shape
                ImageFactory.addOutline(
                    shapePath,
                    (shape ?: CommonStateKey.shapeFor(
                        NodeLookup.currentValueOf(source, CommonStateKey.localShapes) as SignInNode,
                        EmptyModifier.defaultKey,
                    )).createOutline_Pq9zytI(scope.params.size(), scope.params.layoutDirection, scope),
                )
                val bottomBand = ShapeFactory.newPath()
                // A band of thicknessPx height along the bottom edge, spanning the full width.
                ImageOutline.addRect(
                    bottomBand,
                    Bounds(
                        0.0f,
                        Float.fromBits((scope.params.size() and 0xffffffffL).toInt()) - thicknessPx,
                        Float.fromBits((scope.params.size() shr 32).toInt()),
                        Float.fromBits((scope.params.size() and 0xffffffffL).toInt()),
                    ),
                )
                val combined = ShapeFactory.newPath()
                combined.combine(bottomBand, shapePath, 1)
                return scope.onDraw(DispatchingLambda(2, combined, source))
            }
            17 -> {
                val dialog: Dialog = captured as PopupDialog
                p1_ as ComposeScope
                // The dialog is shown when this runs; the returned callback keeps a reference to
                // it.
                dialog.show()
                return DialogCallback(19, dialog)
            }
            18 -> {
                val target = captured as ClickTarget
                return (p1_ as ClickEvent).target == target
            }
            19 -> {
                val owner = captured as ButtonHolder
                var wrapper = p1_ as ButtonWrapper
                val content = wrapper.content as ButtonContent
                // Only items without an owner get this owner; a ButtonItem returns early, before
                // the ButtonItemAlt check.
                if (content is ButtonItem) {
                    if (content.owner == null) {
                        return wrapper.copy(content = ButtonItem(content.label, owner, content.block))
                    }
                }
                if (content is ButtonItemAlt) {
                    if (content.owner == null) {
                        wrapper = wrapper.copy(content = ButtonItemAlt(content.label, owner, content.block))
                    }
                }
                return wrapper
            }
            20 -> {
                val host = captured as DialogHost
                p1_ as ComposeScope
                return DialogCallback(20, host)
            }
            21 -> {
                val receiver = captured as ConsentFlagsHolder
                val modifierNode = p1_ as ComposeModifierNode?
                val semanticsNode = modifierNode as ParentSemanticsNode
                semanticsNode.applied = true
                semanticsNode.properties.invoke(receiver)
                NodeLookup.invalidateSemantics(semanticsNode)
                // Always returns false after the semantics update.
                return false
            }
            22 -> {
                val holder = captured as CancellableHolder
                p1_ as Throwable?
                holder.release(null)
                return Unit
            }
            23 -> {
                // The argument is ignored and the captured value is always returned.
                p1_ as Int
                return captured
            }
            24 -> {
                val holder = captured as DispatchHolder
                return holder.resolve(p1_ as Int, holder.current)
            }
            25 -> {
                val serializer = captured as PolymorphicSerializer<*>
                val builder = p1_ as ClassSerialDescriptorBuilder
                // The descriptor has a "type" string element and a contextual "value" element
                // named after the base class's simple name.
                builder.element("type", String.serializer().descriptor)
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
                        SerialKind.CONTEXTUAL,
                    ),
                )
                builder.annotations = emptyList()
                return Unit
            }
            26 -> {
                return (captured as MarkerHolder).itemAt(p1_ as Int)
            }
            27 -> {
                val state = captured as LazyItemStateHolder
                // The incoming delta is negated here and negated back on return.
                var delta = -(p1_ as Float)
                // Scrolling toward a side that cannot scroll further consumes nothing.
                if (delta < 0.0f && !state.canScrollBackward() || delta > 0.0f && !state.canScrollForward()) {
                    delta = 0.0f
                } else {
                    if (!(Math.abs(state.pendingScroll) <= 0.5f)) {
                        CompatLog.report("entered drag with non-zero pending scroll")
                    }
                    state.pendingScroll += delta
                    // Remeasuring happens only once the accumulated scroll exceeds half a pixel;
                    // smaller amounts wait in pendingScroll for later calls.
                    if (Math.abs(state.pendingScroll) > 0.5f) {
                        val pending = state.pendingScroll
                        val steps = pending.roundToInt()
                        var measured: MeasureResultHolder? =
                            (state.measureState.value as MeasureResultHolder).copyWithScroll(steps, !state.lookahead)
                        // If the approach result cannot take the same shift, the measured shift is
                        // dropped too and the full remeasure path runs instead.
                        if (measured != null) {
                            val approach = state.approachResult
                            if (approach != null) {
                                val approachMoved = approach.copyWithScroll(steps, true)
                                if (approachMoved != null) {
                                    state.approachResult = approachMoved
                                } else {
                                    measured = null
                                }
                            }
                        }
                        if (measured != null) {
                            state.applyResult(measured, state.lookahead, true)
                            LazyListHolder.invalidate(state.remeasurement)
                            // Reports the amount taken out of pendingScroll by this step.
                            state.onScrolled(pending - state.pendingScroll, measured)
                        } else {
                            val layoutNode: LayoutNode? = state.layoutNode
                            layoutNode?.k()
                            state.onScrolled(pending - state.pendingScroll, state.currentResult())
                        }
                    }
                    // Pending scroll still above half a pixel is subtracted from the reported
                    // delta and cleared, so it is not reported as consumed.
                    if (!(Math.abs(state.pendingScroll) <= 0.5f)) {
                        delta -= state.pendingScroll
                        state.pendingScroll = 0.0f
                    }
                }
                return -delta
            }
            28 -> {
                (captured as ScopeHolder).record(p1_)
                return Unit
            }
            else -> {
                val recomposer = captured as RecomposerHolder
                val cause = p1_ as Throwable?
                val cancellation = CancellationException("Recomposer effect job completed")
                cancellation.initCause(cause)
                // Shutdown state and job changes happen under stateLock.
                synchronized(recomposer.stateLock) {
                    val job = recomposer.runnerJob
                    // With a running job, the state becomes ShuttingDown and the job is cancelled
                    // with the cause attached. Without one, the state goes straight to ShutDown
                    // and the cancellation is kept as closeCause.
                    if (job != null) {
                        recomposer.stateFlow.value = RecomposerState.ShuttingDown
                        job.cancel(cancellation)
                        recomposer.pendingContinuation = null
                        // Completion of the cancelled job is handled by another dispatcher that
                        // holds the recomposer and the original cause.
                        job.invokeOnCompletion(DispatchingLambda(14, recomposer, cause))
                    } else {
                        recomposer.closeCause = cancellation
                        recomposer.stateFlow.value = RecomposerState.ShutDown
                    }
                }
                return Unit
            }
        }
    }
}
