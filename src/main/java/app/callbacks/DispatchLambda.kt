@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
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
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupPositionProvider
import coil.disk.DiskLruCache
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.AndroidUiFrameClock
import androidx.lifecycle.Lifecycle
import app.compose.ContentLambda
import app.coroutines.ScopeContext
import app.geometry.OffsetOps
import app.math.Rounding
import app.measure.LayoutKey
import app.measure.StateHolder2
import app.platform.BillingPlan
import app.platform.DisposableHandleLambda
import app.platform.EmptyContentHolder
import app.platform.ResolutionBuilder
import app.platform.composition
import app.platform.content
import app.platform.isBuilt
import app.platform.lifecycle
import app.platform.ViewIdMatcher
import app.platform.ViewOwner
import app.platform.ViewSearch
import app.platform.ViewTreeOwners
import app.popup.PopupHandle
import app.session.SessionEntry
import app.state.MutableValue
import app.ui.callbacks.LayoutScope
import app.ui.callbacks.WeakRef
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
     * Each kind casts value, first and second to its own types, so a mismatched kind throws
     * ClassCastException on the first cast.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> run {
                val scope = value as LayoutScope
                val nodeState = first as NodeState
                // Rulers are written only while something observes them; with no observers nothing
                // is marked measured.
                if (nodeState.rulerState.observers.count() > 0) {
                    scope.measured = true
                    val ownerView = scope.ownerView
                    val frame = ownerView.frame()
                    // The packed placeholder marks an offset that was never set.
                    if (OffsetOps.matches(scope.cachedMin, 9223372034707292159L)) {
                        scope.cachedMin = Rounding.round(frame.offsetOf(0L))
                        scope.cachedTime = frame.packedSize()
                    }
                    // Pending resends are flushed before the size is read, so the rulers below use
                    // the current frame size.
                    ownerView.layout().resendPending.flush()
                    val size = frame.packedSize()
                    val rulerValues = (second as NodeHolder).rulerValues
                    // The size is packed with width in the high 32 bits and height in the low 32,
                    // e.g. 0x00000064000000C8 gives width 100 and height 200.
                    val width = (size shr 32).toInt()
                    val height = (size and 0xffffffffL).toInt()
                    for (group in androidx.compose.ui.layout.b_2.b) {
                        // Every group must have a value here; a missing one throws
                        // NullPointerException.
                        val layoutValue = rulerValues.get(group)!! as LayoutValue
                        val keyValue = group as LayoutKeyValue
                        androidx.compose.ui.layout.b_2.a(scope, keyValue.startRuler, layoutValue.startInsets, width, height)
                        // Start and end rulers are always written, source and target only while
                        // the value is animating.
                        if (layoutValue.animating.value as Boolean) {
                            androidx.compose.ui.layout.b_2.a(scope, layoutValue.sourceRuler, layoutValue.sourceInsets, width, height)
                            androidx.compose.ui.layout.b_2.a(scope, layoutValue.targetRuler, layoutValue.targetInsets, width, height)
                        }
                        androidx.compose.ui.layout.b_2.a(scope, keyValue.endRuler, layoutValue.endInsets, width, height)
                    }
                    if (nodeState.rulerState.rectStates.isNotEmpty()) {
                        val rectStates = nodeState.rulerState.rectStates
                        val content = rectStates.content
                        val count = rectStates.size
                        // Rect states and rulers are paired by index, so both lists must keep the
                        // same order and length.
                        for (index in 0 until count) {
                            val state = content[index] as MutableValue<*>
                            val bounds = nodeState.rulerState.rulers.get(index) as PlacementBounds
                            val rect = state.value as Rect
                            scope.setValue(bounds.leftRuler(), rect.left)
                            scope.setValue(bounds.topRuler(), rect.top)
                            scope.setValue(bounds.rightRuler(), rect.right)
                            scope.setValue(bounds.bottomRuler(), rect.bottom)
                        }
                    }
                }
                Unit
            }
            1 -> run {
                val previous = value as Modifier
                val current = first as LayoutNode
                current.modifier = previous.then(second as Modifier)
                Unit
            }
            2 -> run {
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
                applicationContext.registerComponentCallbacks(callbacks)
                DisposableHandleLambda(0, context, callbacks)
            }
            4 -> run {
                val context = first as Context
                val applicationContext = context.applicationContext
                val callbacks = second as ComponentCallbacks
                applicationContext.registerComponentCallbacks(callbacks)
                DisposableHandleLambda(1, context, callbacks)
            }
            5 -> EmptyContentHolder(first as ScopeContext, IndexedLambda(7, second as ViewOwner))
            6 -> run {
                val holder = first as EmptyContentHolder
                synchronized(holder.lock) {
                    // Cancelled is set under the same lock that guards the session list before the
                    // entries are cleared.
                    holder.cancelled = true
                    val sessions = holder.sessions
                    val items = sessions.items
                    val size = sessions.size
                    for (index in 0 until size) {
                        // Entries already collected through the weak reference are skipped.
                        val entry = (items[index] as WeakRef).get() as SessionEntry?
                        if (entry != null) {
                            val job = entry.job
                            if (job != null) {
                                entry.cancel(job)
                                // The job is cleared after cancelling, so a later pass never
                                // cancels it twice.
                                entry.job = null
                            }
                        }
                    }
                    holder.sessions.clear()
                }
                // The session is reset outside the lock, after every entry has been cancelled.
                val session = (second as ViewOwner).session
                session.pending.set(null)
                session.channel.close()
                Unit
            }
            7 -> run {
                val scheduler = first as AndroidUiDispatcher
                val frame = second as Choreographer.FrameCallback
                synchronized(scheduler.lock) {
                    // Removal holds the scheduler lock, the same lock that guards the callbacks
                    // list.
                    scheduler.toRunOnFrame.remove(frame)
                }
                Unit
            }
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
                val matcher = ViewIdMatcher(nextFocusForwardId, 1)
                var target: View? = null
                var previous: View? = null
                while (true) {
                    // The search at each level excludes the child just climbed out of, so that
                    // subtree is not searched again.
                    val found = ViewSearch.findMatching(current, matcher, previous)
                    // The climb stops at the root view or at the first parent that is not a View.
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
                // A null expected view with nothing found also yields true.
                target === (second as View?)
            }
            10 -> run {
                val owners = value as ViewTreeOwners
                val content = second as Function2<*, *, *>
                val builder = first as ResolutionBuilder
                // Once built, the content is no longer replaced.
                if (!builder.isBuilt) {
                    val lifecycle = owners.lifecycleOwner.lifecycle
                    builder.content = content
                    // The first call only stores the content and starts observing the lifecycle.
                    // Later calls set it on the composition only when the lifecycle is at least
                    // CREATED, and otherwise just keep it.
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
                // The provider is set before the position update so the update reads the new
                // provider.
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
                // Queued segments are drained first, and the thread sleeps 100 ms after each one.
                // Three queued segments block for 300 ms before the given segment is handled.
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
                    segment.capture(strategy.replayScopes)
                }
                // This runs whether or not the segment was a created one.
                strategy.currentSegment = -1
                FileUtils.deleteRecursively(second as File)
                Unit
            }
            15 -> run {
                val cache = first as DiskLruCache
                val editor = second as DiskLruCache.Editor
                // The abort holds the cache's monitor.
                synchronized(cache) { editor.abort() }
                Unit
            }
            16 -> run {
                MeasurePolicy.placeDefault(
                    value as MeasurePolicy,
                    first as MeasureResultHolder,
                    (second as LayoutKey).layerBlock
                )
                Unit
            }
            17 -> run {
                MeasurePolicy.placeDefault(
                    value as MeasurePolicy,
                    first as MeasureResultHolder,
                    (second as StateHolder2).layerBlock
                )
                Unit
            }
            else -> run {
                val event = value as MotionEvent
                val holder = second as PointerInteropFilter
                // Action 0 is ACTION_DOWN. Only a down event decides the dispatch state from the
                // handler's result. Other events still reach the handler, but the state is left as
                // it is.
                if (event.actionMasked == 0) {
                    (first as PointerInputFilter).dispatchState =
                        if (holder.onTouchEvent.invoke(event)) {
                            DispatchToView.Dispatching
                        } else {
                            DispatchToView.NotDispatching
                        }
                } else {
                    holder.onTouchEvent.invoke(event)
                }
                Unit
            }
        }
    }
}
