package app.media2;

import android.content.SharedPreferences;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.List;

/**
 * Runs one of five actions chosen by kind, which each constructor fixes: 0 in the session
 * constructor, 1 in the source-select one, 2 in the channel-request one, 3 in the ExoPlayer one
 * and 4 in the PlaybackControlState one. Which objects the shared fields hold depends on kind, so
 * invoke() casts them per branch.
 */
public final class PlaybackTask implements vi.Function0 {
    public final int kind;
    public final Object owner;
    public final Object context;
    public final Object thirdExtra;
    public final Object fourthExtra;
    public final Object fifthExtra;
    public final r2.MutableState firstState;
    public final r2.MutableState secondState;
    public final r2.MutableState thirdState;
    public final r2.MutableState fourthState;
    public final r2.MutableState fifthState;
    public final r2.MutableState sixthState;
    public final Object firstExtra;
    public final Object secondExtra;

    public PlaybackTask(ExoPlayer player, MediaItem media, String thirdExtra, String fourthExtra, String fifthExtra,
            r2.MutableState firstState, r2.MutableState secondState, r2.MutableState thirdState,
            r2.MutableState fourthState, r2.MutableState fifthState, r2.MutableState sixthState,
            r2.MutableState firstExtra, r2.MutableState secondExtra) {
        // Kind 3 plays a channel directly on the player and then switches the panel mode.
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

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object fourthExtra = this.fourthExtra;
        hi.Unit unit = hi.Unit.INSTANCE;
        Object fifthExtra = this.fifthExtra;
        Object secondExtra = this.secondExtra;
        Object firstExtra = this.firstExtra;
        Object thirdExtra = this.thirdExtra;
        Object context = this.context;
        Object owner = this.owner;
        // Any kind other than 0 to 3 takes the default branch, so kind 4 and unknown values behave
        // the same.
        switch (kind) {
            case 0:
                {
                    SubtitleRepository2 session = (SubtitleRepository2) owner;
                    gj.CoroutineScope scope = (gj.CoroutineScope) context;
                    r2.MutableState firstExtraState = (r2.MutableState) firstExtra;
                    r2.MutableState secondExtraState = (r2.MutableState) secondExtra;
                    r2.MutableState thirdExtraState = (r2.MutableState) thirdExtra;
                    r2.MutableState fourthExtraState = (r2.MutableState) fourthExtra;
                    r2.MutableState fifthExtraState = (r2.MutableState) fifthExtra;
                    List defaults = ListDefaults.items;
                    r2.MutableState started = firstState;
                    // Guard so the session start job is launched at most once while firstState
                    // stays true.
                    if (!(Boolean) started.getValue()) {
                        r2.MutableState pending = secondState;
                        SessionEntry value = (SessionEntry) pending.getValue();
                        // With no pending entry nothing happens and started stays false, so a
                        // later invoke can still start the session.
                        if (value != null) {
                            // The key is read here, before the job runs, so the job sees the key
                            // that was current at launch time.
                            String key = session.store.currentKey();
                            // Set before launching, not inside the job, so a second invoke
                            // arriving before the job is scheduled is turned away by the check
                            // above.
                            started.setValue(Boolean.TRUE);
                            gj.CoroutineLauncher.launch(scope, null, null,
                                    new SessionStartJob(session, value, key, thirdState, fourthState, pending,
                                    fifthState, sixthState, firstExtraState, secondExtraState, thirdExtraState,
                                    fourthExtraState, fifthExtraState, started, null), 3);
                        }
                    }
                    return unit;
                }
            case 1:
                {
                    gj.CoroutineScope scope = (gj.CoroutineScope) context;
                    vi.Function2 onSubmit = (vi.Function2) firstExtra;
                    SourceRecord record = (SourceRecord) secondExtra;
                    String text = (String) thirdExtra;
                    SubtitleRepository2 session = (SubtitleRepository2) owner;
                    vi.Function0 onDone = (vi.Function0) fourthExtra;
                    vi.Function1 onResult = (vi.Function1) fifthExtra;
                    r2.MutableState clearedState = firstState;
                    // The cleared value and busy flag are set synchronously, before the job is
                    // queued, so the UI shows the busy state at once.
                    clearedState.setValue(null);
                    r2.MutableState busyState = secondState;
                    StateUtils.setBoolean(busyState, true);
                    gj.CoroutineLauncher.launch(scope, null, null, new SourceSelectJob(onSubmit, record, text, session,
                            onDone, onResult, thirdState, fourthState, fifthState, clearedState, sixthState, busyState,
                            null), 3);
                    return unit;
                }
            case 2:
                {
                    gj.CoroutineScope scope = (gj.CoroutineScope) context;
                    ChannelSource source = (ChannelSource) secondExtra;
                    ChannelOptions options = (ChannelOptions) thirdExtra;
                    String text = (String) fifthExtra;
                    SubtitleRepository2 session = (SubtitleRepository2) owner;
                    r2.MutableState firstExtraState = (r2.MutableState) firstExtra;
                    // fourthExtra is passed through as a plain Object; this branch never casts it.
                    gj.CoroutineLauncher.launch(scope, null, null, new ChannelRequestJob(source, options,
                            this.fourthExtra, text, session, firstState, secondState, thirdState, fourthState,
                            fifthState, sixthState, firstExtraState, null), 3);
                    return unit;
                }
            case 3:
                {
                    ExoPlayer player = (ExoPlayer) owner;
                    MediaItem media = (MediaItem) context;
                    String firstText = (String) thirdExtra;
                    String secondText = (String) fourthExtra;
                    String thirdText = (String) fifthExtra;
                    r2.MutableState firstExtraState = (r2.MutableState) firstExtra;
                    r2.MutableState modeState = (r2.MutableState) secondExtra;
                    // playChannel runs on the calling thread, so the mode switch below happens
                    // only after it returns without throwing.
                    ChannelRenderer.playChannel(player, media, firstText, secondText, thirdText, firstState,
                            secondState, thirdState, fourthState, fifthState, sixthState, firstExtraState);
                    modeState.setValue(PanelMode.Assistant);
                    return unit;
                }
            default:
                {
                    PlaybackControlState control = (PlaybackControlState) owner;
                    ExoPlayer player = (ExoPlayer) context;
                    SharedPreferences preferences = (SharedPreferences) thirdExtra;
                    r2.MutableState firstExtraState = (r2.MutableState) firstExtra;
                    r2.MutableValueState firstValueState = (r2.MutableValueState) fourthExtra;
                    r2.MutableState secondExtraState = (r2.MutableState) secondExtra;
                    r2.MutableValueState secondValueState = (r2.MutableValueState) fifthExtra;
                    ControlMode mode = ControlMode.Volume;
                    com.google.gson.internal.ConfigHolder config = PlayerScreens.sharedConfig;
                    // All three states get the same Volume mode before the player refresh.
                    firstState.setValue(mode);
                    secondState.setValue(mode);
                    thirdState.setValue(mode);
                    // Bumped on every invocation, even when the clip check below does nothing.
                    control.changeCount += 1L;
                    ClipInfo clip = control.clip;
                    // The range is reset only for an active clip; with no clip or an inactive one
                    // the current range is kept.
                    if (clip != null && clip.active) {
                        control.range = new IntSpan(0, 3);
                        control.rangeReset = true;
                    }
                    PlayerScreens.refreshPlayer(control, player, preferences, fourthState, fifthState, sixthState,
                            firstExtraState, firstValueState, secondExtraState, secondValueState, true, true);
                    return unit;
                }
        }
    }

