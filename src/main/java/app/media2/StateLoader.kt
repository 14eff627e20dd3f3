/*
 * Runs a suspend loader and stores its result in a Compose state. With kind 0 any exception
 * propagates, while other kinds swallow ordinary exceptions and keep the previous value.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException

internal class StateLoader(
    private val block: suspend () -> LoadResult,
    private val state: MutableState<LoadResult?>,
    private val kind: Int,
) {
    suspend fun load() {
        when (kind) {
            0 -> {
                state.value = block()
            }
            else -> {
                // Failures are ignored and leave the current value in place
                try {
                    state.value = block()
                } catch (e: CancellationException) {
                    // Rethrowing keeps coroutine cancellation working.
                    throw e
                } catch (e: Exception) {
                }
            }
        }
    }
}
