package app.media2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import android.view.View
import android.view.WindowManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import io.garronor.ray.R
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

@Composable
fun VideoPlayer(
    videoUrl: String,
    subtitleUrl: String?,
    subtitleLanguage: String,
    isFocused: Boolean,
    mediaId: String,
    onEnded: (String) -> Unit,
    onError: (PlaybackException) -> Unit,
) {
    val context = LocalContext.current
    // Walks the wrapper chain to the hosting Activity; stays null if there is none, and every
    // window call below is then skipped.
    val activity = remember(context) {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return@remember current
            current = current.baseContext
        }
        null
    }
    val audioManager = remember(context) { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    val progressRegistry = remember(context) { PlaybackProgressStore(context) }
    val preferencesStore = remember(context) {
        val sharedPreferences = context.applicationContext.getSharedPreferences("ray_playback_preferences_v1", Context.MODE_PRIVATE)
        // The "buffer" setting is no longer used; drop any stored value.
        if (sharedPreferences.contains("buffer")) {
            sharedPreferences.edit().remove("buffer").apply()
        }
        // A missing or unrecognised stored name falls back to Standard.
        val controls = sharedPreferences.getString("controls", null)
        PlaybackPreferences(
            PlayerControlsMode.values().firstOrNull { it.name == controls } ?: PlayerControlsMode.Standard,
        )
    }
    // Keyed by mediaId, so subtitle and audio choices survive a player rebuild for the same item
    // but reset when the item changes.
    var savedTrackSelection by remember(mediaId) { mutableStateOf<TrackSelectionParameters?>(null) }
    // A new player is built when the URL or subtitle inputs change; the previous one is released
    // by the DisposableEffect keyed on it.
    val player = remember(videoUrl, subtitleUrl, subtitleLanguage) {
        ExoPlayer.Builder(context)
            .setLoadControl(createLoadControl())
            .build()
            .apply {
                // Re-applies the track choices captured from the previous player before the media
                // item is set.
                savedTrackSelection?.let { trackSelectionParameters = it }
                val subtitles = if (subtitleUrl != null) {
                    listOf(
                        MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUrl))
                            .setMimeType("application/x-subrip")
                            .setLanguage(subtitleLanguage)
                            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                            .build(),
                    )
                } else {
                    emptyList()
                }
                // One SubRip track in the given language, selected by default.
                setMediaItem(MediaItem.Builder().setUri(videoUrl).setSubtitleConfigurations(subtitles).build())
                prepare()
                playWhenReady = true
            }
    }
    PlayerLifecycleEffect(player)
    // Seeks only when a position was stored for this mediaId.
    LaunchedEffect(player, mediaId) {
        progressRegistry.positionFor(mediaId)?.let { player.seekTo(it) }
    }
    var playerView by remember { mutableStateOf<PlayerView?>(null) }
    var controllerVisible by remember { mutableStateOf(false) }
    var title by remember { mutableStateOf<String?>(null) }
    var adjustingBrightness by remember { mutableStateOf(true) }
    // Brightness drags start from this remembered value, 0.5 until a drag changes it.
    var brightness by remember { mutableStateOf(0.5f) }
    var dragStartLevel by remember { mutableStateOf(0f) }
    var dragDistance by remember { mutableStateOf(0f) }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) onEnded(mediaId)
            }

            override fun onPlayerError(error: PlaybackException) {
                onError(error)
            }

            override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
                savedTrackSelection = parameters
            }
        }
        player.addListener(listener)
        // The screen stays on only while a player exists; cleared again on dispose.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            // Must run before release(), since the position is read from the live player.
            progressRegistry.save(mediaId, player.currentPosition)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            player.removeListener(listener)
            player.release()
        }
    }
    // The status message disappears shortly after it was shown.
    LaunchedEffect(title) {
        if (title != null) {
            // Keyed on title, so each new message restarts the timer and gets the full 1.5
            // seconds.
            delay(1_500)
            title = null
        }
    }
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(isFocused) {
        if (isFocused) focusRequester.requestFocus()
    }
    Box(
        modifier = Modifier.fillMaxSize().then(
            if (isFocused) {
                Modifier
                    .focusRequester(focusRequester)
                    .onKeyEvent { event ->
                        if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                        when (event.key) {
                            Key.DirectionCenter, Key.Enter -> {
                                playerView?.showController()
                                true
                            }
                            Key.DirectionLeft -> {
                                player.seekBack()
                                title = "Rewind"
                                true
                            }
                            Key.DirectionRight -> {
                                player.seekForward()
                                title = "Forward"
                                true
                            }
                            else -> false
                        }
                    }
                    .focusable()
            } else {
                Modifier
            },
        ),
    ) {
        // The factory runs once; the update block re-points the existing view to a rebuilt player.
        AndroidView(
            factory = { viewContext ->
                PlayerView(viewContext).apply {
                    this.player = player
                    useController = preferencesStore.controlsMode == PlayerControlsMode.Standard
                    setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { visibility ->
                        controllerVisible = visibility == View.VISIBLE
                    })
                    // Entering fullscreen locks to landscape in either direction; leaving it
                    // returns orientation to the system.
                    setFullscreenButtonClickListener { isFullScreen ->
                        activity?.requestedOrientation = if (isFullScreen) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    }
                    if (isFocused) requestFocus()
                    // Kept so key and tap handlers can show the controller.
                    playerView = this
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { view -> view.player = player },
        )
        // Touch gestures are only handled while the controller is hidden and the player has no key focus.
        if (!controllerVisible && !isFocused) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .pointerInput(Unit) {
                        // A double tap on the right half jumps 10 s forward, on the left half 10 s
                        // back, never before 0.
                        detectTapGestures(
                            onTap = { playerView?.showController() },
                            onDoubleTap = { offset ->
                                val forward = offset.x > size.width / 2
                                val offsetMs = if (forward) 10_000L else -10_000L
                                player.seekTo((player.currentPosition + offsetMs).coerceAtLeast(0L))
                                title = if (forward) "+10s" else "-10s"
                            },
                        )
                    }
                    .pointerInput(Unit) {
                        // Dragging up raises the level, because upward drags report negative
                        // amounts and are subtracted. The level moves by distance over view
                        // height: start 0.4, height 1000 px, 250 px up gives 0.65, clamped to
                        // 0..1.
                        detectVerticalDragGestures(
                            onDragStart = { offset ->
                                adjustingBrightness = offset.x < size.width / 2
                                dragDistance = 0f
                                dragStartLevel = if (adjustingBrightness) {
                                    brightness
                                } else {
                                    // Volume is turned into a fraction of its maximum, e.g. 6 of
                                    // 15 gives 0.4.
                                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() /
                                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                                }
                            },
                            onVerticalDrag = { change, dragAmount ->
                                change.consume()
                                dragDistance -= dragAmount
                                val level = (dragStartLevel + dragDistance / size.height).coerceIn(0f, 1f)
                                if (adjustingBrightness) {
                                    brightness = level
                                    // The attributes are assigned back to the window, which
                                    // applies the change to this window only.
                                    activity?.window?.let { window ->
                                        window.attributes = window.attributes.apply { screenBrightness = level }
                                    }
                                    // The percentage is truncated, so 0.659 shows 65%.
                                    title = "Brightness ${(level * 100).toInt()}%"
                                } else {
                                    val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                                    // Rounded to the nearest step: 0.65 of 15 gives 9.75, so 10;
                                    // flag 0 shows no system volume UI.
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (level * maxVolume).roundToInt(), 0)
                                    title = "Volume ${(level * 100).toInt()}%"
                                }
                            },
                        )
                    },
            )
        }
        title?.let {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(if (isDarkTheme) 0xFF111111 else 0xFFF6F7FA).copy(alpha = 0.72f))
                    .padding(horizontal = 18.dp, vertical = 10.dp),
            ) {
                Text(
                    it,
                    color = Color(if (isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * Weight 1 makes all indicators in the row share its width equally; the active one is drawn
 * brighter.
 */
@Composable
fun RowScope.ActiveIndicator(active: Boolean) {
    Box(
        modifier = Modifier
            .weight(1f)
            .padding(horizontal = 6.dp)
            .padding(top = 13.dp)
            .height(2.dp)
            .background(Color.White.copy(alpha = if (active) 0.7f else 0.2f)),
    )
}

@Composable
fun EmptyState(modifier: Modifier) {
    Image(
        painter = painterResource(R.drawable.cinema_empty_state),
        contentDescription = null,
        modifier = modifier.size(width = 214.dp, height = 148.dp),
        contentScale = ContentScale.Fit,
    )
}

/**
 * Returns the input only if it parses as a UUID and re-formats to exactly the same text, so null,
 * uppercase or non-canonical forms return null; UUID.fromString accepts "1-2-3-4-5", but it
 * re-formats to zero-padded text and is rejected.
 */
fun String?.toValidUuid(): String? = this?.let { value ->
    runCatching { java.util.UUID.fromString(value).toString() }.getOrNull()?.takeIf { it == value }
}

@Composable
fun LabelText(
    text: String,
    fontSize: TextUnit = 38.sp,
    lineHeight: TextUnit = 45.sp,
    width: Dp = 394.dp,
) {
    // The outer box is wider than the text and centres it; text longer than two lines is cut off.
    Box(
        modifier = Modifier.padding(top = 114.dp).width(494.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        Text(
            text = localizedString(text),
            modifier = Modifier.width(width),
            color = Color.White,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = lineHeight,
            maxLines = 2,
        )
    }
}