    /**
     * Kind 1 constructor; note that its parameter order differs from the field order.
     */
    public PlaybackTask(SubtitleRepository2 session, SourceRecord secondExtra, gj.CoroutineScope scope,
            String thirdExtra, r2.MutableState firstState, r2.MutableState secondState, r2.MutableState thirdState,
            r2.MutableState fourthState, r2.MutableState fifthState, r2.MutableState sixthState,
            vi.Function0 fourthExtra, vi.Function1 fifthExtra, vi.Function2 firstExtra) {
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

    public PlaybackTask(SubtitleRepository2 session, gj.CoroutineScope scope, r2.MutableState firstState,
            r2.MutableState secondState, r2.MutableState thirdState, r2.MutableState fourthState,
            r2.MutableState fifthState, r2.MutableState sixthState, r2.MutableState firstExtra,
            r2.MutableState secondExtra, r2.MutableState thirdExtra, r2.MutableState fourthExtra,
            r2.MutableState fifthExtra) {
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
     * Kind 4 constructor; it fills the default branch of invoke().
     */
    public PlaybackTask(PlaybackControlState control, r2.MutableState firstState, r2.MutableState secondState,
            r2.MutableState thirdState, ExoPlayer player, SharedPreferences thirdExtra, r2.MutableState fourthState,
            r2.MutableState fifthState, r2.MutableState sixthState, r2.MutableState firstExtra,
            r2.MutableValueState fourthExtra, r2.MutableState secondExtra, r2.MutableValueState fifthExtra) {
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
     * Kind 2 constructor; fourthExtra may be any object.
     */
    public PlaybackTask(gj.CoroutineScope scope, ChannelSource secondExtra, ChannelOptions thirdExtra,
            Object fourthExtra, String fifthExtra, SubtitleRepository2 session, r2.MutableState firstState,
            r2.MutableState secondState, r2.MutableState thirdState, r2.MutableState fourthState,
            r2.MutableState fifthState, r2.MutableState sixthState, r2.MutableState firstExtra) {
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
