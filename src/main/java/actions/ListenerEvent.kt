package actions

/** A listener event R8 merged with others under one class (DispatchTask kind 5 sends kind 19). */
class ListenerEvent(val kind: Int)

/** A task run outside the frame (DispatchTask kind 12). */
typealias FrameTask = () -> Unit
