package device

// A library's controller and its callback, as DispatchTask kinds 0 and 1 read them (R8 merged the
// library's own runnables there); the library hands them in, the app makes none.

interface DeviceController {
    val state: Int
    fun stop(release: Boolean)
    fun restart()
}

interface ControllerCallback {
    val controller: DeviceController
}
