/*
 * Provides the TV sign-in and device-detail screens, small status and step widgets, a touch- and
 * key-driven video player, and non-UI checks for Retry-After headers, paused local imports, live
 * media sequence continuity and pause state read from JSON. The sign-in list reduces the
 * discovered devices to one card per device id and reports choices through callbacks, while the
 * video player builds an ExoPlayer from the URLs, keeps its position and track choices, and
 * releases it when it leaves composition. The sequence validators either return normally or throw
 * LiveTimelineChangedException with a reason code, and throwSequenceError builds that exception
 * for checkSequenceRange. The IconRenderer companion only forwards static calls to AppUtils,
 * top-level functions and composables declared elsewhere.
 */
package app.media2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import android.view.View
import android.view.WindowManager
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import io.garronor.ray.R
import java.net.URISyntaxException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.media2.Palette

/**
 * Draws the heading through LabelText with smaller type than its defaults, then a scrollable card
 * list below a fixed 218 dp top offset; choosing a card calls onSelectDevice, and Up on the top
 * card calls onReselectNetwork.
 */
@Composable
fun SignInScreen(
    discoveredDevices: List<SignInState>,
    onReselectNetwork: () -> Unit,
    onSelectDevice: (SignInState) -> Unit,
) {
    LabelText(
        "Sign in with a nearby device",
        31.sp,
        38.sp,
        330.dp,
    )

    Box(
        modifier =
            Modifier
                .width(494.dp)
                .fillMaxHeight(1f)
                .padding(top = 218.dp, bottom = 94.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                localized("Select a device, then approve the sign-in request there."),
                modifier = Modifier.width(394.dp),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )

            // One entry per device id, keeping the best-ranked duplicate.
            val groupedDevices =
                remember(discoveredDevices.toList()) {
                    // Devices are grouped by trimmed, lower-cased id, so "AB " and "ab" become one
                    // card; the comparator keeps the entry with maybeNeedsLocalNetworkAccess true
                    // (true ranks above false), then the greater lower-case name, then the greater
                    // id, and the result is sorted by lower-case name. The remember key is a list
                    // copy compared by equality, so the grouping is recomputed only when the
                    // contents change.
                    discoveredDevices
                        .groupBy { it.deviceId.trim().lowercase() }
                        .values
                        .map { group ->
                            group.maxWithOrNull(
                                compareBy<SignInState>({ it.maybeNeedsLocalNetworkAccess }, { it.suggestedName.lowercase() }, { it.deviceId }),
                            ) ?: group.first()
                        }.sortedBy { it.suggestedName.lowercase() }
                }

            Column(
                modifier =
                    Modifier
                        .width(410.dp)
                        .weight(1f)
                        .focusContainer()
                        .testTag("ray.tv.nearby.list")
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 8.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The index is the position in the sorted, de-duplicated list, so the test tag of
                // a given device can change when other devices appear or disappear.
                groupedDevices.forEachIndexed { index, device ->
                    FocusCard(
                        onClick = { onSelectDevice(device) },
                        modifier =
                            Modifier
                                .testTag("ray.tv.nearby.device.$index")
                                .onKeyEvent { event ->
                                    if (index == 0 && event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp) {
                                        onReselectNetwork()
                                        true
                                    } else {
                                        false
                                    }
                                },
                        shape = RoundedCornerShape(8.dp),
                        containerColor = Color.White.copy(alpha = 0.07f),
                        focusedScale = 1.02f,
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            Column(
                                modifier = Modifier.weight(1f).padding(top = 2.dp),
                                verticalArrangement = Arrangement.spacedBy(6.dp),
                            ) {
                                Text(
                                    device.suggestedName,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out a 54 dp tall row on a translucent rounded background: the localized title takes all
 * width left over by the content, which is placed after it in the same row.
 */
@Composable
fun StatusSection(
    title: String,
    content: @Composable () -> Unit,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth(1f)
                .height(54.dp)
                .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(PanelCornerRadius))
                .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            localized(title),
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 15.sp,
        )
        content()
    }
}

/** Reads a Retry-After value given either in seconds or as an RFC 1123 date. */
fun parseRetryAfterMillis(rawValue: String?): Long? {
    // The current time is read once, so a date value is turned into a delay measured from that
    // single moment.
    val now = System.currentTimeMillis()
    // Blank or null input gives null. A non-negative integer is taken as seconds, e.g. "120" gives
    // 120000; values above Long.MAX_VALUE / 1000 are capped first so the multiplication cannot
    // overflow. Any other text, including "-5", goes to the RFC 1123 parser, where a past date
    // gives 0 and unparseable text gives null.
    return rawValue
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?.let { raw ->
            raw.toLongOrNull()?.takeIf { it >= 0 }?.let { seconds ->
                seconds.coerceAtMost(Long.MAX_VALUE / 1000) * 1000
            }
                ?: runCatching {
                    ZonedDateTime
                        .parse(raw, DateTimeFormatter.RFC_1123_DATE_TIME)
                        .toInstant()
                        .toEpochMilli() - now
                }.getOrNull()
                    ?.coerceAtLeast(0)
        }
}

/**
 * Shows the device name, the connection rows and, when not empty, the error text inside
 * DetailsOverlay, which receives onDismiss.
 */
@Composable
fun DeviceDetailsSheet(
    device: SignInState,
    lastAttempt: String?,
    errorMessage: String,
    onDismiss: () -> Unit,
) {
    DetailsOverlay(onDismiss) {
        Column(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(
                device.suggestedName,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )

            StatusSection("Connection details") {
                StatusRow(
                    title = "Address",
                    value = device.inetSocketAddress.toString(),
                )
                StatusRow(
                    title = "Reported device ID",
                    value = device.deviceId,
                )
                // A null lastAttempt is shown as "None".
                StatusRow(title = "Last sign-in attempt", value = lastAttempt ?: "None")
                // The local-network row is added only for devices flagged as possibly needing that
                // access.
                if (device.maybeNeedsLocalNetworkAccess) {
                    StatusRow(
                        title = "macOS permission",
                        value = "Keep Xcode running and allow local network access, then try again.",
                    )
                }
            }

            if (errorMessage.isNotEmpty()) {
                Text(
                    text = errorMessage,
                    color = Color.White,
                    style = TextStyle(fontSize = 12.sp),
                    modifier = Modifier.fillMaxWidth(1f),
                )
            }
        }
    }
}

/**
 * Rebuilds the entry of a local import that was interrupted, provided the saved state is valid
 * and the source id still matches the given login.
 */
@Throws(URISyntaxException::class, NoSuchAlgorithmException::class)
fun restorePausedLocalSource(
    sourceId: String,
    state: JSONObject,
    itemCount: Int,
    stalkerLogin: Pair<String, String>?,
    xtreamLogin: Triple<String, String, String>?
): SourceEntry? {
    // The id must be a whole match of one of the two prefixes plus exactly 24 lower-case hex
    // digits, and a zero or negative item count yields null.
    if (!Regex("local-(stalker|xtream)-[a-f0-9]{24}").matches(sourceId) || itemCount <= 0) return null
    // The saved generation must be a JSON string; a number or missing key rejects the state.
    val generation = state.opt("generation") as? String ?: return null
    // It must parse as a UUID and be in canonical form: UUID.toString is lower case and
    // zero-padded, so "1-1-1-1-1" parses but does not match and is rejected, while an upper-case
    // canonical value passes. A parse exception counts as invalid.
    val validGeneration = runCatching {
        UUID.fromString(generation).toString() == generation.lowercase(Locale.US)
    }.getOrDefault(false)
    if (!validGeneration) return null
    // started_at must be a positive JSON number; a string or zero rejects the state.
    val startedAt = state.opt("started_at") as? Number
    if (startedAt == null || startedAt.toLong() <= 0L) return null

    val kind: String
    val label: String
    // The id regex already restricts the prefix to stalker or xtream, so the else branch handles
    // only xtream ids.
    if (sourceId.startsWith("local-stalker-")) {
        if (stalkerLogin == null) return null
        val portal = stalkerLogin.first
        val mac = stalkerLogin.second
        val normalizedPortal = normalizePortalUrl(portal) ?: return null
        val normalizedMac = mac.trim().uppercase(Locale.US)
        // The MAC is trimmed and upper-cased before the check, so " aa:bb:cc:dd:ee:ff" passes as
        // "AA:BB:CC:DD:EE:FF". The id recomputed from the normalized portal and MAC must equal
        // sourceId, so saved state is restored only for the same login that produced it.
        if (!Regex("^[0-9A-F]{2}(:[0-9A-F]{2}){5}$").matches(normalizedMac) ||
            localStalkerSourceId(normalizedPortal, normalizedMac) != sourceId
        ) {
            return null
        }
        kind = "stalker"
        label = "Stalker portal"
    } else {
        if (xtreamLogin == null) return null
        val server = xtreamLogin.first
        val username = xtreamLogin.second
        val password = xtreamLogin.third
        // The account is resolved from the given credentials, and a null account or an id mismatch
        // rejects the state the same way as for Stalker.
        val account = resolveXtreamAccount(XtreamLoginInput("", server, username, password))
        if (account == null || localXtreamSourceId(account) != sourceId) return null
        kind = "xtream"
        label = "Xtream account"
    }
    // itemCount fills both count fields; "%,d" groups digits by the default locale, so 12345 shows
    // as "12,345" under an English locale.
    return SourceEntry(
        sourceId,
        kind,
        "Local only",
        label,
        null,
        itemCount,
        itemCount,
        "Import paused \u2022 ${"%,d".format(itemCount)} items saved. Refresh this source to resume.",
        "other"
    )
}

/**
 * Draws a 62 dp translucent circle; graphicsLayer applies the scale when drawing, so the space it
 * takes in layout stays 62 dp.
 */
@Composable
fun placeholderBox(
    scaleX: Float,
    scaleY: Float,
    modifier: Modifier
) {
    Canvas(
        modifier = modifier
            .size(62.dp)
            .graphicsLayer(scaleX = scaleX, scaleY = scaleY)
    ) {
        drawCircle(color = Color.White.copy(alpha = 0.12f))
    }
}

/**
 * Two numbered steps joined by a connector that is active once outcome exceeds 1; with outcome 2,
 * step 1 shows a check and step 2 is highlighted in bold.
 */
@Composable
fun verificationStatusRow(outcome: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        itemCountRow("Verification", 1, outcome)
        stepConnector(outcome > 1)
        itemCountRow("Licence", 2, outcome)
    }
}

/**
 * A step is marked by comparing its number with outcome: below it, the circle shows a check; equal
 * to it, the number shows with a bold label; above it, both circle and label are dimmed. Steps at
 * or below outcome get the brighter circle and white label.
 */
@Composable
fun itemCountRow(label: String, kind: Int, outcome: Int) {
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(
                    color = Color.White.copy(alpha = if (kind <= outcome) 0.28f else 0.1f),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            if (kind < outcome) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                    tint = Color.White
                )
            } else {
                Text(
                    text = kind.toString(),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        Text(
            text = translated(label),
            color = if (kind <= outcome) Color.White else Color.White.copy(alpha = 0.45f),
            fontSize = 11.sp,
            fontWeight = if (kind == outcome) FontWeight.SemiBold else FontWeight.Normal
        )
    }
}

/**
 * The segments must continue the previous one without gaps: consecutive sequence numbers,
 * each starting where the one before it ended.
 */
fun checkSequenceRange(
    previousMediaSequence: Long,
    previousStart: Long?,
    previousDuration: Long,
    segments: ArrayList<TimelineSegment>,
    type: String
) {
    // A missing previous start, a non-positive previous duration or an empty list cannot prove
    // continuity and is reported as an unverified reset.
    if (previousStart == null || previousDuration <= 0L || segments.isEmpty()) {
        throwSequenceError(previousMediaSequence, type, segments)
    }
    // Math.addExact throws on overflow, and runCatching turns that into the same sequence error;
    // e.g. start 1000 and duration 500 require the first segment to start at 1500.
    var expectedStart = runCatching {
        Math.addExact(previousStart, previousDuration)
    }.getOrElse {
        throwSequenceError(previousMediaSequence, type, segments)
    }
    // The expected number starts from the first segment's own number, so only gaps inside the list
    // are checked, not the step from previousMediaSequence.
    var expectedSequence = segments.first().mediaSequence
    for (segment in segments) {
        // Segments (5, start 1500, 400) and (6, start 1900, 300) pass, and the next one would need
        // number 7 and start 2200; a null start or non-positive duration also fails.
        if (segment.mediaSequence != expectedSequence ||
            segment.start == null ||
            segment.start != expectedStart ||
            segment.duration <= 0L
        ) {
            throwSequenceError(previousMediaSequence, type, segments)
        }
        val duration = segment.duration
        expectedStart = runCatching {
            Math.addExact(expectedStart, duration)
        }.getOrElse {
            throwSequenceError(previousMediaSequence, type, segments)
        }
        expectedSequence = runCatching {
            Math.addExact(expectedSequence, 1L)
        }.getOrElse {
            throwSequenceError(previousMediaSequence, type, segments)
        }
    }
}

/**
 * Returns Nothing, so callers can use it as the value of getOrElse; the first and last sequence
 * numbers are null when the list is empty.
 */
fun throwSequenceError(
    previousMediaSequence: Long,
    type: String,
    segments: ArrayList<TimelineSegment>
): Nothing {
    throw LiveTimelineChangedException(
        "sequence_reset_unverified",
        type,
        previousMediaSequence,
        segments.firstOrNull()?.mediaSequence,
        segments.lastOrNull()?.mediaSequence
    )
}

/**
 * Does nothing when there is no previous number or no new numbers; otherwise each number must be
 * exactly one more than the one before it.
 */
fun validateSequence(
    previousMediaSequence: Long?,
    sequences: ArrayList<Long>,
    type: String
) {
    if (previousMediaSequence != null && !sequences.isEmpty()) {
        var previousValue: Long = previousMediaSequence
        for (mediaSequence in sequences) {
            // The MAX_VALUE test comes first, so 1L + previousValue is never evaluated where it
            // would wrap. With previous 10 and [11, 12, 14], the check fails at 14 as
            // missing_segment, reporting 12 and 14; with [11, 11], it fails as sequence_reset.
            if (previousValue == Long.MAX_VALUE || mediaSequence != 1L + previousValue) {
                throw LiveTimelineChangedException(
                    when {
                        previousValue == Long.MAX_VALUE -> "sequence_overflow"
                        mediaSequence <= previousValue -> "sequence_reset"
                        else -> "missing_segment"
                    },
                    type,
                    previousValue,
                    mediaSequence,
                    null
                )
            }
            // The comparison moves forward, so each number is checked against the one just
            // accepted.
            previousValue = mediaSequence
        }
    }
}

/**
 * Builds an ExoPlayer for the URL and optional SubRip subtitle, restores the stored position, and
 * saves it again before release. D-pad keys act while focused; taps, double taps and vertical
 * drags act while unfocused with the controller hidden. Short messages appear at the bottom.
 */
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
    // Unwraps ContextWrapper layers until an Activity is found, and gives null if there is none;
    // window flags, brightness and orientation are then skipped.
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
    // Removes the "buffer" key once, then maps the stored "controls" name to an enum constant,
    // using Standard for a missing or unknown name.
    val preferencesStore = remember(context) {
        val sharedPreferences = context.applicationContext.getSharedPreferences("ray_playback_preferences_v1", Context.MODE_PRIVATE)
        // The "buffer" setting is no longer used; drop any stored value.
        if (sharedPreferences.contains("buffer")) {
            sharedPreferences.edit().remove("buffer").apply()
        }
        val controls = sharedPreferences.getString("controls", null)
        PlaybackPreferences(
            PlayerControlsMode.values().firstOrNull { it.name == controls } ?: PlayerControlsMode.Standard,
        )
    }
    // Keyed on mediaId, so track choices reset for new media but survive a player rebuilt for the
    // same media, e.g. after a subtitle change.
    var savedTrackSelection by remember(mediaId) { mutableStateOf<TrackSelectionParameters?>(null) }
    // The player is rebuilt only when the URL or subtitle inputs change; each rebuild first
    // applies the saved track selection, then prepares and starts playing.
    val player = remember(videoUrl, subtitleUrl, subtitleLanguage) {
        ExoPlayer.Builder(context)
            .setLoadControl(createLoadControl())
            .build()
            .apply {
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
                setMediaItem(MediaItem.Builder().setUri(videoUrl).setSubtitleConfigurations(subtitles).build())
                prepare()
                playWhenReady = true
            }
    }
    PlayerLifecycleEffect(player)
    // Seeks to the stored position for this media id, if any, each time the player or media id
    // changes.
    LaunchedEffect(player, mediaId) {
        progressRegistry.positionFor(mediaId)?.let { player.seekTo(it) }
    }
    var playerView by remember { mutableStateOf<PlayerView?>(null) }
    var controllerVisible by remember { mutableStateOf(false) }
    var title by remember { mutableStateOf<String?>(null) }
    var adjustingBrightness by remember { mutableStateOf(true) }
    var brightness by remember { mutableStateOf(0.5f) }
    var dragStartLevel by remember { mutableStateOf(0f) }
    var dragDistance by remember { mutableStateOf(0f) }
    // onDispose saves the position before release(), since the position must be read while the
    // player is still alive; it also clears keep-screen-on and detaches the listener.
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
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            progressRegistry.save(mediaId, player.currentPosition)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            player.removeListener(listener)
            player.release()
        }
    }
    // The status message disappears shortly after it was shown.
    LaunchedEffect(title) {
        // A new title cancels the running delay and starts it again, but setting the same text
        // again does not change the state, so the timer is not extended.
        if (title != null) {
            delay(1_500)
            title = null
        }
    }
    val focusRequester = remember { FocusRequester() }
    // Focus is requested only when isFocused turns true.
    LaunchedEffect(isFocused) {
        if (isFocused) focusRequester.requestFocus()
    }
    // Key handling and focusability are attached only while focused; only key-down events are
    // handled, and keys other than center, Enter, Left and Right return false.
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
        // The factory runs once, so the controls mode is read only then; update re-assigns the
        // player so a rebuilt player reaches the same view. The visibility listener feeds
        // controllerVisible, which removes the touch layer while controls show.
        AndroidView(
            factory = { viewContext ->
                PlayerView(viewContext).apply {
                    this.player = player
                    useController = preferencesStore.controlsMode == PlayerControlsMode.Standard
                    setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { visibility ->
                        controllerVisible = visibility == View.VISIBLE
                    })
                    // Fullscreen locks the sensor landscape orientation, and leaving it returns
                    // the orientation to unspecified.
                    setFullscreenButtonClickListener { isFullScreen ->
                        activity?.requestedOrientation = if (isFullScreen) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    }
                    if (isFocused) requestFocus()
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
                    .pointerInput(player) {
                        // Keyed on player, so the handlers restart with each new player; a double
                        // tap on the right half seeks 10 s forward and on the left half 10 s back,
                        // e.g. from 4000 ms back to 0 because of the clamp.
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
                        // The left half adjusts brightness, starting from the stored brightness
                        // value (0.5 at first), and the right half adjusts music volume, starting
                        // from its current fraction of the maximum.
                        detectVerticalDragGestures(
                            onDragStart = { offset ->
                                adjustingBrightness = offset.x < size.width / 2
                                dragDistance = 0f
                                dragStartLevel = if (adjustingBrightness) {
                                    brightness
                                } else {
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
                                    activity?.window?.let { window ->
                                        window.attributes = window.attributes.apply { screenBrightness = level }
                                    }
                                    title = "Brightness ${(level * 100).toInt()}%"
                                } else {
                                    val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (level * maxVolume).roundToInt(), 0)
                                    title = "Volume ${(level * 100).toInt()}%"
                                }
                            },
                        )
                    },
            )
        }
        // The current title is shown as a rounded overlay at the bottom center until the delay
        // clears it.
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
 * Fills the row space left by its siblings with a 2 dp line pushed 13 dp down, brighter when
 * active.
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

