/*
 * Zero-argument callback for the TV player that reads several Compose state holders and then
 * either calls PlaybackPanels.launchSubtitleSearch, resumes a pending item, or toggles ExoPlayer
 * between play and pause. The constructor only stores references, and launchSubtitleSearch
 * receives almost all of them back, so the fields act as one bundle of shared screen state.
 * Branches are tried in a fixed order: busy session, dismissed, pending text, then plain
 * play/pause. After whichever branch runs, the subtitle menu is hidden through cinemaModeState and
 * cinemaModeSaver.
 */
package app.media2;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import io.garronor.ray.R;

public final class PlayerStateAction implements kotlin.jvm.functions.Function0 {
    public final RayApiClient dubbingSource;
    public final ExoPlayer player;
    public final androidx.compose.runtime.MutableState sessionFlag;
    public final androidx.compose.runtime.snapshots.SnapshotStateList audioSink;
    public final androidx.compose.runtime.snapshots.SnapshotStateList trackSelector;
    public final androidx.compose.runtime.MutableState scrollState;
    public final androidx.compose.runtime.MutableState menuState;
    public final androidx.compose.runtime.MutableState chapterState;
    public final androidx.compose.runtime.MutableState bufferState;
    public final androidx.compose.runtime.MutableState retryState;
    public final androidx.compose.runtime.MutableState speedState;
    public final androidx.compose.runtime.MutableState titleState;
    public final androidx.compose.runtime.MutableState favouriteState;
    public final androidx.compose.runtime.MutableState loadingState;
    public final androidx.compose.runtime.MutableState volumeState;
    public final RequestIdentity translationSource;
    public final androidx.compose.runtime.MutableState pendingTextState;
    public final RayLiveTimeshiftState playerState;
    public final ContentLanguageStore settingsStore;
    public final Context appContext;
    public final MediaItem sourceInfo;
    public final SubtitleCache navigator;
    public final kotlin.collections.ArrayDeque chapterList;
    public final kotlinx.coroutines.CoroutineScope coroutineScope;
    public final androidx.compose.runtime.MutableState queueState;
    public final androidx.compose.runtime.MutableState toastState;
    public final androidx.compose.runtime.MutableState dialogState;
    public final androidx.compose.runtime.MutableState sheetState;
    public final androidx.compose.runtime.MutableState cinemaModeState;
    public final androidx.compose.runtime.MutableState historyState;
    public final androidx.compose.runtime.MutableState durationState;
    public final androidx.compose.runtime.MutableState positionState;
    public final androidx.compose.runtime.MutableState playPauseState;
    /**
     * isDismissed is fixed at construction, so a later change on screen is not seen by this
     * instance.
     */
    public final boolean isDismissed;
    public final kotlin.jvm.functions.Function0 onDismiss;
    public final androidx.compose.runtime.MutableState shuffleState;
    public final androidx.compose.runtime.MutableState captionStyle;
    public final androidx.compose.runtime.MutableState errorState;
    public final androidx.compose.runtime.MutableState loopState;
    public final androidx.compose.runtime.MutableState dubbingEnabled;
    public final androidx.compose.runtime.MutableState captionVisibility;
    /**
     * In this file captionVisibility goes with captionSaver, and cinemaModeState with
     * cinemaModeSaver, as pairs to every helper that takes them.
     */
    public final androidx.compose.runtime.MutableIntState captionSaver;
    public final androidx.compose.runtime.MutableIntState cinemaModeSaver;
    public final androidx.compose.runtime.MutableState subtitleState;
    public final androidx.compose.runtime.MutableState subtitleVisibility;
    public final androidx.compose.runtime.MutableState selectedTrackState;
    public final androidx.compose.runtime.MutableState translationEnabled;

