package common

import android.os.Handler

// The player's thread handlers and its state kept on two threads, as DispatchTask kinds 4 and 15
// read them (R8 merged the library's runnables there); the player library hands them in.

interface ThreadHandler {
    val handler: Handler
    fun post(runnable: Runnable): Boolean
}

interface EventDispatcher {
    val thread: Thread
    fun dispatch(id: Int, event: Any)
}

/** A value kept on the player's background thread and on the app's thread. */
interface SessionState {
    val backgroundHandler: Any?
    val appHandler: Any?
    var backgroundValue: Any?
    var appValue: Any?
}

/** Posted to the background thread: stores the new value there (kind 0). */
class StateUpdate(private val state: SessionState, private val value: Any?, private val kind: Int) : Runnable {
    override fun run() {
        state.backgroundValue = value
    }
}

/** AudioDubber's check of the app's cache folder before each block of the WAV it writes (kind 4). */
class ContextLambda(private val context: android.content.Context, private val kind: Int) : () -> Unit {
    override fun invoke() = app.media2.MediaUtils.checkFreeSpace(context.cacheDir)
}

/**
 * The call that sends one source creation attempt (its request and request id) to Ray's service and
 * answers the service's acknowledgement; SuspendContinuation8 keeps it across the send. A reading
 * from that frame alone: no file makes one.
 */
internal interface CallHandle {
    suspend fun send(request: app.media2.RaySourceCreationRequest, requestId: String): app.media2.RaySourceCreationAck
}
