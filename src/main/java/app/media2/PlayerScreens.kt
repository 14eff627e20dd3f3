package app.media2

import androidx.media3.common.text.Cue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableIntStateOf
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.view.ViewGroup
import androidx.compose.foundation.focusable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.Job
import androidx.compose.runtime.currentComposer
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.common.TrackSelectionParameters
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The players' screens that other files call through PlayerScreens (the TV player). */
object PlayerScreens {
    /** The app config that PlaybackTask's kind 4 reads and leaves unused (an R8 leftover read). */
    @JvmField
    val sharedConfig = com.google.gson.internal.ConfigHolder()

    /** syncVolume under the name PlaybackTask's kind 4 calls it (Java): the player follows [controller]. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun refreshPlayer(
        controller: VolumeController, player: ExoPlayer, preferences: android.content.SharedPreferences,
        muted: MutableState<*>, showOverlay: MutableState<*>, volumeState: MutableState<*>, overlayState: MutableState<*>,
        overlayDismissed: MutableState<*>, lastCommand: MutableState<*>, volumeCallback: MutableState<*>,
        applied: Boolean, indicator: Boolean,
    ) = syncVolume(
        controller, player, preferences, muted as MutableState<Boolean>, showOverlay as MutableState<Boolean>,
        volumeState as MutableState<PercentLevel>, overlayState as MutableState<Boolean>,
        overlayDismissed as androidx.compose.runtime.MutableIntState, lastCommand as MutableState<VolumeCommand?>,
        volumeCallback as androidx.compose.runtime.MutableIntState, applied, indicator,
    )

    /**
     * The television player for [media] (PlaybackScreen's expanded form): the stream plays in a
     * PlayerView whose controls the remote drives (centre shows them and plays or pauses, left and
     * right seek 10 s, channel up and down go to [onNext] and [onPrevious]); Back ends through
     * [onClose]. The others are optional: the title shown instead of the item's, a start position
     * instead of the item's own, starting paused or muted, showing the controls at once, and a
     * callback for a playback error. [items] and [onSelect] are the queue around the item (the
     * external player's has only the item), and [session] the service client that the player's
     * subtitle features use (the Subtitles panel's language choice, chooseSubtitleLanguage).
     */
    @JvmStatic
    @Composable
    fun PlayerScreen(
        media: MediaItem,
        items: List<MediaItem>,
        session: SubtitleRepository2,
        onSelect: (Any?) -> Unit,
        onClose: () -> Unit,
        modifier: Modifier? = null,
        title: String? = null,
        onPrevious: (() -> Unit)? = null,
        onNext: (() -> Unit)? = null,
        startPositionMs: Long? = null,
        startPaused: Boolean = false,
        muted: Boolean = false,
        showControls: Boolean = false,
        onError: ((PlaybackException) -> Unit)? = null,
    ) {
        MediaPlayer(
            media, true, onClose, modifier ?: Modifier, title, onPrevious, onNext, startPositionMs,
            startPaused, muted, showControls, onError, session,
        )
    }
}

/** The players' views that other files call through PlayerViews (the phone player). */
object PlayerViews {
    /**
     * The phone player for [media] (PlaybackScreen's compact form): the stream plays in a
     * PlayerView with the phone's controls (PhonePlayerOverlay: play, pause, seek 10 s, previous and
     * next channel, live or behind, mute, speed, audio and subtitle sheets, orientation lock,
     * fullscreen) that a tap shows or hides, and the player's gestures (playerGestureHandler);
     * Back, or a swipe down in the middle, ends through [onClose].
     * [session] is the service client that the subtitle sheet's language choice uses
     * (chooseSubtitleLanguage).
     */
    @JvmStatic
    @Composable
    fun MiniPlayer(
        media: MediaItem,
        isTelevision: Boolean,
        session: SubtitleRepository2,
        startPaused: Boolean = false,
        title: String? = null,
        onClose: () -> Unit,
    ) {
        MediaPlayer(media, isTelevision, onClose, Modifier, title, null, null, null, startPaused, false, false, null, session)
    }

