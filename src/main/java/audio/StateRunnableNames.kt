package audio

import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import java.util.concurrent.Executor
import player.PlayerController

// The library members StateRunnable's kinds read and set (R8 merged the libraries' runnables
// there): the player's skip-silence flag, and CameraX's camera, recorder, audio source and camera
// control states, which the libraries keep private. The libraries hand them in.

/** The player as the audio renderer's skip-silence change reaches it: its flag and its listeners. */
interface AudioPlayer : PlayerController {
    var skipSilenceEnabled: Boolean
    val listeners: ListenerSet<Player.Listener>
}

/** The player listeners' skip-silence event (kind 1 of the events R8 merged under one class). */
class SkipSilenceEvent(@JvmField val enabled: Boolean, @JvmField val kind: Int) : ListenerSet.Event<Player.Listener> {
    override fun invoke(listener: Player.Listener) {
        listener.onSkipSilenceEnabledChanged(enabled)
    }
}

/** A camera's active-resuming mode, its state (4: waiting to open) and its forced open. */
interface CameraActivation {
    var activeResumingMode: Boolean
    val state: Int
    fun tryForceOpen(fromScheduledReopen: Boolean)
}

/** What holds the recorder whose audio source went silent or came back. */
interface RecorderHandle {
    val recorder: RecorderAudio
}

/** The recorder's view of its audio source's silence, and the status update a change sends. */
interface RecorderAudio {
    var audioSourceSilenced: Boolean
    fun updateInProgressStatusEvent()
}

/** An audio source with its encoder's state. */
interface AudioSourceHolder {
    val encoder: AudioEncoderState
}

/** An audio encoder's mute flag, its state (2: started) and the notice a change sends. */
interface AudioEncoderState {
    var muted: Boolean
    val state: Int
    fun notifyMuted()
}

/** A camera control's active flag, its pending update, the camera's control, executor and completer. */
interface CameraControlState {
    var active: Boolean
    var pendingUpdate: Boolean
    val cameraControl: Camera2CameraControlImpl
    val executor: Executor
    var completer: CallbackToFutureAdapter.Completer<Any?>?
}
