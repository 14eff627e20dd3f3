/*
 * Two-argument callbacks, chosen by kind, that read stateHolder or write into it. The suppressions
 * allow calls to the internal material3 calculateTransformOrigin.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.material3.calculateTransformOrigin
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntRect

// Two-argument callbacks that write into stateHolder; kind selects the callback.
class StateUpdater6(val stateHolder: MutableState<Any?>, val kind: Int) : (Any?, Any?) -> Any? {
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            // Only reads state. It resolves the cue at this position through the stored CueSource,
            // and gives EmptyCue when none is stored.
            0 -> {
                val position = p1 as Long
                val state = p2 as PlaybackState
                val cs = stateHolder.value as CueSource?
                return if (cs != null) cs.resolve(position, state) else EmptyCue
            }

            // Stores the code and the name as one Pair, so observers see both change together.
            1 -> {
                val code = p1 as String
                val name = p2 as String
                stateHolder.value = Pair(code, name)
                return Unit
            }

            2 -> {
                val value = calculateTransformOrigin(p1 as IntRect, p2 as IntRect)
                stateHolder.value = value
                return Unit
            }
        }

        // Any kind other than 0 to 2 ends up here and does the same as kind 2.
        val value = calculateTransformOrigin(p1 as IntRect, p2 as IntRect)
        stateHolder.value = value
        return Unit
    }
}