    /**
     * Arguments come in an order different from the field list, and most share the type
     * MutableState, so a swapped pair still compiles; match them by parameter name.
     */
    public PlayerStateAction(RayLiveTimeshiftState playerState, boolean isDismissed, ExoPlayer player, androidx.compose.runtime.MutableState sessionFlag, androidx.compose.runtime.MutableState loadingState, androidx.compose.runtime.MutableState titleState, androidx.compose.runtime.MutableState subtitleState, RequestIdentity translationSource, RayApiClient dubbingSource, MediaItem sourceInfo, kotlin.jvm.functions.Function0 onDismiss, ContentLanguageStore settingsStore, kotlinx.coroutines.CoroutineScope coroutineScope, androidx.compose.runtime.MutableState volumeState, androidx.compose.runtime.snapshots.SnapshotStateList trackSelector, androidx.compose.runtime.snapshots.SnapshotStateList audioSink, androidx.compose.runtime.MutableState subtitleVisibility, androidx.compose.runtime.MutableState captionStyle, androidx.compose.runtime.MutableState dubbingEnabled, androidx.compose.runtime.MutableState translationEnabled, androidx.compose.runtime.MutableState speedState, androidx.compose.runtime.MutableState positionState, androidx.compose.runtime.MutableState durationState, androidx.compose.runtime.MutableState bufferState, androidx.compose.runtime.MutableState errorState, androidx.compose.runtime.MutableState retryState, androidx.compose.runtime.MutableState loopState, androidx.compose.runtime.MutableState shuffleState, androidx.compose.runtime.MutableState pendingTextState, androidx.compose.runtime.MutableState selectedTrackState, androidx.compose.runtime.MutableState menuState, androidx.compose.runtime.MutableState chapterState, androidx.compose.runtime.MutableState playPauseState, kotlin.collections.ArrayDeque chapterList, androidx.compose.runtime.MutableState queueState, androidx.compose.runtime.MutableState historyState, androidx.compose.runtime.MutableState favouriteState, androidx.compose.runtime.MutableState cinemaModeState, androidx.compose.runtime.MutableIntState cinemaModeSaver, androidx.compose.runtime.MutableState scrollState, androidx.compose.runtime.MutableState captionVisibility, androidx.compose.runtime.MutableIntState captionSaver, Context appContext, androidx.compose.runtime.MutableState toastState, androidx.compose.runtime.MutableState dialogState, androidx.compose.runtime.MutableState sheetState, SubtitleCache navigator) {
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
        // The locals refer to the same holders as the fields and only shorten the calls below.
        androidx.compose.runtime.MutableState sessionFlag = this.sessionFlag;
        // busy is read from sessionFlag once, at the start; the branches below use this snapshot,
        // not a fresh read.
        boolean busy = CinemaTvPlayerScreenKt.getBusy(sessionFlag);
        ExoPlayer player = this.player;
        androidx.compose.runtime.MutableState pendingTextState = this.pendingTextState;
        androidx.compose.runtime.MutableState playPauseState = this.playPauseState;
        androidx.compose.runtime.MutableState cinemaModeState = this.cinemaModeState;
        androidx.compose.runtime.MutableIntState cinemaModeSaver = this.cinemaModeSaver;
        androidx.compose.runtime.MutableState captionVisibility = this.captionVisibility;
        androidx.compose.runtime.MutableIntState captionSaver = this.captionSaver;
        TimeshiftStatus status = null;
        androidx.compose.runtime.MutableState loadingState;
        // loadingState is assigned only when busy is true, the one branch that uses it; a busy
        // session whose loading state reports enabled skips this branch and falls to the checks
        // below.
        if (busy && !CinemaTvPlayerScreenKt.getEnabled(loadingState = this.loadingState)) {
            RayLiveTimeshiftState playerState = this.playerState;
            // A null playerState yields null, which differs from Starting, so the search path is
            // taken; only a stage of Starting leads to hiding the menu instead.
            if ((playerState != null ? playerState.stage : status) != TimeshiftStatus.Starting) {
                androidx.compose.runtime.MutableState titleState = this.titleState;
                String value = (String) titleState.getValue();
                // With no title nothing is launched, but the menu is still hidden at the end.
                if (value != null) {
                    androidx.compose.runtime.MutableState subtitleState = this.subtitleState;
                    String value1 = (String) subtitleState.getValue();
                    // falls back to the title when no subtitle text is set
                    String label = value1 == null ? value : value1;
                    // value is the title and label the subtitle or, failing that, the title; for
                    // example title A with a null subtitle passes A for both. The other arguments
                    // are the stored fields and the local copies of player, loadingState and
                    // sessionFlag.
                    PlaybackPanels.launchSubtitleSearch(this.translationSource, this.dubbingSource, this.sourceInfo, this.onDismiss, this.settingsStore, this.coroutineScope, this.volumeState, player, this.trackSelector, this.audioSink, this.subtitleVisibility, this.captionStyle, this.dubbingEnabled, loadingState, this.translationEnabled, this.speedState, this.positionState, this.durationState, this.bufferState, this.errorState, this.retryState, sessionFlag, this.loopState, this.shuffleState, this.pendingTextState, this.selectedTrackState, this.menuState, this.chapterState, this.playPauseState, this.chapterList, this.queueState, this.historyState, this.favouriteState, this.cinemaModeState, this.cinemaModeSaver, playerState, titleState, this.scrollState, this.captionVisibility, this.captionSaver, this.appContext, this.toastState, this.dialogState, this.sheetState, subtitleState, this.navigator, value, label);
                }
            } else {
                // This hide is followed by the unconditional one at the end, so on this path the
                // menu is hidden twice.
                PlaybackPanels.hideSubtitleMenu(cinemaModeState, cinemaModeSaver);
            }
        } else if (this.isDismissed) {
            PlaybackPanels.hideSubtitleMenu(cinemaModeState, cinemaModeSaver);
        } else if (((String) pendingTextState.getValue()) != null) {
            // Clearing pendingTextState before prepare means the next invoke goes to the
            // play/pause branch instead of preparing again.
            pendingTextState.setValue(null);
            androidx.media3.exoplayer.ExoPlayer exoPlayer = (androidx.media3.exoplayer.ExoPlayer) player;
            exoPlayer.prepare();
            exoPlayer.play();
        } else {
            androidx.media3.exoplayer.ExoPlayer exoPlayer = (androidx.media3.exoplayer.ExoPlayer) player;
            // state 4 is "ended": restart from the beginning
            if (exoPlayer.getPlaybackState() == 4) {
                // Seeking to 0 is needed because play alone leaves an ended ExoPlayer in its ended
                // state.
                exoPlayer.seekTo(0L);
                exoPlayer.play();
            } else if (exoPlayer.getPlayWhenReady()) {
                // getPlayWhenReady is the requested state, not whether playback is moving, so a
                // buffering player counts as playing and is paused.
                exoPlayer.pause();
            } else {
                exoPlayer.play();
            }
            // playPauseState is refreshed from the player after the change, not from the branch
            // taken, so it matches what ExoPlayer now reports.
            playPauseState.setValue(Boolean.valueOf(exoPlayer.getPlayWhenReady()));
            // true shows ray_cinema_play with Playing and false shows ray_cinema_pause with
            // Paused; for example, pausing a playing item gives ray_cinema_pause and Paused.
            CinemaTvPlayerScreenKt.updateState(captionVisibility, captionSaver, new TvPlaybackAction(((Boolean) playPauseState.getValue()).booleanValue() ? R.drawable.ray_cinema_play : R.drawable.ray_cinema_pause, ((Boolean) playPauseState.getValue()).booleanValue() ? "Playing" : "Paused", 0, null));
        }
        // Runs after every branch, including the search launch and the play toggle.
        PlaybackPanels.hideSubtitleMenu(cinemaModeState, cinemaModeSaver);
        return kotlin.Unit.INSTANCE;
    }
}
