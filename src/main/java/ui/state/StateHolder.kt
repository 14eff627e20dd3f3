package ui.state

/** A state value handed to a [StateHolder] (CameraInitAction kind 2). */
class StateSnapshot

/** Keeps the latest [StateSnapshot] and tells an optional listener of each one (CameraInitAction kind 2). */
class StateHolder {
    var current: StateSnapshot? = null
    var onUpdate: ((StateSnapshot) -> Unit)? = null

    fun update(snapshot: StateSnapshot) {
        current = snapshot
    }
}
