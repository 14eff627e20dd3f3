/*
 * Each kind is a one-shot coroutine body that clears a flag or message after a fixed wait, or
 * loops forever writing the current time.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Resets a transient state after a delay; kinds 2 and 3 refresh a timestamp every 30 seconds instead.
class StatusTicker(
    val state: MutableState<Any?>,
    val kind: Int
) {
    /**
     * The state is cast to the type the kind expects, so a kind paired with the wrong state type
     * throws ClassCastException.
     */
    suspend fun run(): Unit = when (kind) {
        // Only a true flag is waited on and cleared; a false flag returns at once.
        0 -> if (state.value as Boolean) {
            delay(1_500)
            state.value = false
        } else Unit
        1 -> if (state.value as Boolean) {
            delay(2_000)
            state.value = false
        } else Unit
        2 -> {
            // The first refresh comes 30 seconds after start, not at start, and the loop ends only
            // when the coroutine is cancelled during a delay.
            delay(30_000)
            while (true) { state.value = System.currentTimeMillis(); delay(30_000) }
        }
        3 -> {
            delay(30_000)
            while (true) {
                val now = System.currentTimeMillis()
                state.value = now
                delay(30_000)
            }
        }
        // A null message returns at once. Otherwise the state is set to null after 900 ms, even if
        // it was replaced during the wait.
        4 -> if ((state.value as String?) != null) {
            delay(900)
            state.value = null
        } else Unit
        5 -> if ((state.value as String?) != null) {
            delay(4_000)
            state.value = null
        } else Unit
        6 -> if ((state.value as String?) != null) {
            delay(950)
            state.value = null
        } else Unit
        7 -> if ((state.value as String?) != null) {
            delay(2_600)
            state.value = null
        } else Unit
        // The state is read as a nullable Long, so a Boolean or String here throws.
        8 -> if ((state.value as Long?) != null) {
            delay(1_800)
            state.value = null
        } else Unit
        9 -> if (state.value as Boolean) {
            delay(1_500)
            state.value = false
        } else Unit
        else -> if ((state.value as String?) != null) {
            delay(900)
            state.value = null
        } else Unit
    }
}
