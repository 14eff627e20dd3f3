/*
 * Runs one of many unrelated one-argument callbacks, with `kind` choosing the body and `first` and
 * `second` holding the values that body captured. The callbacks cover inset and cutout ruler
 * writing, modifier chaining, layer placement, component-callback registration, text-input session
 * setup and teardown, frame-callback removal, a forward-focus check, composition content, popup
 * positioning, replay segment capture, disk-cache editor abort, and touch forwarding. Each branch
 * casts `first`, `second` and the argument to the types it expects, so a holder built with the
 * wrong kind for its values fails with a ClassCastException when invoked. Most branches return
 * Unit. Kinds 3 and 4 return a disposable handle, kind 5 returns a session, kind 9 returns a
 * Boolean and kind 11 returns a popup handle.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class, androidx.compose.ui.text.InternalTextApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.callbacks

import android.content.ComponentCallbacks
import android.content.Context
import android.graphics.Rect
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.graphics.BlockGraphicsLayerModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputFilter
import androidx.compose.ui.input.pointer.PointerInteropFilter
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.InsetsListener
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.RulerScope
import androidx.compose.ui.node.WeakReference
import androidx.compose.ui.platform.AndroidPlatformTextInputSession
import androidx.compose.ui.platform.PlatformTextInputMethodRequest
import androidx.compose.ui.text.input.NullableInputConnectionWrapper
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupPositionProvider
import coil.disk.DiskLruCache
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.AndroidUiFrameClock
import androidx.lifecycle.Lifecycle
import app.compose.ContentLambda
import app.platform.BillingPlan
import app.platform.DisposableHandleLambda
import app.platform.ResolutionBuilder
import app.platform.composition
import app.platform.content
import app.platform.isBuilt
import app.platform.lifecycle
import app.platform.ViewIdMatcher
import app.platform.ViewSearch
import app.platform.ViewTreeOwners
import app.popup.PopupHandle
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.capture.CaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.util.FileUtils
import java.io.File
import java.util.Date
import kotlin.jvm.internal.Lambda

// Each kind is the body of a different one-argument lambda.
class DispatchLambda(val kind: Int, val first: Any?, val second: Any?) :
    Lambda<Any?>(1),
    (Any?) -> Any? {

    /**
     * Kinds 3 to 8, 11 and 15 ignore `value` and work only on the captured pair. Any kind outside
     * 0..17 falls through to the touch-forwarding branch at the end.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> run {
                // Compose's window insets rulers (WindowInsetsRulers.android's ruler lambda): the
                // node and its insets listener as the served compose ui keeps them.
                val scope = value as RulerScope
                val nodeState = first as Modifier.Node
                // The generation is copied into previousGeneration before the check, so a node
                // whose generation is still 0 writes no rulers at all. With generation 2 the check
                // passes and every ruler below is written.
                nodeState.previousGeneration = nodeState.generation.intValue
                // Rulers are written only once the insets have been applied (a generation above 0).
                if (nodeState.previousGeneration > 0) {
                    // Every call to provideInsetsValues gets the same width and height, taken from
                    // the coordinates of the ruler scope.
                    val size = scope.coordinates.size
                    val rulerValues = (second as InsetsListener).insetsValues
                    val width = size.width
                    val height = size.height
                    for (group in animatableInsetsRulers) {
                        // The `!!` requires insetsValues to hold an entry for every group in
                        // animatableInsetsRulers. A missing entry throws a NullPointerException.
                        val layoutValue = rulerValues.get(group)!!
                        provideInsetsValues(scope, group.current, layoutValue.packed("getCurrent-hdzbrEE"), width, height)
                        // Current and maximum rulers are always written, source and target only
                        // while the value is animating.
                        if (layoutValue.isAnimating) {
                            provideInsetsValues(scope, layoutValue.source, layoutValue.packed("getSourceValueInsets-hdzbrEE"), width, height)
                            provideInsetsValues(scope, layoutValue.target, layoutValue.packed("getTargetValueInsets-hdzbrEE"), width, height)
                        }
                        provideInsetsValues(scope, group.maximum, layoutValue.packed("getMaximum-hdzbrEE"), width, height)
                    }
                    // Cutout rect states and cutoutRulers are paired by index, so cutoutRulers
                    // must have at least as many entries as cutoutRects.
                    if (nodeState.cutoutRects.isNotEmpty()) {
                        val rectStates = nodeState.cutoutRects
                        val content = rectStates.content
                        val count = rectStates.size
                        // Only the first `size` slots of the backing content array are read.
                        for (index in 0 until count) {
                            val state = content[index] as MutableState<*>
                            val bounds = nodeState.cutoutRulers.get(index)
                            // Integer rect edges become float ruler values. For example, a rect of
                            // 0, 0, 1080, 80 gives left 0f, top 0f, right 1080f and bottom 80f.
                            val rect = state.value as Rect
                            with(scope) {
                                bounds.left provides rect.left.toFloat()
                                bounds.top provides rect.top.toFloat()
                                bounds.right provides rect.right.toFloat()
                                bounds.bottom provides rect.bottom.toFloat()
                            }
                        }
                    }
                }
                Unit
            }
            1 -> run {
                val previous = value as Modifier
                val current = first as LayoutNode
                // The argument's elements come first and the captured modifier is appended. With
                // `value` as padding and `second` as background, the node gets
                // padding.then(background).
                current.modifier = previous.then(second as Modifier)
                Unit
            }
            2 -> run {
                // The placeable is placed at offset 0,0 in its parent, with the layer block read
                // from the captured modifier when the placement runs.
                with(value as Placeable.PlacementScope) {
                    (first as Placeable).placeWithLayer(
                        0,
                        0,
                        layerBlock = (second as BlockGraphicsLayerModifier).layerBlock
                    )
                }
                Unit
            }
            3 -> run {
                val context = first as Context
                val applicationContext = context.applicationContext
                val callbacks = second as ComponentCallbacks
                // Callbacks are registered on the application context, not on the given context.
                // The returned handle keeps the original context and the callbacks.
                applicationContext.registerComponentCallbacks(callbacks)
                DisposableHandleLambda(0, context, callbacks)
            }
            4 -> run {
                val context = first as Context
                val applicationContext = context.applicationContext
                val callbacks = second as ComponentCallbacks
                applicationContext.registerComponentCallbacks(callbacks)
                // This differs from kind 3 only in the kind number given to the returned handle.
                DisposableHandleLambda(1, context, callbacks)
            }
            // Compose's text input method session (AndroidPlatformTextInputSession.startInputMethod):
            // kind 5 makes the session of a request, kind 6 disposes it when the input ends.
            5 -> newInputMethodSession(first as PlatformTextInputMethodRequest, IndexedLambda(7, second as AndroidPlatformTextInputSession))
            6 -> run {
                val holder = first as Any
                synchronized(holder.sessionLock) {
                    // Disposed is set under the same lock that guards the connections before the
                    // entries are cleared.
                    holder.sessionDisposed = true
                    val sessions = holder.connections
                    val items = sessions.content
                    val size = sessions.size
                    for (index in 0 until size) {
                        // A cleared weak reference yields null, and that entry is skipped rather
                        // than disposed.
                        val entry = (items[index] as WeakReference<*>).get() as NullableInputConnectionWrapper?
                        entry?.disposeDelegate()
                    }
                    // The list is emptied only after every live wrapper has had its delegate
                    // disposed.
                    holder.connections.clear()
                }
                // The input is stopped outside the lock, after every connection has been disposed.
                (second as AndroidPlatformTextInputSession).textInputService.stopInput()
                Unit
            }
            7 -> run {
                val scheduler = first as AndroidUiDispatcher
                val frame = second as Choreographer.FrameCallback
                // The pending frame callback is removed under the same scheduler lock that guards
                // toRunOnFrame.
                synchronized(scheduler.lock) {
                    scheduler.toRunOnFrame.remove(frame)
                }
                Unit
            }
            // Unlike kind 7, this removes the callback from the clock's choreographer itself
            // rather than from the dispatcher's pending list.
            8 -> run {
                (first as AndroidUiFrameClock).choreographer
                    .removeFrameCallback(second as Choreographer.FrameCallback)
                Unit
            }
            9 -> run {
                // Searches upwards from the view until the forward-focus target is found.
                var current = value as View
                val root = first as View
                val nextFocusForwardId = current.nextFocusForwardId
                // The target id is read once from the starting view, and the same matcher is
                // reused at each level of the climb.
                val matcher = ViewIdMatcher(nextFocusForwardId, 1)
                var target: View? = null
                var previous: View? = null
                while (true) {
                    // The child that the climb just left is passed as the third argument to each
                    // search.
                    val found = ViewSearch.findMatching(current, matcher, previous)
                    // The climb stops in three cases: a match is found, the root is reached, or
                    // the parent is not a View. In the last case target stays null. At the root
                    // the search result is stored even when it is null.
                    if (found == null && current !== root) {
                        val parent = current.parent
                        if (parent is View) {
                            previous = current
                            current = parent
                            continue
                        }
                    } else {
                        target = found
                    }
                    break
                }
                // The result is true only when the found target is the same instance as `second`.
                // If no target is found and `second` is null, the result is also true.
                target === (second as View?)
            }
            10 -> run {
                val owners = value as ViewTreeOwners
                val content = second as Function2<*, *, *>
                val builder = first as ResolutionBuilder
                // Once the builder is built, the call does nothing, so content given later is
                // ignored.
                if (!builder.isBuilt) {
                    val lifecycle = owners.lifecycleOwner.lifecycle
                    builder.content = content
                    // On the first call the builder adopts the owners' lifecycle and observes it,
                    // and content is not applied here. On later calls content is applied at once
                    // only if that lifecycle is CREATED, STARTED or RESUMED. Below that, only the
                    // stored content changes.
                    if (builder.lifecycle == null) {
                        builder.lifecycle = lifecycle
                        lifecycle.addObserver(builder)
                    } else if (lifecycle.currentState >= Lifecycle.State.CREATED) {
                        val composition = builder.composition
                        val plan = BillingPlan(builder, content, 1)
                        composition.setContent(ContentLambda(plan, true, 1330788943))
                    }
                }
                Unit
            }
            11 -> run {
                val tracker = first as PopupLayout
                // The provider is set before updatePosition so that the position is computed with
                // the new provider.
                tracker.positionProvider = second as PopupPositionProvider
                tracker.updatePosition()
                PopupHandle()
            }
            12 -> run {
                with(value as Placeable.PlacementScope) {
                    (first as Placeable).placeWithLayer(
                        0,
                        0,
                        layerBlock = (second as Modifier.Node).currentLayerBlock
                    )
                }
                Unit
            }
            13 -> run {
                val segment = value as CaptureStrategy.ReplaySegment
                val strategy = first as BufferCaptureStrategy
                val pending = strategy.bufferedSegments
                val hub = strategy.replayScopes
                // Queued segments are captured in order, oldest first. The calling thread sleeps
                // 100 ms after each one, including the last. With three queued segments that is
                // three captures and about 300 ms of blocking.
                var next = pending.removeFirstOrNull()
                while (next != null) {
                    next.capture(hub)
                    next = pending.removeFirstOrNull()
                    Thread.sleep(100L)
                }
                // The callback runs only for a created segment; other segments are dropped after
                // the queue drains.
                if (segment is CaptureStrategy.ReplaySegment.Created) {
                    segment.capture(hub)
                    // The callback receives the replay timestamp of the segment just captured.
                    val callback = second as (Date) -> Unit
                    val timestamp = segment.replay.timestamp
                    callback.invoke(timestamp)
                }
                Unit
            }
            14 -> run {
                val segment = value as CaptureStrategy.ReplaySegment
                val strategy = first as SessionCaptureStrategy
                if (segment is CaptureStrategy.ReplaySegment.Created) {
                    // A created segment is captured with the strategy's own scopes.
                    segment.capture(strategy.replayScopes)
                }
                // This runs whether or not the segment was a created one.
                strategy.currentSegment = -1
                // The captured file or directory and everything under it are deleted after the
                // segment index is reset.
                FileUtils.deleteRecursively(second as File)
                Unit
            }
            15 -> run {
                val cache = first as DiskLruCache
                val editor = second as DiskLruCache.Editor
                // The abort runs while holding the cache's monitor, so it is serialized with other
                // code that synchronizes on the same cache.
                synchronized(cache) { editor.abort() }
                Unit
            }
            // The same layer placements as kinds 2 and 12, in their default-argument form.
            16 -> run {
                with(value as Placeable.PlacementScope) {
                    (first as Placeable).placeWithLayer(0, 0, layerBlock = (second as BlockGraphicsLayerModifier).layerBlock)
                }
                Unit
            }
            17 -> run {
                with(value as Placeable.PlacementScope) {
                    (first as Placeable).placeWithLayer(0, 0, layerBlock = (second as Modifier.Node).currentLayerBlock)
                }
                Unit
            }
            else -> run {
                val event = value as MotionEvent
                val holder = second as PointerInteropFilter
                // Action 0 is ACTION_DOWN. Only the down event's handler result sets the dispatch
                // state: true gives Dispatching and false gives NotDispatching.
                if (event.actionMasked == 0) {
                    (first as PointerInputFilter).dispatchState =
                        if (holder.onTouchEvent.invoke(event)) {
                            DispatchToView.Dispatching
                        } else {
                            DispatchToView.NotDispatching
                        }
                } else {
                    // For every other action the handler still runs but its result is discarded,
                    // so the state chosen at the down event holds for the rest of the gesture.
                    holder.onTouchEvent.invoke(event)
                }
                Unit
            }
        }
    }
}
