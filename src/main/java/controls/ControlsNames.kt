package controls

// The player view's controls as DispatchTask kinds 20 and 21 hide and refresh them (the ui
// library's runnables R8 merged there); the library hands them in.

interface ControlsAnimator {
    fun setShowing(showing: Boolean)
}

interface ControlsView {
    fun refresh()
}

/**
 * The TV player's stack of open panels, as CueCallback kinds 0 and 1 close it after a pick: the
 * ArrayDeque PlayerContentLambda4 holds as its controlsState (Back and CinemaPanelAction's
 * closePanel take the top one off).
 */
typealias ControlsState = kotlin.collections.ArrayDeque<Any?>
