/*
 * Builds one Function1 whose kind, fixed at construction, picks one of 29 numbered bodies or a
 * default body. Each body casts the captured value and the argument to its own types, so a
 * mismatched pair fails with ClassCastException. A few bodies move media queue items between
 * statuses or compare sign-in state ids. Most run steps that Compose foundation, material3 and
 * runtime, navigation and kotlinx.serialization normally run in their own lambdas: border and
 * indicator drawing, scrolling, focus tracking, link styling, dialog effects and Recomposer
 * shutdown. Private library members are reached by reflection through LibraryFields and the
 * extensions below it, so each body depends on exact private names.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import android.app.Dialog
import androidx.compose.material3.fromToken
import androidx.compose.ui.geometry.isSimple
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.node.invalidateSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.toSize
import app.coroutines.LambdaDispatcherDraw
import app.coroutines.SignInAction
import app.dispatch.DispatchHolder
import app.dispatch2.ActionHolder
import app.input.ActionInput
import app.markers.MarkerHolder
import app.coroutines.DispatchingLambda
import app.ui.DialogCallback
import app.ui.SignInCallback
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

// One function object that runs one of several lambda bodies, chosen by kind.
class LambdaDispatcher(val kind: Int, val captured: Any?) : kotlin.jvm.functions.Function1<Any?, Any?> {

    constructor(kind: Int, captured: Any?, ignored: Any?) : this(kind, captured)

    @OptIn(InternalSerializationApi::class, androidx.compose.runtime.InternalComposeApi::class)
    override fun invoke(p1_: Any?): Any? {
        // Any kind outside 0 to 28, negative ones included, falls through to the Recomposer
        // shutdown body at the end.
        when (kind) {
            0 -> {
                // Kind 0 checks only that the argument is a QueueItem and returns the captured
                // execution's job.
                val execution = captured as StudioExecution
                p1_ as QueueItem
                return execution.job
            }
            1 -> {
                // Kind 1 marks the item for review and copies the exception message into both
                // stage and error; a null message becomes an empty string in both.
                val error = captured as StorageFullException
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
                // Kind 2 refuses to reset an item that is Running or Dubbing by throwing
                // StorageFullException; an item with any other status is reset below.
                if (setOf(PlaybackStatus.Running, PlaybackStatus.Dubbing).contains(job.status)) {
                    throw StorageFullException()
                }
                // The plan is checked against the captured defaults first, and its cache key
                // becomes the item's new planFingerprint, so an item regenerated under other
                // defaults gets another fingerprint.
                val normalized = checkPlan(defaults)
                // Every progress field is cleared: attempt 0, no outputs, targets, remote id or
                // error, both flags false and createdAtMs 0; ownerToken takes the item's actions
                // with a Regenerate action added by appendAction.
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
                // Kind 3 sets only the notice, built from the captured item's title; the rest of
                // the queue state is copied unchanged.
                return state.copy(notice = item.title + " is ready to retry. Press Start when you\u2019re ready.")
            }
            4 -> {
                val reference = captured as SignInState2
                val state = p1_ as SignInState2
                // Kind 4 is a predicate: true when the argument has the same id as the captured
                // state, whatever their other fields hold.
                return state.id == reference.id
            }
            // Kind 5 hands the input to the captured holder and returns Unit whatever handle
            // produces.
            5 -> {
                (captured as ActionHolder).handle(p1_ as ActionInput)
                return Unit
            }
            6 -> {
                // Kind 6 builds a border node's drawing from its width, brush and shape during a
                // cache pass and returns the draw result chosen by the outline's kind: generic
                // path, rounded rectangle or rectangle.
                val node = captured as androidx.compose.foundation.BorderModifierNode
                val scope = p1_ as androidx.compose.ui.draw.CacheDrawScope
                val widthDp = node.width.value
                val result: androidx.compose.ui.draw.DrawResult
                // A border is built only when the scaled width is not negative and the area has
                // room in both directions; otherwise the draw lambda is SignInCallback(3) and no
                // border geometry is built.
                if (scope.density * widthDp >= 0.0f && scope.size.minDimension > 0.0f) {
                    // A width of exactly 0 dp still gives a 1 px hairline; other widths round up
                    // to whole pixels, e.g. 1.5 dp at density 2.5 is 3.75 px, drawn as 4 px.
                    val strokePx: Float = if (node.width == androidx.compose.ui.unit.Dp(0.0f)) {
                        1.0f
                    } else {
                        val width = node.width.value
                        Math.ceil((scope.density * width).toDouble()).toFloat()
                    }
                    val minDimension = scope.size.minDimension
                    val two = 2f
                    // The stroke is capped at half the shorter side, rounded up: at 10 x 6 px a 4
                    // px stroke becomes min(4, 3) = 3, so halfStroke is 1.5.
                    val strokeWidth = Math.min(strokePx, Math.ceil((minDimension / two).toDouble()).toFloat())
                    val halfStroke = strokeWidth / two
                    // Packs halfStroke into both halves of an Offset: the inset of the stroke's
                    // center line from the top left corner.
                    val topLeft = (halfStroke.toRawBits().toLong() shl 32) or (halfStroke.toRawBits().toLong() and 0xffffffffL)
                    // The inset size is the full size less one stroke, half on each side: 10 x 6
                    // with a 3 px stroke gives 7 x 3, packed below with width in the high 32 bits
                    // as Size expects.
                    val insetWidth = Float.fromBits((scope.size.packedValue shr 32).toInt()) - strokeWidth
                    val insetHeight = Float.fromBits((scope.size.packedValue and 0xffffffffL).toInt()) - strokeWidth
                    val widthBits = insetWidth.toRawBits().toLong()
                    val borderSize = (insetHeight.toRawBits().toLong() and 0xffffffffL) or (widthBits shl 32)
                    // In the 10 x 6 example 6 is not above 6, so the border is outlined; a 4 px
                    // stroke on a 7 px side stays 4 (ceil of 3.5), and 8 > 7 fills the shape.
                    val doubledStroke = strokeWidth * two
                    // When the stroke covers the whole area the shape is filled instead of outlined.
                    val fillArea = doubledStroke > scope.size.minDimension
                    // The outline is created for the full size, not the inset one; each outline
                    // kind below then draws from it differently.
                    val outline = node.shape.createOutline(scope.size, scope.layoutDirection, scope)
                    if (outline is androidx.compose.ui.graphics.Outline.Generic) {
                        val brush = node.brush
                        val pathOutline = outline.path
                        if (fillArea) {
                            // A filled generic outline passes the outline and brush to
                            // DispatchFunction2 kind 12 as the content draw; no offscreen image is
                            // built.
                            result = scope.onDrawWithContent(DispatchFunction2(12, outline, brush) as androidx.compose.ui.graphics.drawscope.ContentDrawScope.() -> Unit)
                        } else {
                            // A solid brush's color, made opaque, moves into a tint filter and the
                            // image uses config 1; any other brush keeps no filter and uses config
                            // 0.
                            val config: Int
                            val tint: androidx.compose.ui.graphics.ColorFilter?
                            if (brush is androidx.compose.ui.graphics.SolidColor) {
                                val color = brush.value.copy(alpha = 1.0f)
                                tint = androidx.compose.ui.graphics.ColorFilter.tint(color)
                                config = 1
                            } else {
                                config = 0
                                tint = null
                            }
                            // The outline path's bounds give the offscreen image's origin and
                            // size; drawing below is shifted by minus their left and top so the
                            // path starts at the image's corner.
                            val bounds = pathOutline.getBounds()
                            val top = bounds.top
                            val left = bounds.left
                            // The node's borderCache and its path are created on first use and
                            // kept on the node, so later passes reuse them through reflection
                            // instead of allocating.
                            if (LibraryFields.read(node, "borderCache") == null) {
                                LibraryFields.write(node, "borderCache", androidx.compose.foundation.BorderCache())
                            }
                            val cache = LibraryFields.read(node, "borderCache") as androidx.compose.foundation.BorderCache
                            var path = LibraryFields.read(cache, "borderPath") as androidx.compose.ui.graphics.Path?
                            if (path == null) {
                                path = androidx.compose.ui.graphics.Path()
                                LibraryFields.write(cache, "borderPath", path)
                            }
                            // The cached path is reset, then becomes the bounds rectangle minus
                            // the outline: the area outside the shape, which is later cleared from
                            // the image.
                            path.reset()
                            path.addRect(bounds)
                            path.op(path, pathOutline, androidx.compose.ui.graphics.PathOperation.Difference)
                            val imageRef = kotlin.jvm.internal.Ref.ObjectRef<androidx.compose.ui.graphics.ImageBitmap?>()
                            // The image size is the bounds rounded up to whole pixels, packed as
                            // IntSize with width in the high 32 bits; bounds from 0.5 to 10.2 wide
                            // give ceil(9.7) = 10.
                            val pathWidth = Math.ceil((bounds.right - left).toDouble()).toFloat().toInt()
                            val pathSize = (Math.ceil((bounds.bottom - top).toDouble()).toFloat().toInt().toLong() and 0xffffffffL) or
                                (pathWidth.toLong() shl 32)
                            val cacheRef = LibraryFields.read(node, "borderCache") as androidx.compose.foundation.BorderCache
                            var image = LibraryFields.read(cacheRef, "imageBitmap") as androidx.compose.ui.graphics.ImageBitmap?
                            var canvas = LibraryFields.read(cacheRef, "canvas") as androidx.compose.ui.graphics.Canvas?
                            val currentConfig = if (image != null) image.config else null
                            // A cached image whose config value is 0 is accepted for any requested
                            // config; otherwise its value must equal the requested one, and no
                            // image at all never matches.
                            val configMatches: Boolean = if (currentConfig == null || currentConfig.value != 0) {
                                val imageConfig = if (image != null) image.config else null
                                !(imageConfig == null || config != imageConfig.value)
                            } else {
                                true
                            }
                            // Reuse the cached bitmap only if it is large enough and has a fitting config.
                            if (image == null || canvas == null ||
                                Float.fromBits((scope.size.packedValue shr 32).toInt()) > image.width ||
                                Float.fromBits((scope.size.packedValue and 0xffffffffL).toInt()) > image.height ||
                                !configMatches
                            ) {
                                // The new bitmap takes the requested config and the rounded bounds
                                // size; it and a canvas over it are written back to the cache for
                                // the next pass.
                                image = androidx.compose.ui.graphics.ImageBitmap((pathSize shr 32).toInt(), (pathSize and 0xffffffffL).toInt(), androidx.compose.ui.graphics.ImageBitmapConfig(config))
                                LibraryFields.write(cacheRef, "imageBitmap", image)
                                canvas = androidx.compose.ui.graphics.Canvas(image)
                                LibraryFields.write(cacheRef, "canvas", canvas)
                            }
                            // The offscreen CanvasDrawScope is cached as well; its draw parameters
                            // are borrowed for this pass and put back after it.
                            var offscreen = LibraryFields.read(cacheRef, "canvasDrawScope") as androidx.compose.ui.graphics.drawscope.CanvasDrawScope?
                            if (offscreen == null) {
                                offscreen = androidx.compose.ui.graphics.drawscope.CanvasDrawScope()
                                LibraryFields.write(cacheRef, "canvasDrawScope", offscreen)
                            }
                            val context = offscreen.drawContext
                            val drawParams = offscreen.drawParams
                            val drawSize = androidx.compose.ui.unit.IntSize(pathSize).toSize()
                            val layoutDirection = scope.layoutDirection
                            val drawScope: androidx.compose.ui.graphics.drawscope.DrawScope = offscreen
                            // Density, direction, canvas and size are saved so the shared
                            // CanvasDrawScope can be returned to its previous setup once the
                            // cached canvas is drawn.
                            val previousDensity = drawParams.density
                            val previousLayoutDirection = drawParams.layoutDirection
                            val previousCanvas = drawParams.canvas
                            val previousSize = drawParams.size
                            drawParams.density = scope
                            drawParams.layoutDirection = layoutDirection
                            drawParams.canvas = canvas
                            drawParams.size = drawSize
                            canvas.save()
                            // Clears the whole offscreen image before the border is drawn onto it.
                            drawScope.drawRect(androidx.compose.ui.graphics.Color.Black, size = drawSize, blendMode = androidx.compose.ui.graphics.BlendMode.Clear)
                            val dx = -left
                            val dy = -top
                            // Shifts drawing by minus the bounds' origin so the border lands
                            // inside the image; the outer finally shifts back even if drawing
                            // throws.
                            context.transform.translate(dx, dy)
                            try {
                                // The stroke is twice the border width because a stroke is
                                // centered on the path: the half outside the shape is then cleared
                                // by the mask path, leaving the full width inside.
                                drawScope.drawPath(outline.path, brush, style = androidx.compose.ui.graphics.drawscope.Stroke(doubledStroke))
                                val drawWidth = Float.fromBits((drawScope.size.packedValue shr 32).toInt())
                                val one = 1f
                                // Each factor is (size + 1) / size: a 10 x 4 image gives 11/10 and
                                // 5/4, one extra pixel across each axis.
                                val scaleX = (drawWidth + one) / Float.fromBits((drawScope.size.packedValue shr 32).toInt())
                                val scaleY = (Float.fromBits((drawScope.size.packedValue and 0xffffffffL).toInt()) + one) /
                                    Float.fromBits((drawScope.size.packedValue and 0xffffffffL).toInt())
                                val center = drawScope.center
                                val savedSize = context.size
                                context.canvas.save()
                                try {
                                    // Draw the path again, grown by one pixel around its center.
                                    context.transform.scale(scaleX, scaleY, center)
                                    drawScope.drawPath(path, brush, blendMode = androidx.compose.ui.graphics.BlendMode.Clear)
                                } finally {
                                    // The canvas and the drawing size are put back even if the
                                    // clearing draw throws.
                                    context.canvas.restore()
                                    context.size = savedSize
                                }
                            } finally {
                                context.transform.translate(-dx, -dy)
                            }
                            // Restores the canvas saved before clearing, then puts back every
                            // borrowed draw parameter.
                            canvas.restore()
                            drawParams.density = previousDensity
                            drawParams.layoutDirection = previousLayoutDirection
                            drawParams.canvas = previousCanvas
                            drawParams.size = previousSize
                            // prepareToDraw is called on the finished image before it reaches
                            // FwTask through an ObjectRef, together with the bounds, size and
                            // tint.
                            image.prepareToDraw()
                            imageRef.element = image
                            result = scope.onDrawWithContent(FwTask(bounds, imageRef, pathSize, tint, 2))
                        }
                    } else if (outline is androidx.compose.ui.graphics.Outline.Rounded) {
                        val brush = node.brush
                        val roundRect = outline.roundRect
                        // A rounded rectangle with simple corners goes straight to SignInAction
                        // with the stroke, corner radius, inset offset and size; no path is built.
                        if (roundRect.isSimple) {
                            val cornerRadius = roundRect.topLeftCornerRadius.packedValue
                            val stroke = androidx.compose.ui.graphics.drawscope.Stroke(strokeWidth)
                            result = scope.onDrawWithContent(SignInAction(fillArea, brush, cornerRadius, halfStroke, strokeWidth, topLeft, borderSize, stroke))
                        } else {
                            // Other rounded rectangles use the cached path: the outer rounded
                            // rectangle, and unless filling, minus an inner one inset by the
                            // stroke with each corner shrunk by shrinkCorner.
                            if (LibraryFields.read(node, "borderCache") == null) {
                                LibraryFields.write(node, "borderCache", androidx.compose.foundation.BorderCache())
                            }
                            val cache = LibraryFields.read(node, "borderCache") as androidx.compose.foundation.BorderCache
                            var path = LibraryFields.read(cache, "borderPath") as androidx.compose.ui.graphics.Path?
                            if (path == null) {
                                path = androidx.compose.ui.graphics.Path()
                                LibraryFields.write(cache, "borderPath", path)
                            }
                            path.reset()
                            path.addRoundRect(roundRect)
                            if (!fillArea) {
                                val inner = androidx.compose.ui.graphics.Path()
                                // The inner rectangle starts at strokeWidth and ends one stroke
                                // short of width and height: at 100 x 40 with a 3 px stroke it
                                // spans 3 to 97 by 3 to 37.
                                val right = roundRect.width - strokeWidth
                                val bottom = roundRect.height - strokeWidth
                                val topLeftRadius = shrinkCorner(roundRect.topLeftCornerRadius, strokeWidth)
                                val topRightRadius = shrinkCorner(roundRect.topRightCornerRadius, strokeWidth)
                                val bottomLeftRadius = shrinkCorner(roundRect.bottomLeftCornerRadius, strokeWidth)
                                val bottomRightRadius = shrinkCorner(roundRect.bottomRightCornerRadius, strokeWidth)
                                inner.addRoundRect(androidx.compose.ui.geometry.RoundRect(strokeWidth, strokeWidth, right, bottom,
                                    topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius))
                                path.op(path, inner, androidx.compose.ui.graphics.PathOperation.Difference)
                            }
                            // The ring, or the whole shape when filling, is drawn by
                            // DispatchFunction2 kind 11 with the brush.
                            result = scope.onDrawWithContent(DispatchFunction2(11, path, brush) as androidx.compose.ui.graphics.drawscope.ContentDrawScope.() -> Unit)
                        }
                    } else {
                        // Outline has the Generic, Rounded and Rectangle kinds; this throw is
                        // reached only by an outline of some other type.
                        if (outline !is androidx.compose.ui.graphics.Outline.Rectangle) {
                            throw NoWhenBranchMatchedException()
                        }
                        val brush = node.brush
                        // A filled rectangle covers the whole area from the origin; an outlined
                        // one uses the inset offset and size so the stroke stays inside, e.g.
                        // offset 1.5 and size 7 x 3 for the 10 x 6 example.
                        val rectTopLeft = if (fillArea) 0L else topLeft
                        val rectSize = if (fillArea) scope.size.packedValue else borderSize
                        val style: androidx.compose.ui.graphics.drawscope.DrawStyle = if (fillArea) androidx.compose.ui.graphics.drawscope.Fill else androidx.compose.ui.graphics.drawscope.Stroke(strokeWidth)
                        result = scope.onDrawWithContent(LambdaDispatcherDraw(brush, rectTopLeft, rectSize, style))
                    }
                } else {
                    result = scope.onDrawWithContent(SignInCallback(3))
                }
                return result
            }
            7 -> {
                // Kind 7 applies a scroll delta to a ScrollState through its private value and
                // accumulator, keeping whole pixels in the value and carrying the fraction to the
                // next call.
                val holder = captured as androidx.compose.foundation.ScrollState
                val delta = p1_ as Float
                val position = LibraryFields.read(holder, "value\$delegate") as androidx.compose.runtime.MutableIntState
                // The target adds the carried fraction: value 100, accumulator 0.3 and delta 5.4
                // give 105.7.
                val target = position.intValue + delta + LibraryFields.read(holder, "accumulator") as Float
                val clamped = target.coerceIn(0.0f, holder.maxValue.toFloat())
                val withinRange = target == clamped
                val consumed = clamped - position.intValue
                // With maxValue 200 in that example, consumed 5.7 rounds to 6, the value becomes
                // 106 and -0.3 is carried.
                val rounded = Math.round(consumed)
                position.intValue = position.intValue + rounded
                LibraryFields.write(holder, "accumulator", consumed - rounded)
                // An unclamped scroll reports the whole delta, 5.4 above; a clamped one reports
                // only what was used, so with maxValue 104 the value becomes 104 and 4.0 is
                // returned.
                return if (withinRange) delta else consumed
            }
            8 -> {
                return CardWebView.a(captured as CardWebView, p1_ as IntercomEvent)
            }
            9 -> {
                val navigator = captured as androidx.navigation.Navigator<androidx.navigation.NavDestination>
                val entry = p1_ as androidx.navigation.NavBackStackEntry
                val savedState = entry
                val destination: androidx.navigation.NavDestination? = entry.destination
                // An entry without a destination returns null without calling the navigator.
                if (destination != null) {
                    // A null navigation target yields null. The same destination keeps the
                    // existing entry; a new target gets an entry built from its defaults and the
                    // saved arguments. Only the navigator is captured: no options or extras.
                    val target = navigator.navigate(destination, savedState.arguments, null, null)
                    if (target != null) {
                        if (target == destination) {
                            return entry
                        }
                        // The navigator's state comes through hiddenCall with the getter name
                        // getState, and the new entry is created on it.
                        return (hiddenCall(androidx.navigation.Navigator::class.java, navigator, "getState") as androidx.navigation.NavigatorState).createBackStackEntry(target, target.addInDefaultArgs(savedState.arguments))
                    }
                }
                return null
            }
            10 -> {
                val handler = captured as (androidx.compose.ui.input.pointer.PointerInputChange, Float) -> Unit
                val change = p1_ as androidx.compose.ui.input.pointer.PointerInputChange
                // Kind 10 passes the change and the horizontal part of its position change, the
                // high 32 bits of the packed offset, to the captured handler, then consumes the
                // change whether or not the handler did.
                handler.invoke(change, Float.fromBits(((hiddenCall(Class.forName("androidx.compose.ui.input.pointer.PointerEventKt"), null, "positionChangeInternal", change, false) as Long) shr 32).toInt()))
                change.consume()
                return Unit
            }
            11 -> {
                // Foundation's ScrollableNode focused-bounds observer, with its content-in-view
                // node's onFocusBoundsChanged inlined.
                val holder = captured as androidx.compose.foundation.gestures.ScrollableNode
                val coordinates = p1_ as androidx.compose.ui.layout.LayoutCoordinates?
                val tracker = holder.viewport
                // The focused child's coordinates are stored first, null included, so later
                // visibility checks use them.
                tracker.coordinates = coordinates
                // Visibility is looked at only while the flag is set; it is cleared afterwards on
                // every path, so a later call without it set again only stores coordinates.
                if (tracker.pendingCheck) {
                    val visible = tracker.visibleBounds()
                    // When the focused child has bounds that are not fully visible at the last
                    // viewport size, tracking is switched on and the node's animation is launched.
                    if (visible != null && !tracker.isFullyVisible(visible, tracker.lastSize)) {
                        tracker.needsUpdate = true
                        tracker.requestUpdate()
                    }
                }
                tracker.pendingCheck = false
                return Unit
            }
            12 -> {
                // Foundation's ScrollingLogic.performScrollForOverscroll step: the scroll runs in
                // its outer scope with the latest scroll source.
                val holder = captured as androidx.compose.foundation.gestures.ScrollingLogic
                val offset = p1_ as androidx.compose.ui.geometry.Offset
                // performScroll is called by reflection with the outer scope, the packed offset
                // and the latest source; its packed result becomes the returned Offset.
                val mapped = holder.map(holder.origin, offset.packedValue, holder.extent)
                return androidx.compose.ui.geometry.Offset(mapped)
            }
            13 -> {
                // Foundation's flow layout placement: each line's measure result places its children.
                val list = captured as androidx.compose.runtime.collection.MutableVector<Any?>
                p1_ as androidx.compose.ui.layout.Placeable.PlacementScope
                val items = list.content
                val count = list.size
                // Places the first list.size items, not every slot of the items array.
                for (index in 0 until count) {
                    (items[index] as androidx.compose.ui.layout.MeasureResult).placeChildren()
                }
                return Unit
            }
            14 -> {
                // material3's clock dial tap: the dial's own coroutine, in its node's scope.
                val controller = captured as androidx.compose.material3.ClockDialNode
                val offset = p1_ as androidx.compose.ui.geometry.Offset
                // LibraryFields.job builds the library's own coroutine lambda from controller,
                // offset and a trailing null; it is launched in the node's coroutineScope and the
                // tap returns without waiting.
                controller.coroutineScope.launch(block = LibraryFields.job("androidx.compose.material3.ClockDialNode\$pointerInputTapNode\$1\$2\$1", controller, offset, null))
                return Unit
            }
            15 -> {
                val pair = captured as Pair<*, *>
                // material3 DatePicker's week day semantics: the day's full name.
                val receiver = p1_ as androidx.compose.ui.semantics.SemanticsPropertyReceiver
                receiver.contentDescription = pair.first as String
                return Unit
            }
            16 -> {
                val source = captured as androidx.compose.material3.IndicatorLineNode
                val scope = p1_ as androidx.compose.ui.draw.CacheDrawScope
                // Kind 16 reads the animated line thickness in dp and converts it to pixels: 2 dp
                // at density 3 is 6 px.
                val thicknessDp = ((LibraryFields.read(source, "widthAnimatable") as androidx.compose.animation.core.Animatable<*, *>).value as androidx.compose.ui.unit.Dp).value
                val thicknessPx = scope.density * thicknessDp
                val shapePath = androidx.compose.ui.graphics.Path()
                // A shape set on the node wins; with none, the theme's filled text field container
                // shape from LocalShapes is used.
                val shape = LibraryFields.read(source, "_shape") as androidx.compose.ui.graphics.Shape?
                shapePath.addOutline(
                    (shape ?: source.currentValueOf(androidx.compose.material3.LocalShapes)
                        .fromToken(androidx.compose.material3.tokens.FilledTextFieldTokens.ContainerShape)).createOutline(scope.size, scope.layoutDirection, scope),
                )
                val bottomBand = androidx.compose.ui.graphics.Path()
                // The band is a full-width strip at the bottom, thickness high: at a height of 56
                // px and 6 px thick it spans y 50 to 56.
                bottomBand.addRect(
                    androidx.compose.ui.geometry.Rect(
                        0.0f,
                        Float.fromBits((scope.size.packedValue and 0xffffffffL).toInt()) - thicknessPx,
                        Float.fromBits((scope.size.packedValue shr 32).toInt()),
                        Float.fromBits((scope.size.packedValue and 0xffffffffL).toInt()),
                    ),
                )
                val combined = androidx.compose.ui.graphics.Path()
                // Intersecting the band with the shape's outline clips the line to the shape, so
                // rounded bottom corners trim its ends.
                combined.op(bottomBand, shapePath, androidx.compose.ui.graphics.PathOperation.Intersect)
                // The clipped path and the node go to DispatchingLambda kind 2 as the content
                // draw.
                return scope.onDrawWithContent(DispatchingLambda(2, combined, source) as androidx.compose.ui.graphics.drawscope.ContentDrawScope.() -> Unit)
            }
            17 -> {
                val dialog: Dialog = captured as androidx.compose.ui.window.DialogWrapper
                p1_ as androidx.compose.runtime.DisposableEffectScope
                // Kind 17 shows the dialog when the effect is entered and returns
                // DialogCallback(19, dialog) as the effect's result.
                dialog.show()
                return DialogCallback(19, dialog)
            }
            18 -> {
                // Compose runtime's NestedContentMap.usedContainer match.
                val target = captured as androidx.compose.runtime.MovableContentStateReference
                return (p1_ as androidx.compose.runtime.NestedMovableContent).container == target
            }
            19 -> {
                // material3 Text's link styles: links without styles of their own get these.
                val owner = captured as androidx.compose.ui.text.TextLinkStyles
                var wrapper = p1_ as androidx.compose.ui.text.AnnotatedString.Range<Any>
                val content = wrapper.item
                // Only links without styles get these; a Url returns early, before the Clickable
                // check.
                if (content is androidx.compose.ui.text.LinkAnnotation.Url) {
                    if (content.styles == null) {
                        return wrapper.copy(item = androidx.compose.ui.text.LinkAnnotation.Url(content.url, owner, content.linkInteractionListener))
                    }
                }
                if (content is androidx.compose.ui.text.LinkAnnotation.Clickable) {
                    if (content.styles == null) {
                        wrapper = wrapper.copy(item = androidx.compose.ui.text.LinkAnnotation.Clickable(content.tag, owner, content.linkInteractionListener))
                    }
                }
                // Clickable links that already have styles, and annotations of any other type,
                // come back unchanged.
                return wrapper
            }
            20 -> {
                // Kind 20 returns DialogCallback(20, host) and does not show the dialog itself.
                val host = captured as androidx.compose.ui.window.DialogWrapper
                p1_ as androidx.compose.runtime.DisposableEffectScope
                return DialogCallback(20, host)
            }
            21 -> {
                val receiver = captured as androidx.compose.ui.semantics.SemanticsPropertyReceiver
                val modifierNode = p1_ as androidx.compose.ui.node.TraversableNode?
                val semanticsNode = modifierNode as androidx.compose.material3.internal.ParentSemanticsNode
                // semanticsConsumed is set before the node's properties are applied to the
                // receiver, and semantics are invalidated after; the body returns false every
                // time.
                LibraryFields.write(semanticsNode, "semanticsConsumed", true)
                semanticsNode.properties.invoke(receiver)
                semanticsNode.invalidateSemantics()
                return false
            }
            22 -> {
                // A cancelled lock waiter's handler: the app's locks take no owner.
                val holder = captured as kotlinx.coroutines.sync.Mutex
                // The lock is released for every cause, null included.
                p1_ as Throwable?
                holder.unlock(null)
                return Unit
            }
            23 -> {
                p1_ as Int
                // Kind 23 returns the captured value for any Int it is given; a non-Int argument
                // still throws.
                return captured
            }
            24 -> {
                val holder = captured as DispatchHolder
                // Kind 24 resolves the index against the holder's current value, read afresh at
                // each call.
                return holder.resolve(p1_ as Int, holder.current)
            }
            25 -> {
                val serializer = captured as PolymorphicSerializer<*>
                val builder = p1_ as ClassSerialDescriptorBuilder
                // Kind 25 fills a class descriptor with a String type element and a contextual
                // value element named after the base class: a base class Shape gives
                // kotlinx.serialization.Polymorphic<Shape>, and one without a simple name gives
                // Polymorphic<null>.
                builder.element("type", String.serializer().descriptor)
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
                        SerialKind.CONTEXTUAL,
                    ),
                )
                // Annotations already on the builder are replaced with an empty list.
                builder.annotations = emptyList()
                return Unit
            }
            26 -> {
                // Kind 26 looks up the item at the given index in the captured holder.
                return (captured as MarkerHolder).itemAt(p1_ as Int)
            }
            27 -> {
                // Kind 27 turns a drag into a LazyListState scroll; the delta is negated on entry
                // and the consumed part is negated again on return.
                val state = captured as androidx.compose.foundation.lazy.LazyListState
                var delta = -(p1_ as Float)
                // Toward an end the list cannot move to, the delta becomes 0 and the state is left
                // untouched.
                if (delta < 0.0f && !state.canScrollForward || delta > 0.0f && !state.canScrollBackward) {
                    delta = 0.0f
                } else {
                    // Precondition: at most half a pixel may be left over from earlier scrolls,
                    // since any larger remainder is consumed or dropped below.
                    if (!(Math.abs(state.pendingScroll) <= 0.5f)) {
                        throw IllegalStateException("entered drag with non-zero pending scroll")
                    }
                    state.pendingScroll += delta
                    if (Math.abs(state.pendingScroll) > 0.5f) {
                        val pending = state.pendingScroll
                        // Only whole pixels are applied: pending 3.7 rounds to 4. The current
                        // layout is shifted without remeasuring when it can be, using the
                        // lookahead flag.
                        val steps = pending.roundToInt()
                        var measured: androidx.compose.foundation.lazy.LazyListMeasureResult? =
                            ((LibraryFields.read(state, "layoutInfoState") as androidx.compose.runtime.MutableState<*>).value as androidx.compose.foundation.lazy.LazyListMeasureResult).copyWithScrollDeltaWithoutRemeasure(steps, !state.lookahead)
                        if (measured != null) {
                            val approach = state.approachResult
                            // When an approach layout exists it must shift too; if it cannot,
                            // measured is cleared so the list is remeasured instead.
                            if (approach != null) {
                                val approachMoved = approach.copyWithScrollDeltaWithoutRemeasure(steps, true)
                                if (approachMoved != null) {
                                    state.approachResult = approachMoved
                                } else {
                                    measured = null
                                }
                            }
                        }
                        if (measured != null) {
                            // Applying the shifted result and writing the placement invalidator
                            // makes placement run again; onScrolled gets how much pendingScroll
                            // fell during the apply.
                            state.applyMeasureResult(measured, state.lookahead, true)
                            (LibraryFields.read(state, "placementScopeInvalidator") as androidx.compose.runtime.MutableState<Unit>).value = Unit
                            state.onScrolled(pending - state.pendingScroll, measured)
                        } else {
                            // Without a shifted result the list is remeasured through its
                            // remeasurement, if one is attached, and onScrolled gets the current
                            // layoutInfo.
                            val layoutNode = state.remeasurement
                            layoutNode?.forceRemeasure()
                            state.onScrolled(pending - state.pendingScroll, state.layoutInfo)
                        }
                    }
                    // A remainder above half a pixel went unused: it is taken off delta and
                    // dropped. A drag of -3.5 with 0.2 pending gives delta 3.5 and pending 3.7; if
                    // 2.0 stays unused, -1.5 is returned.
                    if (!(Math.abs(state.pendingScroll) <= 0.5f)) {
                        delta -= state.pendingScroll
                        state.pendingScroll = 0.0f
                    }
                }
                return -delta
            }
            // Kind 28 records the argument as a read of the captured composition.
            28 -> {
                // The Recomposer's read observer of a composition.
                (captured as androidx.compose.runtime.ControlledComposition).recordReadOf(p1_ as Any)
                return Unit
            }
            else -> {
                // The default body finishes a Recomposer's effect job: the job's cause is wrapped
                // in a CancellationException and the shutdown is settled under the Recomposer's
                // stateLock.
                val recomposer = captured as androidx.compose.runtime.Recomposer
                val cause = p1_ as Throwable?
                val cancellation = CancellationException("Recomposer effect job completed")
                cancellation.initCause(cause)
                // stateLock must be present; the !! throws NullPointerException if it reads null.
                synchronized(LibraryFields.read(recomposer, "stateLock")!!) {
                    val job = LibraryFields.read(recomposer, "runnerJob") as kotlinx.coroutines.Job?
                    if (job != null) {
                        recomposer.stateFlow.value = androidx.compose.runtime.Recomposer.State.ShuttingDown
                        job.cancel(cancellation)
                        LibraryFields.write(recomposer, "workContinuation", null)
                        job.invokeOnCompletion(DispatchingLambda(14, recomposer, cause) as (Throwable?) -> Unit)
                    } else {
                        // Without a runner job there is nothing to wait for: the wrapped cause is
                        // stored as closeCause and the state goes straight to ShutDown.
                        LibraryFields.write(recomposer, "closeCause", cancellation)
                        recomposer.stateFlow.value = androidx.compose.runtime.Recomposer.State.ShutDown
                    }
                }
                return Unit
            }
        }
    }
}

/**
 * Fields the libraries keep private, read and written as their own lambdas read them: foundation's
 * border node and its cache (kind 6's draw-with-cache), ScrollState (kind 7), ScrollingLogic (kind 12), ScrollableNode (kind 11) and LazyListState
 * (kind 27), material3's text field indicator line (kind 16) and parent semantics node (kind 21), and compose runtime's Recomposer (the
 * last kind: its effect job's completion).
 */