    /** The phone player of a channel list: [onPrevious] and [onNext] play the channel before or after. */
    @JvmStatic
    @Composable
    fun MiniPlayer(
        media: MediaItem,
        isTelevision: Boolean,
        session: SubtitleRepository2,
        title: String?,
        onPrevious: (() -> Unit)?,
        onNext: (() -> Unit)?,
        onClose: () -> Unit,
    ) {
        MediaPlayer(media, isTelevision, onClose, Modifier, title, onPrevious, onNext, null, false, false, false, null, session)
    }
}

@Composable
private fun MediaPlayer(
    media: MediaItem,
    isTelevision: Boolean,
    onClose: () -> Unit,
    modifier: Modifier,
    title: String?,
    onPrevious: (() -> Unit)?,
    onNext: (() -> Unit)?,
    startPositionMs: Long?,
    startPaused: Boolean,
    muted: Boolean,
    showControls: Boolean,
    onError: ((PlaybackException) -> Unit)?,
    session: SubtitleRepository2? = null,
) {
    val context = LocalContext.current
    val tracker = PlaybackEnvironmentLocal.local.current
    val activity = context as? Activity
    val audioManager = remember(context) { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    val scope = rememberCoroutineScope()
    // The gestures' short message ("+10s", "Volume 40%", "2x"), cleared 1.5 s after it shows.
    val gestureMessageState = remember { mutableStateOf<String?>(null) }
    var gestureMessage by gestureMessageState
    LaunchedEffect(gestureMessage) {
        if (gestureMessage != null) {
            delay(1_500)
            gestureMessage = null
        }
    }
    val headers = media.externalSource?.playbackHeaders ?: media.streamHeaders
    // The subtitle language choice (the video's, else the preferred one) and its status message.
    val subtitleLanguage = remember(media.id) { ContentLanguageStore(context).let { it.getLanguageFor(media.id) ?: it.getPreferredLanguage() } }
    val subtitleStatus = remember(media.id) { mutableStateOf<String?>(null) }
    // A live channel's live subtitles (LivePlayerSubtitles.kt), turned on by the same language choice.
    val liveSubtitles = remember(media.id) { mutableStateOf<LiveSubtitlePipeline?>(null) }
    val player = remember(media.id, media.uri) {
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(createMediaSourceFactory(headers, context))
            .setLoadControl(createLoadControl())
            .build()
            .apply {
                setMediaItem(media.toMediaItem())
                (startPositionMs ?: media.externalStartPositionMs)?.takeIf { it > 0 }?.let { seekTo(it) }
                if (muted) volume = 0f
                prepare()
                playWhenReady = !startPaused
            }
    }
    // A DASH video's sidecar subtitle files: TrackSwitcher loads the one chosen in the Subtitles panel.
    val sidecars = rememberPlayerSidecars(context, player, media, scope)
    // The Subtitles panel's Nearby Ray PC row: the PC chosen in the settings makes the subtitles.
    val nearbySubtitles = session?.let { rememberNearbySubtitles(context, player, media, it, scope, subtitleStatus) }
    // Automatic subtitles: the language chosen for this video is restored when it plays again.
    session?.let { AutomaticSubtitles(media, player, it, scope, liveSubtitles, subtitleStatus) }
    // A live channel plays from its timeshift window (pause and rewind).
    val rewind = LiveTimeshift(media, player)
    // The TV overlay's Record is the first commit's record toggle (CinemaPanelAction's record
    // branch, as a Multiview tile runs it) on that live session; its notice ("Recording",
    // "Recording saved") shows as the player's message.
    val recordNotice = remember { mutableStateOf<core.Notice?>(null) }
    val recordNotices = remember { mutableIntStateOf(0) }
    LaunchedEffect(recordNotices.intValue) { recordNotice.value?.let { gestureMessage = it.text } }
    val recording = rewind?.value?.state?.collectAsState()?.value?.recording == true
    // On the phone the player screen hides the system bars and, when it goes, gives the window
    // back the bars and the brightness the brightness gesture may have changed (BrightnessEffect).
    if (!isTelevision) DisposableEffect(activity) { BrightnessEffect(1, activity)(this) }
    // The volume keys go through the app's volume while the player shows.
    PlayerVolumeKeys(player)
    // The screen stays on while it plays.
    PlayerKeepScreenOn(player)
    // The cinema player's listeners (CinemaPlayerListener: the error shown until the player is
    // ready again, the playing and buffering flags, the tracks; DecoderFormatListener: a new
    // decoder or format refreshes the player's states) and its release: a live channel's
    // PlayerDisposable (below); on a television
    // PlayerReleaseEffect takes the tracker's last reading and keeps the position in ResumeStore
    // (not for a live channel); on the phone PlayerDisposable2 keeps it for a video with
    // TracksChangedListener's audio choice, and gives the activity its orientation back.
    val states = remember(player) { CinemaPlayerStates() }
    val error by states.errorMessage
    // The tracker follows the player: on every state change, while it plays, and once more when
    // the screen goes (before the player is released).
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                tracker?.updateFromPlayer(player)
                tracker?.onChanged?.invoke()
            }

            override fun onPlayerError(playbackError: PlaybackException) {
                onError?.invoke(playbackError)
            }
        }
        player.addListener(listener)
        // A television's video: PlayerDisposableEffect attaches the listeners (its
        // DecoderFormatListener refreshes through MediaLoadAction mode 1), reads the states at once,
        // seeks to the position ResumeStore kept (past 15 s, not in the last 10 s) and returns
        // PlayerReleaseEffect.
        val cinema = isTelevision && media.liveChannel == null
        val events = states.listener(player, media)
        val formats = DecoderFormatListener(player) { states.refresh(player, media) }
        if (!cinema) {
            player.addListener(events)
            player.addAnalyticsListener(formats)
        }
        val release: DisposableEffectResult = if (media.liveChannel != null) {
            // A live channel's (the first commit's PlayerDisposableEffect2): CinemaPlayerListener2
            // reports the player's state to its live subtitles, a decoder change reads the track
            // state again (CodecChangeHandler), the tracker's change reads the player
            // (ControllerBinding), and PlayerDisposable ends the subtitles and the pause and rewind
            // with the player.
            val live = PlayerDisposableEffect2(
                player, tracker, states.playing, states.loading, states.ticker, media, states.transcript, states.transcriptList,
                liveSubtitles, checkNotNull(rewind), states.started, states.liveStates[0], states.liveStates[1], states.liveStates[2],
                states.secondJob, states.liveStates[3], states.liveStates[4], states.liveStates[5], states.liveStates[6],
                states.liveStates[7], states.liveStates[8], states.liveStates[9], states.errorMessage, states.liveCues,
                emptyMap(), ResumeStore(context), states.job,
            )(this)
            object : DisposableEffectResult {
                override fun dispose() {
                    player.removeAnalyticsListener(formats)
                    live.dispose()
                }
            }
        } else if (isTelevision) {
            // The screen's start position is the item's: 0 plays from the start, none resumes.
            val request = media.copy(externalStartPositionMs = startPositionMs ?: media.externalStartPositionMs)
            states.effect(player, tracker, request, ResumeStore(context))(this) as DisposableEffectResult
        } else {
            // A video resumes from the same store and by the same rule as on a television
            // (resumePositionMs), unless the item gives its own start.
            if ((startPositionMs ?: media.externalStartPositionMs) == null) ResumeStore(context).loadAll()[media.id]?.resumePositionMs?.let { player.seekTo(it) }
            val tracks = TracksChangedListener(player, { states.audioSelection.value = it }, states.trackParameters(player))
            player.addListener(tracks)
            PlayerDisposable2(media.id.takeIf { media.liveChannel == null }, player, tracks, { states.audioSelection.value = it as AudioTrackSelection? }, activity, ResumeStore(context))
        }
        onDispose {
            tracker?.updateFromPlayer(player)
            player.removeListener(listener)
            release.dispose()
        }
    }
    LaunchedEffect(player, tracker) {
        while (tracker != null) {
            if (player.playbackState == Player.STATE_READY) tracker.updateFromPlayer(player)
            delay(500)
        }
    }
    BackHandler {
        tracker?.updateFromPlayer(player)
        onClose()
    }
    // On the phone the gestures read every touch, the ones the PlayerView's controls take too:
    // brightness on the left, volume on the right, hold for 2x, double tap to seek 10 s, and a
    // swipe down in the middle to close. A single tap shows or hides the controls (PhonePlayerOverlay).
    // On a television the remote's keys go to the player: centre plays or pauses, left and right
    // seek 10 s ("+10s", within the duration) and the media keys play or pause on key-up
    // (KeyEventHandler6 kind 2), each showing the controls; the keys assigned in the settings
    // (playerRemoteKeys: channel up and down, rewind and fast forward until changed) switch channels or seek.
    val playerViewState = remember { mutableStateOf<PlayerView?>(null) }
    var playerView by playerViewState
    // The phone's subtitle size, colour, font and background, set in its subtitle sheet.
    val subtitleStyle = remember { PhoneSubtitleStyle() }
    if (!isTelevision) ApplySubtitleStyle(subtitleStyle, playerViewState)
    val focusRequester = remember { FocusRequester() }
    // On a television the overlay (TvPlayerOverlay) stands for the PlayerView's controls: while it
    // or one of its panels shows, the D-pad moves between its buttons; it hides after the controls
    // timeout the settings keep (PlaybackPreferences). Back closes an open panel, else the player.
    var overlayVisible by remember { mutableStateOf(showControls) }
    var overlayInput by remember { mutableStateOf(0) }
    var panel by remember { mutableStateOf<PlaybackState2?>(null) }
    // The Subtitles panel's Subtitle editor row: the editor is drawn in the panel's place until it closes.
    val editor = remember { mutableStateOf(false) }
    // While the phone's controls show, the cues stand above their time bar and buttons.
    val cueInset = if (!isTelevision && overlayVisible && panel == null) 96.dp else 0.dp
    LaunchedEffect(playerView, cueInset) { playerView?.subtitleView?.run { setPadding(0, 0, 0, (cueInset.value * resources.displayMetrics.density).toInt()) } }
    // The overlay's Fill screen / Fit video button: the video fills the screen (zoomed) or fits it.
    val fill = remember { mutableStateOf(false) }
    // The phone overlay's orientation lock and fullscreen, kept while its controls are hidden.
    val phoneLock = remember { mutableStateOf(false) }
    val phoneFullscreen = remember { mutableStateOf(false) }
    LaunchedEffect(fill.value, playerView) { playerView?.resizeMode = if (fill.value) AspectRatioFrameLayout.RESIZE_MODE_ZOOM else AspectRatioFrameLayout.RESIZE_MODE_FIT }
    val focusNodes = remember { PlaybackState2.entries.associateWith { FocusRequester() } }
    val overlayTimeout = remember(context) { PlaybackPreferences(context).loadControls().controls.timeoutMs }
    LaunchedEffect(overlayVisible, overlayInput, panel) {
        if (overlayVisible && panel == null && overlayTimeout != null) {
            delay(overlayTimeout)
            overlayVisible = false
        }
    }
    val remoteKeys = remember(player) { KeyEventHandler6(player, playerViewState, gestureMessageState) }
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val keys = if (!isTelevision) Modifier else Modifier
        .focusRequester(focusRequester)
        .focusable()
        .playerRemoteKeys(true, player, onPrevious, onNext)
        .onPreviewKeyEvent { event ->
            if (overlayVisible || panel != null) {
                // Back takes the focus back to this box, as the focus alone did, and goes on at once
                // to the Back handlers (an open panel's, else the player's).
                if (event.key == Key.Back) return@onPreviewKeyEvent true.also {
                    if (event.type == KeyEventType.KeyUp) { focusRequester.requestFocus(); backDispatcher?.onBackPressed() }
                }
                if (event.type == KeyEventType.KeyDown) overlayInput++
                return@onPreviewKeyEvent false
            }
            if (event.key in PlayerRemoteKeys) {
                if (remoteKeys(event) == true) overlayVisible = true
                return@onPreviewKeyEvent true
            }
            if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
            val handled = when (event.key) {
                Key.DirectionUp, Key.DirectionDown -> true
                Key.DirectionCenter, Key.Enter -> {
                    if (player.isPlaying) player.pause() else player.play()
                    true
                }
                else -> false
            }
            if (handled) overlayVisible = true
            handled
        }
    // The overlay takes the focus itself once its buttons are laid out.
    if (isTelevision) LaunchedEffect(overlayVisible, panel) {
        if (panel == null && !overlayVisible) focusRequester.requestFocus()
    }
    Box(modifier.fillMaxSize().background(Color.Black).then(keys)) {
        // The controls stand beside the gestures' box, so that a press on a button is the button's.
        Box(Modifier.fillMaxSize()) { AndroidView(
            factory = { viewContext ->
                PlayerView(viewContext).apply {
                    this.player = player
                    setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
                    setShowPreviousButton(false)
                    setShowNextButton(false)
                    contentDescription = title ?: media.title
                    // The overlays above stand for the view's own controls. The remote's keys are
                    // read above, so on a television the view does not take the focus.
                    useController = false
                    if (isTelevision) {
                        isFocusable = false
                        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }
                    playerView = this
                }
            },
            modifier = Modifier.fillMaxSize().semantics { contentDescription = title ?: media.title },
            // A channel step (previous/next) makes a new player for the new item: the view shows it.
            update = { it.player = player },
        )
            // On the phone the gestures read every touch, the ones the PlayerView's controls take too:
            // brightness on the left, volume on the right, hold for 2x, double tap to seek 10 s, and a
            // swipe down in the middle to close. A single tap shows or hides the controls.
            if (!isTelevision) ImportCounts.PlaybackGuard(
                false, true, player, activity, audioManager, 0, { gestureMessage = it },
                {
                    tracker?.updateFromPlayer(player)
                    onClose()
                },
                // A single tap shows or hides the controls.
                { overlayVisible = !overlayVisible }, null, Long.MAX_VALUE, currentComposer, 0,
            )
        }
        sidecars?.let { SidecarSubtitles(it, player, subtitleStyle, Modifier.fillMaxSize().padding(bottom = cueInset)) }
        LiveSubtitleOverlay(player, liveSubtitles, subtitleStatus, Modifier.align(Alignment.BottomCenter).padding(bottom = 140.dp), session, media)
        if (!isTelevision && overlayVisible && panel == null) {
            PhonePlayerOverlay(
                player, title ?: media.title, activity, onPrevious, onNext,
                onInput = { overlayInput++ },
                onPanel = { panel = it },
                seekLabel = gestureMessageState,
                media = media,
                lockState = phoneLock,
                fullscreenState = phoneFullscreen,
            )
        }
        if (isTelevision && overlayVisible && panel == null) {
            Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp)) {
                TvPlayerOverlay(
                    player, title ?: media.title, onPrevious, onNext, focusNodes,
                    onInput = { overlayInput++ },
                    onPanel = { panel = it },
                    seekLabel = gestureMessageState,
                    fill = fill,
                    recording = recording,
                    onRecord = { rewind?.let { CinemaPanelAction(scope, it, it.value?.state?.value, recordNotice, recordNotices, mutableStateOf(null), mutableIntStateOf(0)).invoke() } },
                )
            }
        }
        // The overlay's Subtitle editor button shows a live channel's transcript, else the Subtitles
        // panel, whose last row opens the editor.
        panel?.let { if (it == PlaybackState2.Transcript && liveSubtitles.value == null) PlaybackState2.Subtitles else it }?.let { open ->
            if (editor.value) SubtitleEditor(player) { editor.value = false }
            else Box(Modifier.align(Alignment.CenterEnd).padding(24.dp)) {
                val live = liveSubtitles.value
                val onLanguage: (SubtitleTarget) -> Unit = { target ->
                    session?.let {
                        // A live channel's: the first commit's StudioLoadTask (PlaybackPanels.startSubtitleRequest).
                        if (media.liveChannel != null) scope.launch {
                            StudioLoadTask({}, media, player, context, mutableStateOf(target), liveSubtitles, subtitleStatus, rewind ?: mutableStateOf(null))()
                        }
                        else chooseSubtitleTrack(context, player, media, it, target, scope, subtitleStatus)
                    }
                }
                val nearby = nearbySubtitles?.let { nearby -> { nearby.start() } }
                if (open == PlaybackState2.Transcript && live != null) LiveTranscriptPanel(player, live) { panel = null }
                else if (open == PlaybackState2.RayAi) PurplePanel(player, title ?: media.title, liveSubtitles, subtitleLanguage, { panel = null }) { panel = it }
                // The phone's Audio and Subtitles buttons open the first commit's track sheet.
                else if (!isTelevision && (open == PlaybackState2.Audio || open == PlaybackState2.Subtitles)) PhoneTrackSheetPanel(
                    player, open, sidecars, nearby, subtitleLanguage, onLanguage,
                    { PhoneSubtitleStyleSheet(subtitleStyle); SubtitleTextEntry(player, media); SubtitleEditorEntry(editor) },
                ) { panel = null }
                else TvPlayerPanel(
                    player, open,
                    if (open == PlaybackState2.Subtitles) ({ SubtitleTextEntry(player, media); SubtitleEditorEntry(editor) }) else null,
                    { panel = null }, subtitleLanguage, nearby = nearby, sidecars = sidecars,
                    television = isTelevision, onLanguage = onLanguage,
                )
            }
        }
        gestureMessage?.let {
            Text(
                it,
                color = Color.White,
                modifier = Modifier.align(Alignment.TopCenter).padding(top = 48.dp)
                    .background(Color(0x99000000)).padding(horizontal = 12.dp, vertical = 6.dp),
            )
        }
        subtitleStatus.value?.let {
            Text(
                it,
                color = Color.White,
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 96.dp)
                    .background(Color(0x99000000)).padding(horizontal = 12.dp, vertical = 6.dp),
            )
        }
        error?.let {
            Text(
                translate("This video can't be played.") + " (" + it + ")",
                color = Color.White,
                modifier = Modifier.align(Alignment.Center).padding(24.dp),
            )
        }
    }
}

