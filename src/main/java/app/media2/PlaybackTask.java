/*
 * Builds deferred actions for the player UI. Each invoke either launches a coroutine job in a
 * given scope, plays a channel on an ExoPlayer, or resets the volume controls, and results are
 * written into Compose MutableState holders. The constructor supplies the objects and states, and
 * invoke reads them back through casts that match that kind. Launched jobs receive the same state
 * holders, so they can report progress and results after invoke has returned. Invoking again
 * repeats the action, except that kind 0 is guarded by a started flag.
 */
package app.media2;

import android.content.SharedPreferences;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.List;

/**
 * Runs one of five actions chosen by kind, which each constructor fixes: 0 in the session
 * constructor, 1 in the source-select one, 2 in the channel-request one, 3 in the ExoPlayer one
 * and 4 in the VolumeController one. Which objects the shared fields hold depends on kind, so
 * invoke() casts them per branch.
 */
public final class PlaybackTask implements kotlin.jvm.functions.Function0 {
    /**
     * Decides both how invoke casts the shared fields and which action runs.
     */
    public final int kind;
    /**
     * The main collaborator: the session in kinds 0, 1 and 2, the player in kind 3, and the volume
     * controller in kind 4.
     */
    public final Object owner;
    /**
     * The coroutine scope in kinds 0, 1 and 2, the media item in kind 3, and the player in kind 4.
     */
    public final Object context;
    /**
     * thirdExtra holds text in kinds 1 and 3, channel options in kind 2, preferences in kind 4,
     * and a state holder in kind 0.
     */
    public final Object thirdExtra;
    /**
     * fourthExtra is a state holder in kinds 0 and 4, a completion callback in kind 1, and text in
     * kind 3; in kind 2 it is an untyped value forwarded to the job as is.
     */
    public final Object fourthExtra;
    /**
     * fifthExtra is a state holder in kinds 0 and 4, a result callback in kind 1, and text in
     * kinds 2 and 3.
     */
    public final Object fifthExtra;
    /**
     * firstState through sixthState are MutableState holders in every kind; firstState is the
     * started flag in kind 0 and the value cleared in kind 1.
     */
    public final androidx.compose.runtime.MutableState firstState;
    public final androidx.compose.runtime.MutableState secondState;
    public final androidx.compose.runtime.MutableState thirdState;
    public final androidx.compose.runtime.MutableState fourthState;
    public final androidx.compose.runtime.MutableState fifthState;
    public final androidx.compose.runtime.MutableState sixthState;
    /**
     * firstExtra is the submit function in kind 1 and a state holder elsewhere. secondExtra is the
     * source record in kind 1, the channel source in kind 2, the panel mode state in kind 3, and a
     * state holder in kinds 0 and 4.
     */
    public final Object firstExtra;
    public final Object secondExtra;

    /**
     * Kind 3 constructor: arguments map one to one onto fields, with the player as owner and the
     * media item as context.
     */
    public PlaybackTask(ExoPlayer player, MediaItem media, String thirdExtra, String fourthExtra, String fifthExtra,
            androidx.compose.runtime.MutableState firstState, androidx.compose.runtime.MutableState secondState, androidx.compose.runtime.MutableState thirdState,
            androidx.compose.runtime.MutableState fourthState, androidx.compose.runtime.MutableState fifthState, androidx.compose.runtime.MutableState sixthState,
            androidx.compose.runtime.MutableState firstExtra, androidx.compose.runtime.MutableState secondExtra) {
        kind = 3;
        owner = player;
        context = media;
        this.thirdExtra = thirdExtra;
        this.fourthExtra = fourthExtra;
        this.fifthExtra = fifthExtra;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.firstExtra = firstExtra;
        this.secondExtra = secondExtra;
    }