private object LibraryFields {
    /**
     * Looks up the field declared on the owner's own runtime class, not its superclasses, and
     * makes it accessible on every call; an unknown name throws NoSuchFieldException.
     */
    fun read(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(owner)

    /**
     * Writes the same way; a value whose type does not fit the field throws
     * IllegalArgumentException.
     */
    fun write(owner: Any, name: String, value: Any?) =
        owner.javaClass.getDeclaredField(name).also { it.isAccessible = true }.set(owner, value)

    /** A library's own suspend lambda, built as its code builds it (kind 14). */
    fun job(className: String, vararg args: Any?): suspend kotlinx.coroutines.CoroutineScope.() -> Unit =
        Class.forName(className).declaredConstructors.single().also { it.isAccessible = true }.newInstance(*args)
            as suspend kotlinx.coroutines.CoroutineScope.() -> Unit

    /**
     * Takes whichever declared method with that name and argument count comes first in
     * declaredMethods, so overloads of equal arity are not told apart; no match throws
     * NoSuchElementException.
     */
    fun call(owner: Any, name: String, vararg args: Any?): Any? =
        owner.javaClass.declaredMethods.first { it.name == name && it.parameterCount == args.size }
            .also { it.isAccessible = true }.invoke(owner, *args)
}

/** ScrollingLogic's private outer scope, scroll source and scroll step (kind 12). */
private val androidx.compose.foundation.gestures.ScrollingLogic.origin: Any?
    get() = LibraryFields.read(this, "outerStateScope")

/**
 * The latest scroll source is read as an Int.
 */
private val androidx.compose.foundation.gestures.ScrollingLogic.extent: Int
    get() = LibraryFields.read(this, "latestScrollSource") as Int

/**
 * Calls performScroll by that exact name with three arguments and returns the packed Offset.
 */
private fun androidx.compose.foundation.gestures.ScrollingLogic.map(scope: Any?, delta: Long, source: Int): Long =
    LibraryFields.call(this, "performScroll-3eAAhYA", scope, delta, source) as Long

/** ScrollableNode's private content-in-view node and its private focus tracking (kind 11). */
private val androidx.compose.foundation.gestures.ScrollableNode.viewport: androidx.compose.foundation.gestures.ContentInViewNode
    get() = LibraryFields.read(this, "contentInViewNode") as androidx.compose.foundation.gestures.ContentInViewNode

/**
 * coordinates reads and writes the private focusedChild field.
 */
private var androidx.compose.foundation.gestures.ContentInViewNode.coordinates: androidx.compose.ui.layout.LayoutCoordinates?
    get() = LibraryFields.read(this, "focusedChild") as androidx.compose.ui.layout.LayoutCoordinates?
    set(value) = LibraryFields.write(this, "focusedChild", value)

/**
 * pendingCheck reads and writes childWasMaxVisibleBeforeViewportShrunk.
 */
private var androidx.compose.foundation.gestures.ContentInViewNode.pendingCheck: Boolean
    get() = LibraryFields.read(this, "childWasMaxVisibleBeforeViewportShrunk") as Boolean
    set(value) = LibraryFields.write(this, "childWasMaxVisibleBeforeViewportShrunk", value)

/**
 * needsUpdate reads and writes trackingFocusedChild.
 */
private var androidx.compose.foundation.gestures.ContentInViewNode.needsUpdate: Boolean
    get() = LibraryFields.read(this, "trackingFocusedChild") as Boolean
    set(value) = LibraryFields.write(this, "trackingFocusedChild", value)

/**
 * The viewport size is kept as a packed Long and passed on as is to isFullyVisible.
 */
private val androidx.compose.foundation.gestures.ContentInViewNode.lastSize: Long
    get() = LibraryFields.read(this, "viewportSize") as Long

/**
 * Returns the focused child's bounds as the library method reports them; on null, kind 11 skips
 * the visibility check.
 */
private fun androidx.compose.foundation.gestures.ContentInViewNode.visibleBounds(): androidx.compose.ui.geometry.Rect? =
    LibraryFields.call(this, "getFocusedChildBounds") as androidx.compose.ui.geometry.Rect?

private fun androidx.compose.foundation.gestures.ContentInViewNode.isFullyVisible(bounds: androidx.compose.ui.geometry.Rect, size: Long): Boolean =
    LibraryFields.call(this, "isMaxVisible-O0kMr_c", bounds, size) as Boolean

/**
 * Launches the node's animation through its private launchAnimation, with no arguments.
 */
private fun androidx.compose.foundation.gestures.ContentInViewNode.requestUpdate() {
    LibraryFields.call(this, "launchAnimation")
}

/** LazyListState's private scroll state, read as its own onScroll (kind 27) reads it. */
private var androidx.compose.foundation.lazy.LazyListState.pendingScroll: Float
    get() = LibraryFields.read(this, "scrollToBeConsumed") as Float
    set(value) = LibraryFields.write(this, "scrollToBeConsumed", value)

/**
 * Reads hasLookaheadOccurred; kind 27 passes its negation when shifting the main layout and passes
 * it as is when applying the result.
 */
private val androidx.compose.foundation.lazy.LazyListState.lookahead: Boolean
    get() = LibraryFields.read(this, "hasLookaheadOccurred") as Boolean

/**
 * approachLayoutInfo may be null; kind 27 shifts it only when present.
 */
private var androidx.compose.foundation.lazy.LazyListState.approachResult: androidx.compose.foundation.lazy.LazyListMeasureResult?
    get() = LibraryFields.read(this, "approachLayoutInfo") as androidx.compose.foundation.lazy.LazyListMeasureResult?
    set(value) = LibraryFields.write(this, "approachLayoutInfo", value)

/**
 * Unlike LibraryFields.call, this looks the method up by exact parameter types, a primitive float
 * and the layout info, so an overload taking other types is never picked.
 */
private fun androidx.compose.foundation.lazy.LazyListState.onScrolled(delta: Float, info: androidx.compose.foundation.lazy.LazyListLayoutInfo) {
    androidx.compose.foundation.lazy.LazyListState::class.java
        .getDeclaredMethod("notifyPrefetchOnScroll", Float::class.javaPrimitiveType, androidx.compose.foundation.lazy.LazyListLayoutInfo::class.java)
        .also { it.isAccessible = true }.invoke(this, delta, info)
}

/** The Recomposer's private state flow, read as its effect job's completion (the last kind) reads it. */
private val androidx.compose.runtime.Recomposer.stateFlow: kotlinx.coroutines.flow.MutableStateFlow<androidx.compose.runtime.Recomposer.State>
    get() = LibraryFields.read(this, "_state") as kotlinx.coroutines.flow.MutableStateFlow<androidx.compose.runtime.Recomposer.State>

/** Foundation's private shrink of a corner radius by the stroke width (Border.kt), called as kind 6 calls it. */
private fun shrinkCorner(radius: androidx.compose.ui.geometry.CornerRadius, width: Float): androidx.compose.ui.geometry.CornerRadius =
    androidx.compose.ui.geometry.CornerRadius(Class.forName("androidx.compose.foundation.BorderKt").declaredMethods
        .first { it.name == "access\$shrink-Kibmq7A" }.invoke(null, radius.packedValue, width) as Long)
