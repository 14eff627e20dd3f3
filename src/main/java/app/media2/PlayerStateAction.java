package app.media2;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import io.garronor.ray.R;

/**
 * Decides what one press does. It either requests subtitles, closes the subtitle menu, clears
 * pending text and resumes, or toggles play/pause. Every path ends by closing the subtitle menu.
 */
public final class PlayerStateAction implements vi.a_2 {
    public final RayApiClient dubbingSource;
    public final ExoPlayer player;
    public final r2.b1_2 sessionFlag;
    public final b3.v_2 audioSink;
    public final b3.v_2 trackSelector;
    public final r2.b1_2 scrollState;
    public final r2.b1_2 menuState;
    public final r2.b1_2 chapterState;
    public final r2.b1_2 bufferState;
    public final r2.b1_2 retryState;
    public final r2.b1_2 speedState;
    public final r2.b1_2 titleState;
    public final r2.b1_2 favouriteState;
    public final r2.b1_2 loadingState;
    public final r2.b1_2 volumeState;
    public final RequestIdentity translationSource;
    public final r2.b1_2 pendingTextState;
    public final TimeshiftState playerState;
    public final ContentLanguageStore settingsStore;
    public final Context appContext;
    public final MediaItem sourceInfo;
    public final SubtitleCache navigator;
    public final ii.k_2 chapterList;
    public final gj.y_2 coroutineScope;
    public final r2.b1_2 queueState;
    public final r2.b1_2 toastState;
    public final r2.b1_2 dialogState;
    public final r2.b1_2 sheetState;
    public final r2.b1_2 cinemaModeState;
    public final r2.b1_2 historyState;
    public final r2.b1_2 durationState;
    public final r2.b1_2 positionState;
    public final r2.b1_2 playPauseState;
    public final boolean isDismissed;
    public final vi.a_2 onDismiss;
    public final r2.b1_2 shuffleState;
    public final r2.b1_2 captionStyle;
    public final r2.b1_2 errorState;
    public final r2.b1_2 loopState;
    public final r2.b1_2 dubbingEnabled;
    public final r2.b1_2 captionVisibility;
    public final r2.z0_2 captionSaver;
    public final r2.z0_2 cinemaModeSaver;
    public final r2.b1_2 subtitleState;
    public final r2.b1_2 subtitleVisibility;
    public final r2.b1_2 selectedTrackState;
    public final r2.b1_2 translationEnabled;

