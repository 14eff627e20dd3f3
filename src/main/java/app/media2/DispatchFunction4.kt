package app.media2

import android.graphics.Typeface
import android.text.Spannable
import kotlinx.coroutines.launch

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
                val entity = this.first as CatchupRequest
                val context = this.second as kotlin.coroutines.CoroutineContext
                val db = p1 as CategoryDatabase
                val truncated = p2 as String
                val action = p3 as () -> Any?
                val callAction = ContextCallAction(2, context)
                CategoryDatabase.checkState()
                db.writableDatabase(callAction)
                // Tries the lookup without waiting first. A non-null result is returned directly.
                val result = db.writeGate()
                    .runIfAvailable(
                        callAction,
                        MediaLookupTask(
                            db,
                            truncated,
                            entity,
                            callAction,
                            action,
                            0,
                        ),
                    ) as CatchupResult?
                if (result != null) {
                    return result
                }
                // Nothing was returned without waiting, so run the lookup under the gate's lock
                val gate = db.writeGate()
                return WriteGate.runLocked(
                    gate.lock,
                    callAction,
                    MediaLookupTask(
                        db,
                        callAction,
                        truncated,
                        entity,
                        action,
                    ),
                ) as CatchupResult
            }

            // Resets r0, then acts only when l0 accepts the session. Tracker o0 is created once,
            // and q0 keeps the coroutine from being launched more than once.
            1 -> {
                val controller = this.first as k1.i0_2
                val intentSender = this.second as lh.a_2
                val session = p1 as androidx.compose.ui.input.pointer.PointerInputChange
                val layoutHolder = p2 as androidx.compose.ui.input.pointer.PointerInputChange
                val offset = p3 as j3.b_2
                controller.r0 = 0L
                if (controller.l0.invoke(session) as Boolean) {
                    if (!controller.q0) {
                        if (controller.o0 == null) {
                            controller.o0 = kd.ge_2.a(
                                2147483647,
                                6,
                                null,
                            )
                        }
                        controller.q0 = true
                        controller.B0().launch(block = k1.h0_2(
                                controller,
                                null,
                            ))
                    }
                    kd.bd_2.a(intentSender, session, 0L)
                    val trackedOffset = j3.b_2.e(
                        layoutHolder.c,
                        offset.a,
                    )
                    val tracker = controller.o0
                    tracker?.j(
                        k1.o_2(
                            trackedOffset,
                        ),
                    )
                }
                return Unit
            }

            // Chooses the target for a settling page: density when it snaps, velocity otherwise.
            2 -> {
                val state = this.first as u1.x_2
                val value = this.second as z4.m_2

                val proposedOffset = p1 as Float
                val velocity = p2 as Float
                val density = p3 as Float
                var shouldSnap = ld.b0_2.b(state, proposedOffset)
                // The snap decision is inverted only for horizontal layouts that are not
                // left-to-right.
                val defaultOffset = state.l().e === k1.a1_2.Vertical ||
                    value === z4.m_2.Ltr
                if (!defaultOffset) {
                    shouldSnap = !shouldSnap
                }
                val pageSize = state.l().b
                // A zero page size yields 0 rather than dividing by zero.
                val decayPageFraction = if (pageSize == 0) {
                    0.0f
                } else {
                    ld.b0_2.a(state) / pageSize
                }
                // toInt truncates toward zero, so 2.7 gives 0.7 and -1.3 gives -0.3.
                val pageOffset = decayPageFraction - decayPageFraction.toInt()
                val positionalThreshold = state.q.Z(l1.k_2.a)

                // 0 means the offset is within the threshold, 1 means a positive offset and 2
                // means a negative one.
                val direction = when {
                    Math.abs(proposedOffset) < positionalThreshold -> 0
                    proposedOffset > 0.0f -> 1
                    else -> 2
                }

                when (direction) {
                    0 -> {
                        shouldSnap = if (Math.abs(pageOffset) > 0.5f) {
                            shouldSnap
                        } else {
                            val maxDistance = Math.min(
                                state.q.Z(u1.a0_2.a),
                                (state.n()).toFloat() / 2.0f,
                            )
                            val maxDistanceRatio =
                                Math.abs(maxDistance / state.n())
                            // Past the distance ratio the decision flips. Otherwise it snaps
                            // unless the velocity magnitude is below the density magnitude.
                            if (Math.abs(decayPageFraction) >= maxDistanceRatio) {
                                !shouldSnap
                            } else {
                                !(Math.abs(velocity) < Math.abs(density))
                            }
                        }
                        return if (shouldSnap) density else velocity
                    }

                    1 -> return density
                    2 -> return velocity
                }
                return 0.0f
            }

            else -> {
                val spannable = this.first as Spannable
                val textHolder = this.second as j2.r0_2

                val textStyleSpan = p1 as n4.f0_2
                val spanStart = p2 as Int
                val spanEnd = p3 as Int
                val fontFamily = textStyleSpan.f_3
                // Missing weight, style or synthesis fall back to fixed defaults.
                val fontWeight = textStyleSpan.c ?: androidx.compose.ui.text.font.FontWeight.Normal
                val fontStyle = textStyleSpan.d?.a ?: 0
                val fontSynthesis = textStyleSpan.e?.a ?: 65535
                val resolver = textHolder.V as v4.c_2
                val result = (resolver.Y as r4.j).b(
                    fontFamily,
                    fontWeight,
                    fontStyle,
                    fontSynthesis,
                )
                // A result that is not r4.d0_2 is resolved through ta.m_2 and cached in
                // resolver.d0 for later calls.
                val typeface = if (result !is r4.d0_2) {
                    val description = ta.m_2(
                        result,
                        resolver.d0,
                    )
                    resolver.d0 = description
                    description.X as Typeface
                } else {
                    result.U as Typeface
                }
                // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not styled.
                spannable.setSpan(
                    q4.b_2(1, typeface),
                    spanStart,
                    spanEnd,
                    33,
                )
                return Unit
            }
        }
    }
}
