/*
 * Performs one of two suspend updates, chosen by the constructor used. The first sets a progress
 * state to a ProgressUiState built from width and message, with its flag false. The second scrolls
 * by width and stores the distance actually consumed in a float ref.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import androidx.compose.foundation.gestures.ScrollScope

internal class StateUpdater private constructor(
    private val mode: Int,
    private val width: Float,
    private val message: String?,
    private val target: Any?,
) {
    constructor(width: Float, message: String, state: MutableState<ProgressUiState>) : this(0, width, message, state)

    constructor(consumed: Ref.FloatRef, width: Float) : this(1, width, null, consumed)

    @Suppress("UNCHECKED_CAST")
    suspend fun invoke(receiver: Any?) {
        when (mode) {
            0 -> (target as MutableState<ProgressUiState>).value = ProgressUiState(width, message as String, false)
            else -> (target as Ref.FloatRef).element = (receiver as ScrollScope).scrollBy(width)
        }
    }
}