/** The television player's keys that KeyEventHandler6 kind 2 takes: 10 s either way and the media play and pause keys. */
private val PlayerRemoteKeys = setOf(Key.DirectionLeft, Key.DirectionRight, Key.MediaPlayPause, Key.MediaPlay, Key.MediaPause)

/**
 * The states the cinema player's listeners keep for one player (CinemaPlayerListener and its
 * refresh, ChannelRenderer.syncPlayerState; TracksChangedListener's audio choice): the error shown,
 * whether it plays or buffers, its position, duration, buffered position, state, video size, cues,
 * audio track and tracks.
 */
internal class CinemaPlayerStates {
    val errorMessage = mutableStateOf<String?>(null)
    val playing = mutableStateOf(false)
    val buffering = mutableStateOf(false)
    val loading = mutableStateOf(false)
    val position = mutableStateOf<Long?>(null)
    val duration = mutableStateOf<Long?>(null)
    val buffered = mutableStateOf<Long?>(null)
    val playbackState = mutableStateOf<Int?>(null)
    val videoSize = mutableStateOf<Any?>(null)
    val cues = mutableStateOf<Any?>(null)
    val audioTrack = mutableStateOf<Any?>(null)
    val tracks = mutableStateOf<Any?>(null)
    val currentTracks = mutableStateOf<Any?>(null)
    val audioSelection = mutableStateOf<AudioTrackSelection?>(null)