/**
 * Centers localized bold text of at most two lines in a 494 dp box, 114 dp below the top.
 */
@Composable
fun LabelText(
    text: String,
    fontSize: TextUnit = 38.sp,
    lineHeight: TextUnit = 45.sp,
    width: Dp = 394.dp,
) {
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

/**
 * Terminal states give null. A "paused" state or a paused flag equal to Boolean true gives
 * AuthorizationRequired when either reason code matches DEMAND_AUTHORIZATION_REQUIRED regardless
 * of case, and Paused otherwise.
 */
fun pauseReason(json: JSONObject): PauseReason? {
    val finished = setOf("completed", "failed", "superseded").contains(json.optString("state"))
    if (!finished) {
        val control = json.optJSONObject("processing_control")
        if (json.optString("state") == "paused" || control?.opt("paused") == true) {
            // optString gives an empty string for a missing key, so listOfNotNull drops only the
            // absent control's code, and an empty code never matches.
            val reasons = listOfNotNull(json.optString("reason_code"), control?.optString("reason_code"))
            if (reasons.any { it.equals("DEMAND_AUTHORIZATION_REQUIRED", ignoreCase = true) }) {
                return PauseReason.AuthorizationRequired
            }
            return PauseReason.Paused
        }
    }
    return null
}

/**
 * Subclasses implement update with two flags, while the companion exposes JVM static methods that
 * delegate without adding logic.
 */
abstract class IconRenderer {
    abstract fun update(first: Boolean, second: Boolean)

    /**
     * The members callers name IconRenderer's (the first commit's object IconRenderer pieces, now
     * standing in AppUtils and HomeTabs.kt), under that name.
     */
    companion object {
        // Calls the ReadableMediaSource extension that AppUtils declares, by bringing AppUtils
        // into scope.
        @JvmStatic
        fun hasValidMediaHeader(source: ReadableMediaSource): Boolean = with(AppUtils) { source.hasValidMediaHeader() }

        // Forwards to the top-level fingerprintMedia in this package, returning its pair or null
        // as is.
        @JvmStatic
        fun fingerprintMedia(source: ReadableMediaSource): Pair<String, Long>? = app.media2.fingerprintMedia(source)

        // Passes the timeout and block straight to AppUtils, so timeout handling and cancellation
        // are decided there.
        @JvmStatic
        suspend fun <T> loadChannelsWithTimeout(timeoutMillis: Long, block: suspend kotlinx.coroutines.CoroutineScope.() -> T): T =
            AppUtils.loadChannelsWithTimeout(timeoutMillis, block)

        // Same delegation as hashToHex: both return AppUtils.sha256Hex for the value.
        @JvmStatic
        fun sha256Hex(value: String): String = AppUtils.sha256Hex(value)

        /**
         * [fetcher]'s request [block] under the channel provider's retry (PlaylistFetcher.withRetry,
         * the request unnamed; ProviderGetter kind 0 drops the connection between tries).
         * SuspendedCallContinuation is its frame.
         */
        @JvmStatic
        @JvmName("runWithRetry")
        internal suspend fun <T> runWithRetry(fetcher: PlaylistFetcher, block: suspend () -> T): T = fetcher.withRetry("request", block)

        /**
         * The first commit's [withHttpRetry] (AppUtils.kt) under the name its frame,
         * SuspendCallContinuation2, calls it by: the frame keeps that function's locals across a
         * suspension (the two one-argument suspend callbacks, the recovery callback, the block,
         * the attempt and the result), in a call of five arguments.
         */
        @JvmStatic
        suspend fun <T> retryWithBackoff(
            operation: String,
            onRetry: suspend (Int) -> Unit,
            sleep: suspend (Long) -> Unit,
            onRecovered: suspend () -> Unit,
            block: suspend () -> T,
        ): T = withHttpRetry(operation, onRetry, sleep, onRecovered, block)

        /**
         * [AppUtils.runGuarded] under the name its frame, ManifestSuspendStateMachine, re-enters it
         * by: the frame keeps the two binding calls, the action and the dispatcher across the
         * verification, in a call of five arguments.
         */
        @JvmStatic
        @JvmName("runGuarded")
        internal suspend fun runGuarded(
            verification: suspend () -> Boolean,
            first: () -> Any?,
            second: () -> Any?,
            action: suspend (() -> Any?, () -> Any?, kotlin.coroutines.CoroutineContext) -> RayAccountDeletionOutcome,
            dispatcher: kotlin.coroutines.CoroutineContext,
        ): RayAccountDeletionOutcome = AppUtils.runGuarded(verification, first, second, action, dispatcher)

        /** The licence marker (DispatchLambda kind 3's name for the same hash). */
        @JvmStatic
        fun hashToHex(value: String): String = AppUtils.sha256Hex(value)

        // Delegates to AppUtils.setBooleanState2 with the state and value unchanged.
        @JvmStatic
        fun setBooleanState(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) = AppUtils.setBooleanState2(state, value)

        /** The home panel (HomeTabs' ThemedPanel) in its compiled form: ScreenRenderer2 variant 0 is its restart. */
        @JvmStatic
        fun ThemedPanel(isLargeScreen: Boolean, onRavenRequested: () -> Unit, onSettingsRequested: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
            // Opens a restart group with a fixed key, composes ThemedPanel inside it, and
            // registers a ScreenRenderer2 holding the same arguments as the scope's update, so
            // recomposition calls it again with them.
            val restart = composer.startRestartGroup(-1_642_810_344)
            ComposerCalls.run(restart) { app.media2.ThemedPanel(isLargeScreen, onRavenRequested, onSettingsRequested) }
            // endRestartGroup returns null when no scope needs restarting, so the update lambda is
            // registered only when needed.
            @Suppress("UNCHECKED_CAST")
            restart.endRestartGroup()?.updateScope(
                ScreenRenderer2(isLargeScreen, onRavenRequested, onSettingsRequested, changed, 0) as (androidx.compose.runtime.Composer, Int) -> Unit,
            )
        }

        /**
         * The back button with the screen's [label] (ReferralScreens' row), in its compiled form:
         * ProgressComponentWrapper kind 0 is its restart scope.
         */
        @JvmStatic
        fun backButton(label: String, onBack: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
            // Uses the same restart pattern: the group key, the back-button body and a
            // ProgressComponentWrapper holding the same arguments are handed to
            // composeRestartable.
            val restart = composer.startRestartGroup(-1_409_116_602)
            val body: @Composable () -> Unit = { ReferralScreens.backButton(label, onBack) }
            composeRestartable(restart, body, ProgressComponentWrapper(label, onBack, changed, 0))
        }
    }
}