    /**
     * Every branch returns Unit; launched jobs run after this returns, so their failures do not
     * reach the caller.
     */
    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object fourthExtra = this.fourthExtra;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object fifthExtra = this.fifthExtra;
        Object secondExtra = this.secondExtra;
        Object firstExtra = this.firstExtra;
        Object thirdExtra = this.thirdExtra;
        Object context = this.context;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                {
                    RayApiClient session = (RayApiClient) owner;
                    kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) context;
                    androidx.compose.runtime.MutableState firstExtraState = (androidx.compose.runtime.MutableState) firstExtra;
                    androidx.compose.runtime.MutableState secondExtraState = (androidx.compose.runtime.MutableState) secondExtra;
                    androidx.compose.runtime.MutableState thirdExtraState = (androidx.compose.runtime.MutableState) thirdExtra;
                    androidx.compose.runtime.MutableState fourthExtraState = (androidx.compose.runtime.MutableState) fourthExtra;
                    androidx.compose.runtime.MutableState fifthExtraState = (androidx.compose.runtime.MutableState) fifthExtra;
                    List defaults = ListDefaults.items;
                    // Kind 0 starts the session job at most once: it acts only while the started
                    // flag is false and a pending entry exists.
                    androidx.compose.runtime.MutableState started = firstState;
                    if (!(Boolean) started.getValue()) {
                        androidx.compose.runtime.MutableState pending = secondState;
                        SessionEntry value = (SessionEntry) pending.getValue();
                        if (value != null) {
                            // The current key is read now, at launch, and handed to the job rather
                            // than read later.
                            String key = session.store.currentKey();
                            // The flag is set before launch, so another invoke does not start a
                            // second job even before this one runs; the flag itself is also passed
                            // to the job.
                            started.setValue(Boolean.TRUE);
                            kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                                    new SessionStartJob(session, value, key, thirdState, fourthState, pending,
                                    fifthState, sixthState, firstExtraState, secondExtraState, thirdExtraState,
                                    fourthExtraState, fifthExtraState, started, null));
                        }
                    }
                    return unit;
                }
            case 1:
                {
                    kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) context;
                    kotlin.jvm.functions.Function2 onSubmit = (kotlin.jvm.functions.Function2) firstExtra;
                    SourceRecord record = (SourceRecord) secondExtra;
                    String text = (String) thirdExtra;
                    RayApiClient session = (RayApiClient) owner;
                    kotlin.jvm.functions.Function0 onDone = (kotlin.jvm.functions.Function0) fourthExtra;
                    kotlin.jvm.functions.Function1 onResult = (kotlin.jvm.functions.Function1) fifthExtra;
                    androidx.compose.runtime.MutableState clearedState = firstState;
                    // Kind 1 clears the previous value and marks the busy state before launching,
                    // so the UI shows the new request as in progress at once.
                    clearedState.setValue(null);
                    androidx.compose.runtime.MutableState busyState = secondState;
                    IconRenderer.setBooleanState(busyState, true);
                    // The submit, done and result callbacks travel into the job together with the
                    // source record, the text and the session.
                    kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SourceSelectJob(onSubmit, record, text, session,
                            onDone, onResult, thirdState, fourthState, fifthState, clearedState, sixthState, busyState,
                            null));
                    return unit;
                }
            case 2:
                {
                    kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) context;
                    ChannelSource source = (ChannelSource) secondExtra;
                    ChannelOptions options = (ChannelOptions) thirdExtra;
                    String text = (String) fifthExtra;
                    RayApiClient session = (RayApiClient) owner;
                    androidx.compose.runtime.MutableState firstExtraState = (androidx.compose.runtime.MutableState) firstExtra;
                    // Kind 2 only launches; every state update is left to ChannelRequestJob, which
                    // gets seven state holders.
                    kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ChannelRequestJob(source, options,
                            this.fourthExtra, text, session, firstState, secondState, thirdState, fourthState,
                            fifthState, sixthState, firstExtraState, null));
                    return unit;
                }
            case 3:
                {
                    ExoPlayer player = (ExoPlayer) owner;
                    MediaItem media = (MediaItem) context;
                    String firstText = (String) thirdExtra;
                    String secondText = (String) fourthExtra;
                    String thirdText = (String) fifthExtra;
                    androidx.compose.runtime.MutableState firstExtraState = (androidx.compose.runtime.MutableState) firstExtra;
                    androidx.compose.runtime.MutableState modeState = (androidx.compose.runtime.MutableState) secondExtra;
                    // Kind 3 calls playChannel directly, with no launched job, passing the three
                    // strings and seven state holders.
                    ChannelRenderer.playChannel(player, media, firstText, secondText, thirdText, firstState,
                            secondState, thirdState, fourthState, fifthState, sixthState, firstExtraState);
                    // The panel switches to the assistant only after playChannel returns; if it
                    // throws, the mode stays as it was.
                    modeState.setValue(PanelMode.Assistant);
                    return unit;
                }
            default:
                {
                    VolumeController control = (VolumeController) owner;
                    ExoPlayer player = (ExoPlayer) context;
                    SharedPreferences preferences = (SharedPreferences) thirdExtra;
                    androidx.compose.runtime.MutableState firstExtraState = (androidx.compose.runtime.MutableState) firstExtra;
                    androidx.compose.runtime.MutableState firstValueState = (androidx.compose.runtime.MutableState) fourthExtra;
                    androidx.compose.runtime.MutableState secondExtraState = (androidx.compose.runtime.MutableState) secondExtra;
                    androidx.compose.runtime.MutableState secondValueState = (androidx.compose.runtime.MutableState) fifthExtra;
                    ControlMode mode = ControlMode.Volume;
                    com.google.gson.internal.ConfigHolder config = PlayerScreens.sharedConfig;
                    // The three mode states are set to volume control first; then the controller's
                    // sequence counter goes up by one, for example from 4 to 5.
                    firstState.setValue(mode);
                    secondState.setValue(mode);
                    thirdState.setValue(mode);
                    control.sequence += 1L;
                    DeviceVolume clip = control.lastState;
                    // Only on a fixed-volume device does the software level go back to 100 and the
                    // hardware keys pass through; otherwise the current level is kept.
                    if (clip != null && clip.fixed) {
                        control.volume = new PercentLevel(0, 3);
                        control.hwKeysEnabled = true;
                    }
                    // The refresh runs last, after any fixed-volume reset, so it sees the updated
                    // level and key setting; the two trailing true arguments are fixed for this
                    // path.
                    PlayerScreens.refreshPlayer(control, player, preferences, fourthState, fifthState, sixthState,
                            firstExtraState, firstValueState, secondExtraState, secondValueState, true, true);
                    return unit;
                }
        }
    }

    /**
     * Kind 1 constructor: the Function2, record and text land in firstExtra, secondExtra and
     * thirdExtra, and the done and result callbacks land in fourthExtra and fifthExtra.
     */
    public PlaybackTask(RayApiClient session, SourceRecord secondExtra, kotlinx.coroutines.CoroutineScope scope,
            String thirdExtra, androidx.compose.runtime.MutableState firstState, androidx.compose.runtime.MutableState secondState, androidx.compose.runtime.MutableState thirdState,
            androidx.compose.runtime.MutableState fourthState, androidx.compose.runtime.MutableState fifthState, androidx.compose.runtime.MutableState sixthState,
            kotlin.jvm.functions.Function0 fourthExtra, kotlin.jvm.functions.Function1 fifthExtra, kotlin.jvm.functions.Function2 firstExtra) {
        kind = 1;
        context = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstExtra = firstExtra;
        this.secondExtra = secondExtra;
        this.thirdExtra = thirdExtra;
        owner = session;
        this.fourthExtra = fourthExtra;
        this.fifthExtra = fifthExtra;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
    }

    /**
     * Kind 0 constructor: the session and scope fill owner and context, and the eleven state
     * holders fill the state and extra fields in order.
     */
    public PlaybackTask(RayApiClient session, kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState firstState,
            androidx.compose.runtime.MutableState secondState, androidx.compose.runtime.MutableState thirdState, androidx.compose.runtime.MutableState fourthState,
            androidx.compose.runtime.MutableState fifthState, androidx.compose.runtime.MutableState sixthState, androidx.compose.runtime.MutableState firstExtra,
            androidx.compose.runtime.MutableState secondExtra, androidx.compose.runtime.MutableState thirdExtra, androidx.compose.runtime.MutableState fourthExtra,
            androidx.compose.runtime.MutableState fifthExtra) {
        kind = 0;
        owner = session;
        context = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.firstExtra = firstExtra;
        this.secondExtra = secondExtra;
        this.thirdExtra = thirdExtra;
        this.fourthExtra = fourthExtra;
        this.fifthExtra = fifthExtra;
    }

    /**
     * Kind 4 constructor: the last four parameters arrive in the order refreshPlayer uses them
     * (firstExtra, fourthExtra, secondExtra, fifthExtra); the player goes into context and the
     * preferences into thirdExtra.
     */
    public PlaybackTask(VolumeController control, androidx.compose.runtime.MutableState firstState, androidx.compose.runtime.MutableState secondState,
            androidx.compose.runtime.MutableState thirdState, ExoPlayer player, SharedPreferences thirdExtra, androidx.compose.runtime.MutableState fourthState,
            androidx.compose.runtime.MutableState fifthState, androidx.compose.runtime.MutableState sixthState, androidx.compose.runtime.MutableState firstExtra,
            androidx.compose.runtime.MutableState fourthExtra, androidx.compose.runtime.MutableState secondExtra, androidx.compose.runtime.MutableState fifthExtra) {
        kind = 4;
        owner = control;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        context = player;
        this.thirdExtra = thirdExtra;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.firstExtra = firstExtra;
        this.fourthExtra = fourthExtra;
        this.secondExtra = secondExtra;
        this.fifthExtra = fifthExtra;
    }

    /**
     * Kind 2 constructor: the scope is the first argument and the session sits in the middle;
     * fourthExtra stays an untyped Object and is passed on that way.
     */
    public PlaybackTask(kotlinx.coroutines.CoroutineScope scope, ChannelSource secondExtra, ChannelOptions thirdExtra,
            Object fourthExtra, String fifthExtra, RayApiClient session, androidx.compose.runtime.MutableState firstState,
            androidx.compose.runtime.MutableState secondState, androidx.compose.runtime.MutableState thirdState, androidx.compose.runtime.MutableState fourthState,
            androidx.compose.runtime.MutableState fifthState, androidx.compose.runtime.MutableState sixthState, androidx.compose.runtime.MutableState firstExtra) {
        kind = 2;
        context = scope;
        this.secondExtra = secondExtra;
        this.thirdExtra = thirdExtra;
        this.fourthExtra = fourthExtra;
        this.fifthExtra = fifthExtra;
        owner = session;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.firstExtra = firstExtra;
    }
}
