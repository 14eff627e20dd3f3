package app.media2

import android.net.Uri
import app.layout.PlacementAction

/**
 * kind selects the branch, and the type of captured depends on it. Arguments are cast per branch,
 * so a mismatch fails at the cast.
 */
class DispatchFunction3(
    val kind: Int,
    val captured: Any?,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * This constructor always selects kind 5. owner is not stored.
     */
    constructor(mutex: pj.c_2, owner: pj.b_2) : this(5, mutex)

    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        when (kind) {
            0 -> return stalkerEpisodeUrl(captured, first, second, third)
            1 -> {
                val dispatcher = captured as LambdaDispatcher
                val error = first as Throwable
                dispatcher.invoke(error)
                return Unit
            }
            2 -> {
                val node = captured as h2.e_2
                var start = first as Int
                var end = second as Int
                val skipMapping = third as Boolean
                // When skipMapping is false, both endpoints are mapped through node.q0.
                if (!skipMapping) {
                    start = node.q0.j(start)
                }
                if (!skipMapping) {
                    end = node.q0.j(end)
                }
                var changed = false
                if (node.o0) {
                    // The current selection is packed as start in the high and end in the low 32 bits.
                    val selection = node.l0.b
                    // Nothing happens when the range already equals the current selection.
                    if (start != (selection shr 32).toInt() || end != (selection and 0xffffffffL).toInt()) {
                        // min and max allow a reversed range. Both ends must lie within the text
                        // length.
                        if (Math.min(start, end) >= 0 && Math.max(start, end) <= node.l0.a.V.length) {
                            // A non-empty range that was mapped takes this path. A collapsed or
                            // unmapped range resets state instead.
                            if (!skipMapping && start != end) {
                                node.r0.h(true)
                            } else {
                                val state = node.r0
                                state.s(false)
                                state.p(y1.e0_2.None)
                            }
                            node.m0.v.invoke(s4.w(node.l0.a, n4.e0_2.b(start, end), null))
                            changed = true
                        } else {
                            val state = node.r0
                            state.s(false)
                            state.p(y1.e0_2.None)
                        }
                    }
                }
                // true only when a new range was passed to node.m0.v.
                return changed
            }
            3 -> {
                val onPosition = captured as (Any?) -> Any?
                val change = second as androidx.compose.ui.input.pointer.PointerInputChange
                val position = change.position
                onPosition(position)
                return Unit
            }
            4 -> {
                val sizeProvider = captured as () -> Any?
                val scope = first as androidx.compose.ui.layout.MeasureScope
                val measurable = second as androidx.compose.ui.layout.Measurable
                val constraints = third as androidx.compose.ui.unit.Constraints
                val size = (sizeProvider() as z4.f_2).U
                val packed = constraints.a
                val minHeight = z4.b_2.f(if (!z4.f_2.a(size, Float.NaN)) scope.h0(size) else 0, packed)
                val placeable = measurable.measure(z4.a_2.a(constraints.a, 0, 0, minHeight, 0, 11))
                return scope.layout(placeable.width, placeable.height, emptyMap(), PlacementAction(placeable, 10))
            }
            5 -> {
                // h is set to null before g(null) runs.
                val mutex = captured as pj.c_2
                pj.c_2.h.set(mutex, null)
                mutex.g(null)
                return Unit
            }
            6 -> {
                val semaphore = captured as kotlinx.coroutines.sync.Semaphore
                semaphore.release()
                return Unit
            }
            else -> {
                val layoutState = captured as y1.l1_2
                val scope = first as androidx.compose.ui.layout.MeasureScope
                val measurable = second as androidx.compose.ui.layout.Measurable
                val constraints = third as androidx.compose.ui.unit.Constraints
                val size = layoutState.f
                val packed = constraints.a
                val minWidth = z4.a_2.j(packed)
                val current = constraints.a
                val placeable = measurable.measure(
                    z4.a_2.a(
                        packed,
                        kd.t0.h((size shr 32).toInt(), minWidth, z4.a_2.h(current)),
                        0,
                        kd.t0.h((size and 0xffffffffL).toInt(), z4.a_2.i(current), z4.a_2.g(current)),
                        0,
                        10,
                    )
                )
                return scope.layout(placeable.width, placeable.height, emptyMap(), PlacementAction(placeable, 13))
            }
        }
    }
}
