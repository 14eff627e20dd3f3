@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import android.graphics.Typeface
import android.text.Spannable
import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.gestures.DragGestureNode
import androidx.compose.foundation.gestures.snapping.calculateFinalSnappingBound
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.android.style.TypefaceSpan
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import kotlinx.coroutines.channels.Channel

/**
 * One callable shared by several call sites. id picks the branch, first and second are captured
 * values, and p1 to p3 are the call arguments.
 */
class DispatchFunction4(
    val id: Int,
    val first: Any?,
    val second: Any?,
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (this.id) {
            0 -> {
                val entity = this.first as RayChannelGroupRequest
                val context = this.second as kotlin.coroutines.CoroutineContext
                val db = p1 as CategoryDatabase
                val truncated = p2 as String
                val action = p3 as () -> Any?
                val callAction = ContextCallAction(2, context)
                db.assertWorkerThread()
                db.writableDatabase(callAction)
                // Reads the page under the gate's group lock without building a search not yet
                // saved (stage 0; runGroupWrite, a reading by shape). A page found is returned
                // directly.
                val result = db.writeGate
                    .runGroupWrite(
                        callAction,
                        MediaLookupTask(
                            db,
                            truncated,
                            entity,
                            callAction,
                            action,
                            0,
                        ),
                    ) as Page?
                if (result != null) {
                    return result
                }
                // No page without building the search, so run the lookup under the gate's lock
                val gate = db.writeGate
                return GroupWriteLocks.acquireAndRun(
                    gate.lock,
                    callAction,
                    MediaLookupTask(
                        db,
                        callAction,
                        truncated,
                        entity,
                        action,
                    ),
                ) as Page
            }

            // foundation's DragGestureNode drag start (its initializePointerInputNode's onDragStart):
            // resets the node's offset, then acts only when canDrag accepts the down change. The
            // event channel is created once, and the node's event loop is launched once.
            1 -> {
                val controller = this.first as DragGestureNode
                val intentSender = this.second as VelocityTracker
                val session = p1 as PointerInputChange
                val layoutHolder = p2 as PointerInputChange
                val offset = p3 as Offset
                setHiddenField(controller, "nodeOffset", 0L)
                val canDrag = hiddenCall(DragGestureNode::class.java, controller, "getCanDrag") as (PointerInputChange) -> Boolean
                if (canDrag.invoke(session)) {
                    if (!(hiddenField(controller, "isListeningForEvents") as Boolean)) {
                        if (hiddenField(controller, "channel") == null) {
                            setHiddenField(controller, "channel", Channel<DragEvent>(Channel.UNLIMITED))
                        }
                        // Sets isListeningForEvents and launches the node's event loop.
                        hiddenCall(DragGestureNode::class.java, controller, "startListeningForEvents")
                    }
                    intentSender.addPointerInputChange(session, Offset.Zero)
                    val trackedOffset = layoutHolder.position - offset
                    val tracker = hiddenField(controller, "channel") as Channel<DragEvent>?
                    tracker?.trySend(
                        DragEvent.DragStarted(
                            trackedOffset,
                        ),
                    )
                }
                return Unit
            }

            // foundation's pager fling target: calculateFinalSnappingBound with the default 0.5
            // positional threshold, for the fling velocity and the lower and upper bounds.
            2 -> {
                val state = this.first as PagerState
                val value = this.second as LayoutDirection
                return calculateFinalSnappingBound(state, value, 0.5f, p1 as Float, p2 as Float, p3 as Float)
            }

            else -> {
                val spannable = this.first as Spannable
                // AndroidParagraphIntrinsics' resolveTypeface: its font family resolver's answer,
                // a typeface that can still change kept in the intrinsics' resolvedTypefaces.
                val textHolder = this.second as (FontFamily?, FontWeight, FontStyle, FontSynthesis) -> Typeface

                val textStyleSpan = p1 as SpanStyle
                val spanStart = p2 as Int
                val spanEnd = p3 as Int
                // Missing weight, style or synthesis fall back to fixed defaults.
                val typeface = textHolder.invoke(
                    textStyleSpan.fontFamily,
                    textStyleSpan.fontWeight ?: FontWeight.Normal,
                    textStyleSpan.fontStyle ?: FontStyle.Normal,
                    textStyleSpan.fontSynthesis ?: FontSynthesis.All,
                )
                // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not styled.
                spannable.setSpan(
                    TypefaceSpan(typeface),
                    spanStart,
                    spanEnd,
                    33,
                )
                return Unit
            }
        }
    }
}
