package controls

// The player view's controls as DispatchTask kinds 20 and 21 hide and refresh them (the ui
// library's runnables R8 merged there); the library hands them in.

interface ControlsAnimator {
    fun setShowing(showing: Boolean)
}

interface ControlsView {
    fun refresh()
}
