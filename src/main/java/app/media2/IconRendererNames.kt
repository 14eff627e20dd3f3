package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.Player
import java.net.InetSocketAddress
import java.util.Locale

// Names IconRenderer.kt calls that no other file of the first commit holds, or holds under another
// name, written from its calls.

/** A device the nearby sign-in lists (SignInScreen, DeviceDetailsSheet). */
typealias SignInState = NearbyDevice

val NearbyDevice.deviceId: String get() = id

val NearbyDevice.suggestedName: String get() = name

val NearbyDevice.inetSocketAddress: InetSocketAddress get() = InetSocketAddress.createUnresolved(host ?: "", port)

/** A Ray device of a platform other than Android, where local network access is a permission the user grants. */
val NearbyDevice.maybeNeedsLocalNetworkAccess: Boolean get() = platform == RayPlatform.Other

/** The list's cards move focus among themselves as one group. */
fun Modifier.focusContainer(): Modifier = focusGroup()

val PanelCornerRadius: Dp = 12.dp

/** A dialog over the screen that holds a device's details. */
@Composable
fun DetailsOverlay(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Box(Modifier.background(Color(0xFF1C1D21), RoundedCornerShape(PanelCornerRadius))) { content() }
    }
}

/** A title and its value on one line of a StatusSection. */
@Composable
fun StatusRow(title: String, value: String) {
    Column(Modifier.padding(horizontal = 8.dp)) {
        Text(localized(title), color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
        Text(value, color = Color.White, fontSize = 13.sp)
    }
}

/** The line between two steps of verificationStatusRow, brighter once the first step is passed. */
@Composable
fun stepConnector(active: Boolean) {
    Row(Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.width(32.dp).height(2.dp).background(Color.White.copy(alpha = if (active) 0.7f else 0.2f)))
    }
}

/** A portal address as the stalker source id is built from: http(s), no trailing slash; null when it is no web address. */
fun normalizePortalUrl(portal: String): String? {
    val url = portal.trim().let { if (it.isEmpty() || it.contains("://")) it else "http://$it" }.trimEnd('/')
    val uri = UrlTools.parse(url) ?: return null
    return url.takeIf { uri.scheme.lowercase(Locale.US) in setOf("http", "https") && !uri.host.isNullOrBlank() }
}

fun localStalkerSourceId(portal: String, mac: String): String = AppUtils.buildStalkerKey(portal, mac)

typealias XtreamLoginInput = XtreamRequest

internal fun resolveXtreamAccount(input: XtreamLoginInput): RayNormalizedXtreamAccount? = input.toServerAccount()

internal fun localXtreamSourceId(account: RayNormalizedXtreamAccount): String = AppUtils.buildLocalCacheKey(account)

/** A live segment as the sequence checks compare it: its sequence number, start time and duration (ms). */
data class TimelineSegment(val mediaSequence: Long, val start: Long?, val duration: Long)

/** The form PlaylistSyncCoroutine2 and LiveSubtitleSync build segments in. */
typealias SegmentTiming = TimelineSegment

/** The sequence checks under the names PlaylistSyncCoroutine2 and LiveSubtitleSync call them. */
fun verifySequenceReset(
    previousSequence: Long,
    previousProgramDateTime: Long?,
    previousDurationMs: Long,
    pending: List<SegmentTiming>,
    track: String,
) = checkSequenceRange(previousSequence, previousProgramDateTime, previousDurationMs, ArrayList(pending), track)

fun verifySequenceContinuity(lastSequence: Long?, pending: List<Long>, track: String) =
    validateSequence(lastSequence, ArrayList(pending), track)

fun logSequenceReset(
    previousSequence: Long,
    previousProgramDateTime: Long?,
    previousDurationMs: Long,
    pending: List<SegmentTiming>,
    track: String,
) = verifySequenceReset(previousSequence, previousProgramDateTime, previousDurationMs, pending, track)

fun logSequenceAdvance(lastSequence: Long?, pending: List<Long>, track: String) =
    verifySequenceContinuity(lastSequence, pending, track)

/** The saved play positions VideoPlayer resumes from (ResumeStore). */
typealias PlaybackProgressStore = ResumeStore

fun ResumeStore.positionFor(id: String): Long? = loadAll()[id]?.positionMs

fun ResumeStore.save(id: String, positionMs: Long) = savePosition(id, positionMs, 0L)

/** The player settings as VideoPlayer reads them: the controls mode. */
fun PlaybackPreferences(controls: ControlsMode): RayPlaybackPreferenceState = RayPlaybackPreferenceState(controls)

/** The player pauses while its screen is stopped. */
@Composable
fun PlayerLifecycleEffect(player: Player) {
    val owner = LocalLifecycleOwner.current
    DisposableEffect(owner, player) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_STOP) player.pause() }
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
}

/** Why a cloud subtitle job waits (pauseReason): the stages of JobStage that ask the user to act. */
typealias PauseReason = JobStage