    /**
     * Every holder is stored as given. invoke reads values when it runs, so it sees the state at
     * press time, not at construction.
     */
    public PlayerStateAction(TimeshiftState playerState, boolean isDismissed, ExoPlayer player, r2.b1_2 sessionFlag, r2.b1_2 loadingState, r2.b1_2 titleState, r2.b1_2 subtitleState, RequestIdentity translationSource, RayApiClient dubbingSource, MediaItem sourceInfo, vi.a_2 onDismiss, ContentLanguageStore settingsStore, gj.y_2 coroutineScope, r2.b1_2 volumeState, b3.v_2 trackSelector, b3.v_2 audioSink, r2.b1_2 subtitleVisibility, r2.b1_2 captionStyle, r2.b1_2 dubbingEnabled, r2.b1_2 translationEnabled, r2.b1_2 speedState, r2.b1_2 positionState, r2.b1_2 durationState, r2.b1_2 bufferState, r2.b1_2 errorState, r2.b1_2 retryState, r2.b1_2 loopState, r2.b1_2 shuffleState, r2.b1_2 pendingTextState, r2.b1_2 selectedTrackState, r2.b1_2 menuState, r2.b1_2 chapterState, r2.b1_2 playPauseState, ii.k_2 chapterList, r2.b1_2 queueState, r2.b1_2 historyState, r2.b1_2 favouriteState, r2.b1_2 cinemaModeState, r2.z0_2 cinemaModeSaver, r2.b1_2 scrollState, r2.b1_2 captionVisibility, r2.z0_2 captionSaver, Context appContext, r2.b1_2 toastState, r2.b1_2 dialogState, r2.b1_2 sheetState, SubtitleCache navigator) {
        this.playerState = playerState;
        this.isDismissed = isDismissed;
        this.player = player;
        this.sessionFlag = sessionFlag;
        this.loadingState = loadingState;
        this.titleState = titleState;
        this.subtitleState = subtitleState;
        this.translationSource = translationSource;
        this.dubbingSource = dubbingSource;
        this.sourceInfo = sourceInfo;
        this.onDismiss = onDismiss;
        this.settingsStore = settingsStore;
        this.coroutineScope = coroutineScope;
        this.volumeState = volumeState;
        this.trackSelector = trackSelector;
        this.audioSink = audioSink;
        this.subtitleVisibility = subtitleVisibility;
        this.captionStyle = captionStyle;
        this.dubbingEnabled = dubbingEnabled;
        this.translationEnabled = translationEnabled;
        this.speedState = speedState;
        this.positionState = positionState;
        this.durationState = durationState;
        this.bufferState = bufferState;
        this.errorState = errorState;
        this.retryState = retryState;
        this.loopState = loopState;
        this.shuffleState = shuffleState;
        this.pendingTextState = pendingTextState;
        this.selectedTrackState = selectedTrackState;
        this.menuState = menuState;
        this.chapterState = chapterState;
        this.playPauseState = playPauseState;
        this.chapterList = chapterList;
        this.queueState = queueState;
        this.historyState = historyState;
        this.favouriteState = favouriteState;
        this.cinemaModeState = cinemaModeState;
        this.cinemaModeSaver = cinemaModeSaver;
        this.scrollState = scrollState;
        this.captionVisibility = captionVisibility;
        this.captionSaver = captionSaver;
        this.appContext = appContext;
        this.toastState = toastState;
        this.dialogState = dialogState;
        this.sheetState = sheetState;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke() {
        r2.b1_2 sessionFlag = this.sessionFlag;
        boolean busy = CinemaTvPlayerScreenKt.getBusy(sessionFlag);
        ExoPlayer player = this.player;
        r2.b1_2 pendingTextState = this.pendingTextState;
        r2.b1_2 playPauseState = this.playPauseState;
        r2.b1_2 cinemaModeState = this.cinemaModeState;
        r2.z0_2 cinemaModeSaver = this.cinemaModeSaver;
        r2.b1_2 captionVisibility = this.captionVisibility;
        r2.z0_2 captionSaver = this.captionSaver;
        // Stays null. It serves as the stage when playerState is null, and as the last
        // TvPlaybackAction argument.
        PlaybackStatus status = null;
        r2.b1_2 loadingState;
        // loadingState is only assigned when busy is true. The subtitle request below passes this
        // local, not the field.
        if (busy && !CinemaTvPlayerScreenKt.getEnabled(loadingState = this.loadingState)) {
            TimeshiftState playerState = this.playerState;
            // A null playerState yields a null stage. That is not Starting, so the subtitle branch
            // is taken.
            if ((playerState != null ? playerState.stage : status) != PlaybackStatus.Starting) {
                r2.b1_2 titleState = this.titleState;
                String value = (String) titleState.getValue();
                // With no title nothing is requested, and the menu is still closed at the end.
                if (value != null) {
                    r2.b1_2 subtitleState = this.subtitleState;
                    String value1 = (String) subtitleState.getValue();
                    // falls back to the title when no subtitle text is set
                    String label = value1 == null ? value : value1;
                    CinemaTvPlayerScreenKt.requestSubtitles(this.translationSource, this.dubbingSource, this.sourceInfo, this.onDismiss, this.settingsStore, this.coroutineScope, this.volumeState, player, this.trackSelector, this.audioSink, this.subtitleVisibility, this.captionStyle, this.dubbingEnabled, loadingState, this.translationEnabled, this.speedState, this.positionState, this.durationState, this.bufferState, this.errorState, this.retryState, sessionFlag, this.loopState, this.shuffleState, this.pendingTextState, this.selectedTrackState, this.menuState, this.chapterState, this.playPauseState, this.chapterList, this.queueState, this.historyState, this.favouriteState, this.cinemaModeState, this.cinemaModeSaver, playerState, titleState, this.scrollState, this.captionVisibility, this.captionSaver, this.appContext, this.toastState, this.dialogState, this.sheetState, subtitleState, this.navigator, value, label);
                }
            } else {
                CinemaTvPlayerScreenKt.hideSubtitleMenu(cinemaModeState, cinemaModeSaver);
            }
        } else if (this.isDismissed) {
            CinemaTvPlayerScreenKt.hideSubtitleMenu(cinemaModeState, cinemaModeSaver);
        } else if (((String) pendingTextState.getValue()) != null) {
            pendingTextState.setValue(null);
            b7.h0_2 exoPlayer = (b7.h0_2) player;
            exoPlayer.V();
            exoPlayer.l();
        } else {
            b7.h0_2 exoPlayer = (b7.h0_2) player;
            // state 4 is "ended": restart from the beginning
            if (exoPlayer.M() == 4) {
                exoPlayer.n(5, 0L);
                exoPlayer.l();
            } else if (exoPlayer.K()) {
                exoPlayer.k();
            } else {
                exoPlayer.l();
            }
            // Read back from the player after the call, so the stored flag matches what the player
            // reports.
            playPauseState.setValue(Boolean.valueOf(exoPlayer.K()));
            // true maps to the play drawable with "Playing", and false to the pause drawable with
            // "Paused".
            CinemaTvPlayerScreenKt.updateState(captionVisibility, captionSaver, new TvPlaybackAction(((Boolean) playPauseState.getValue()).booleanValue() ? R.drawable.ray_cinema_play : R.drawable.ray_cinema_pause, ((Boolean) playPauseState.getValue()).booleanValue() ? "Playing" : "Paused", 0, status));
        }
        // Runs on every path, including paths that already closed the menu above.
        CinemaTvPlayerScreenKt.hideSubtitleMenu(cinemaModeState, cinemaModeSaver);
        return hi.a0_2.a;
    }
}
