package app.media2

import androidx.compose.runtime.MutableState

/**
 * Both branches get the same three values, and kind alone picks which one runs.
 */
class TvModeAction(
    private val active: Boolean,
    private val activeState: MutableState<Int>,
    private val entryVisible: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    // Kinds 0 and 1 go back to the active TV mode; every other kind opens the TV mode menu.
    override fun invoke() {
        when (kind) {
            0, 1 -> returnToActiveTvMode(activeState, entryVisible, active)
            else -> openTvModeMenu(activeState, entryVisible, active)
        }
    }
}