    fun listener(player: ExoPlayer, media: MediaItem) = CinemaPlayerListener(
        null, player, playing, { _, _ -> null }, buffering, errorMessage, media, media.id, null,
        position, duration, buffered, playbackState, videoSize, cues, audioTrack, loading, false, tracks, currentTracks,
    )

    /** The cinema player's effect over these states, with the same listener arguments as [listener]. */
    fun effect(player: ExoPlayer, tracker: PlaybackPositionTracker?, media: MediaItem, resume: ResumeStore) = PlayerDisposableEffect(
        player, tracker, false, PlayerHolder(), media, resume, null, playing, { _, _ -> null }, buffering, errorMessage,
        media.id, null, position, duration, buffered, playbackState, videoSize, cues, audioTrack, loading, tracks, currentTracks,
    )

    fun refresh(player: ExoPlayer, media: MediaItem) = ChannelRenderer.syncPlayerState(
        player, media, media.id, null, null, position, duration, buffered, playbackState, videoSize, cues, audioTrack,
    )

    val started = mutableStateOf(false)
    val ticker = mutableIntStateOf(0)
    val transcript = mutableStateListOf<TvTranscriptLine>()
    val transcriptList = mutableStateListOf<Any?>()
    val liveStates = List(10) { mutableStateOf<Any?>(null) }
    val liveCues = mutableStateOf<List<Cue>?>(null)
    val job = mutableStateOf<Job?>(null)
    val secondJob = mutableStateOf<Job?>(null)

    fun trackParameters(player: ExoPlayer): MutableState<TrackSelectionParameters> = mutableStateOf(player.trackSelectionParameters)
}
