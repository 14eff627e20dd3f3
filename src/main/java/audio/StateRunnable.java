/*
 * Runnable that applies one boolean to one of five kinds of target, chosen by kind: a player's
 * skip-silence setting, a camera's active-resuming mode, a recorder's silenced audio source, an
 * audio encoder's mute, or a camera control's active state. The target must be the type its kind
 * expects, or the cast in run() fails. Kinds 0, 2 and the default branch act only when the stored
 * state differs from the value.
 */
package audio;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.core.CameraControl;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public final class StateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean value;

    public StateRunnable(Object target, boolean value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The player's event is sent only when the setting actually changes, so passing
                // the same value again sends nothing.
                PlayerComponent component = (PlayerComponent) ((AudioEventDispatcher) this.target).listener;
                boolean enabled = this.value;
                AudioPlayer player = (AudioPlayer) component.getPlayer();
                if (player.getSkipSilenceEnabled() != enabled) {
                    player.setSkipSilenceEnabled(enabled);
                    player.getListeners().sendEvent(23, new SkipSilenceEvent(enabled, 1));
                    break;
                }
                break;
            case 1:
                CameraActivation controller = (CameraActivation) this.target;
                // The mode is always stored; a forced open is tried only when the new mode is true
                // and the state is 4.
                controller.setActiveResumingMode(this.value);
                if (controller.getActiveResumingMode() && controller.getState() == 4) {
                    controller.tryForceOpen(false);
                    break;
                }
                break;
            case 2:
                RecorderHandle handle = (RecorderHandle) this.target;
                boolean silenced = this.value;
                RecorderAudio recorder = handle.getRecorder();
                // A repeated value is logged as a warning instead of updating the status event.
                if (recorder.getAudioSourceSilenced() != silenced) {
                    recorder.setAudioSourceSilenced(silenced);
                    recorder.updateInProgressStatusEvent();
                    break;
                } else {
                    androidx.camera.core.Logger.w("Recorder", "Audio source silenced transitions to the same state " + silenced);
                    break;
                }
            case 3:
                AudioSourceHolder source = (AudioSourceHolder) this.target;
                boolean flag = this.value;
                AudioEncoderState encoder = source.getEncoder();
                // The mute flag is always stored, but notification happens only while the
                // encoder's state is 2.
                encoder.setMuted(flag);
                if (encoder.getState() == 2) {
                    encoder.notifyMuted();
                    break;
                }
                break;
            default:
                CameraControlState control = (CameraControlState) this.target;
                boolean active = this.value;
                if (control.getActive() != active) {
                    control.setActive(active);
                    // Deactivating fails any pending completer with OperationCanceledException and
                    // clears it, so that completer is failed only once.
                    if (!active) {
                        CameraControl.OperationCanceledException exception = new CameraControl.OperationCanceledException("The camera control has became inactive.");
                        CallbackToFutureAdapter.Completer<Object> completer = control.getCompleter();
                        if (completer != null) {
                            completer.setException(exception);
                            control.setCompleter(null);
                            break;
                        }
                    } else if (control.getPendingUpdate()) {
                        Camera2CameraControlImpl cameraControl = control.getCameraControl();
                        // getClass() throws NullPointerException here if getCameraControl()
                        // returned null, before any future is built.
                        cameraControl.getClass();
                        // nonCancellationPropagating stops a cancel of the returned future from
                        // reaching the underlying one; the listener runs on the control's
                        // executor.
                        Futures.nonCancellationPropagating(CallbackToFutureAdapter.getFuture(new SessionUpdateResolver(24, cameraControl))).addListener(new SessionUpdateListener(22, control), (Executor) control.getExecutor());
                        // The flag is cleared once the update is scheduled, so a later activation
                        // does not schedule it again unless the flag is set anew.
                        control.setPendingUpdate(false);
                        break;
                    }
                }
                break;
        }
    }
}
