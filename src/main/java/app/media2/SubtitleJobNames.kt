package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text as TvText
import java.util.Base64
import kotlinx.coroutines.launch

// Names the files of the subtitle jobs (part subtitles-2) call that no other file of the first
// commit holds, written from their calls, or joined to the class that stands under another name.

/** A finished remote job as the completed-DASH result and the job rows hold it (status, cues). */
typealias ProgressInfo2 = RayRemoteSubtitleJob

/** Standard Base64 of the bytes, with padding (ResumableUploadCredentials' encoded credentials). */
fun ByteArray.encodeBase64(): String = Base64.getEncoder().encodeToString(this)

/** A subtitle transfer record's state change under the journal's lock (SubtitleTransferAction). */
typealias RecordStatusUpdate = RecordStateUpdate

/** The JSON settings a job's status update is read with: the defaults (ProcessingStatusUpdate). */
object JsonConfig {
    val defaults: JsonConfig get() = this
}

/** Where a step of a subtitle request stands: working, or ended as ready, failed or stopped. */
enum class SubtitleStatus { Working, Complete, Failed, Stopped }

/** A value that [retryWithBackoff] got within its time budget. */
class TimedResult<T>(val value: T)

/** The milliseconds gone by on [clock] since [startTime] ([retryWithBackoff] measures its budget so). */
fun remainingDelay(clock: () -> Long, startTime: Long): Long = clock() - startTime

/** The steps of a subtitle request, as the television's job cards list them (subtitleJobRowContent). */
typealias SubtitleJobList = SubtitleStatusInfo

/** A job card's status: the step's own (working, or ended as ready, failed or stopped). */
typealias SubtitleJobStatus = SubtitleStatus

val SubtitleStatusInfo.jobs: List<Step> get() = steps

/** What a job card shows under its title: the step's message. */
val Step.detail: String get() = message

/** The step's estimate of the seconds left. */
val Step.eta: IntRange? get() = estimatedRemainingSeconds

/** A step of live subtitles (its stage begins with "live"), which shows no estimate and no bar. */
val Step.isLive: Boolean get() = stage.startsWith("live", ignoreCase = true)

/** A job card: the focusable TV surface (ClickableSurface). */
@Composable
fun FocusCard(
    onClick: () -> Unit,
    modifier: Modifier,
    shape: Shape,
    containerColor: Color,
    focusedScale: Float,
    content: @Composable BoxScope.() -> Unit,
) = ClickableSurface(onClick = onClick, modifier = modifier, shape = shape, containerColor = containerColor, focusedScale = focusedScale, content = content)

/**
 * A job card's header: its status glyph and line, the time left and whether the card is folded
 * (PlayerContentLambda3 kind 12).
 */
@Composable
fun BoxScope.SubtitleJobHeader(job: Step, collapsedJobIds: SnapshotStateList<String>) {
    PlayerContentLambda3(12, job, collapsedJobIds).invoke(this, androidx.compose.runtime.currentComposer, 0)
}

/** A failed job's message in the app's language (localizedSubtitleError). */
@Composable
fun localizedFailureMessage(source: String): String = localizedSubtitleError(source)

/** A job's status text in the app's language. */
@Composable
fun localizedStatusMessage(source: String): String = translate(source)

/** The texts of a subtitle job card. */
object SubtitleJobText {
    /** A failure's detail as users read it. */
    fun failureDetail(source: String): String = PlaybackMessages.humanizeError(source)

    /** The time left, in whole minutes ("About 2 min left", "About 2–3 min left"); null when unknown. */
    fun etaText(eta: IntRange?): String? {
        if (eta == null || eta.first < 0 || eta.last < eta.first) return null
        val low = (eta.first + 59) / 60
        val high = (eta.last + 59) / 60
        return if (low == high) "About $low min left" else "About $low\u2013$high min left"
    }
}

/** The colours of the media rows and job cards. */
object CinemaColors {
    val isDark: Boolean get() = SyncUtils.enabled

    fun primaryText(): Color = SyncUtils.textColor()
    fun secondaryText(): Color = SyncUtils.secondaryTextColor()
    fun badge(): Color = SyncUtils.containerColor()
    fun selectedBadge(): Color = SyncUtils.accentColor()
}

/**
 * A subtitle entry of the player's subtitle sheet: the track [id], the language asked for, the
 * subtitles made for it ([subtitleId]), the state shown ([message], [isComplete], [error]), the
 * request that fills it, the audio track that request used ([audioKey]) and the account it runs
 * under ([accountKey], CloudSubtitleRequest's TrackUpdates kind 6).
 */
data class DownloadItem(
    val id: String,
    val languageCode: String? = null,
    val subtitleId: String? = null,
    val message: String? = null,
    val isComplete: Boolean = false,
    val requestId: String? = null,
    val audioKey: String? = null,
    val error: String? = null,
    val accountKey: String? = null,
)

/**
 * The cloud subtitle request SubtitlesAction hands on: the audio track [player] plays. The item,
 * its names and the states are those of the player's subtitle job, handed on as they are (as
 * ChannelRenderer.createNearbySubtitleRequest does for the Nearby job).
 */
@Suppress("UNUSED_PARAMETER")
fun ImportCounts.buildSubtitleSelection(
    player: androidx.media3.exoplayer.ExoPlayer,
    item: RayCinemaMediaItem,
    languageCode: String,
    name: String,
    subtitle: String,
    tracks: androidx.compose.runtime.State<*>,
    currentPosition: androidx.compose.runtime.MutableState<*>,
    subtitleEnabled: androidx.compose.runtime.MutableState<*>,
    loading: androidx.compose.runtime.MutableState<*>,
    error: androidx.compose.runtime.MutableState<*>,
    captionTime: androidx.compose.runtime.MutableState<*>,
    selectedTrackIndex: androidx.compose.runtime.State<*>,
): AudioTrackSelection? = SyncUtils.buildTrackInfo(player)

/** The client's store as SubtitlesAction reads the account from it (status.current()). */
val RayApiClient.status: RayStore get() = store

/** A subtitle attempt's state as the Studio's job rows read it (SubtitleItemContent's phases). */
typealias SubtitlePhase = ItemOutcome

/**
 * One media item of the Studio's subtitle list (SubtitleItemContent), drawn by
 * RuntimeUtils.renderSubtitlePanel, whose restart is DialogActionLambda kind 1.
 */
@Composable
fun ChannelRenderer.renderItem(
    item: MediaItem,
    status: SubtitlePhase?,
    progress: String?,
    isActive: Boolean,
    onShow: () -> Unit,
    onRetry: (() -> Unit)?,
    onSelect: (() -> Unit)?,
    onDelete: (() -> Unit)?,
    onDismiss: () -> Unit,
) = RuntimeUtils.renderSubtitlePanel(item, status, progress, isActive, onShow, onRetry, onSelect, onDelete, onDismiss, androidx.compose.runtime.currentComposer, 0)

/** What StateUpdater6 kind 0 answers when no cue is held or the held one is not showing. */
object EmptyCue

/** The cue itself while [position] (ms) is within it, else [EmptyCue] (StateUpdater6 kind 0). */
@Suppress("UNUSED_PARAMETER")
fun CueSource.resolve(position: Long, state: PlaybackState): Any = if (position in startMs until endMs) this else EmptyCue

/** Where refreshSubtitleAvailability asks what the cloud offers: the subtitle page's store. */
typealias CloudSubtitleService = SubtitleCapabilityStore

/** Whether any mode is available to the account (hasEnabledMode). */
fun RayCloudSubtitleCapabilities.isAvailable(): Boolean = hasEnabledMode()

/** Whether [model] is offered in [coverage] (isEnabledFor). */
fun RayCloudSubtitleCapabilities.supports(model: String, coverage: String): Boolean = isEnabledFor(model, coverage)

/** The coverage offered for [model] (findStandardModel), the refresh's first fallback. */
fun RayCloudSubtitleCapabilities.fallbackSource(model: String): String? = findStandardModel(model)

/** The model offered in [coverage] (findSunlightCoverage), the refresh's second fallback. */
fun RayCloudSubtitleCapabilities.fallbackTarget(coverage: String): String? = findSunlightCoverage(coverage)

/** The network folder dialog's close (ResumeUploadRef kinds 0 to 2): what runs is cancelled, then [onClose]. */
object NetworkFolderDialog {
    fun close(onClose: () -> Unit, state: androidx.compose.runtime.MutableState<*>) = SyncUtils.dismiss(onClose, state)
}

/** The transfer a resumed upload recovers (resumeUpload's context, ResumeUploadRef kind 3). */
typealias UploadFlow = TransferItem

object SubtitleSaver {
    /** The credentials a resumed upload is sent with: the identity's email and licence key, and its headers. */
    @Suppress("UNUSED_PARAMETER")
    fun resumeUploadProof(flow: UploadFlow, identity: RequestIdentity): ResumableUploadCredentials =
        ResumableUploadCredentials(identity.credential.emailAddress, identity.credential.licenseKey, java.util.LinkedHashMap(identity.headers(emptyMap())))
}

/**
 * The cinema player's refresh of its track and playback states (RefreshSelectedAudioAction's
 * reference) is updateAudioTrack, the name CinemaPlayerListener2 calls it by.
 */
@Suppress("UNCHECKED_CAST")
internal fun refreshSelectedAudio(
    player: androidx.media3.exoplayer.ExoPlayer,
    item: RayCinemaMediaItem,
    history: SnapshotStateList<*>,
    historyList: SnapshotStateList<*>,
    session: MutableState<*>,
    position: MutableState<*>,
    playWhenReady: MutableState<*>,
    buffered: MutableState<*>,
    duration: MutableState<*>,
    seekable: MutableState<*>,
    volume: MutableState<*>,
    muted: MutableState<*>,
    speed: MutableState<*>,
    repeat: MutableState<*>,
    subtitleOverride: MutableState<*>,
    selectedAudio: MutableState<*>,
    selectedText: MutableState<*>,
) = updateAudioTrack(
    player, item, history as SnapshotStateList<TvTranscriptLine>, historyList as SnapshotStateList<Any?>,
    session as MutableState<LiveSubtitlePipeline?>, position as MutableState<Any?>, playWhenReady as MutableState<Boolean>,
    buffered as MutableState<Any?>, duration as MutableState<Any?>, seekable as MutableState<Any?>, volume as MutableState<Any?>,
    muted as MutableState<Any?>, speed as MutableState<Any?>, repeat as MutableState<Any?>,
    subtitleOverride as MutableState<Any?>, selectedAudio as MutableState<Any?>, selectedText as MutableState<Any?>,
)

/** A completed job as the saved subtitles hold it (SubtitleDownloader: SubtitleCache.saveCompleted's result). */
typealias CachedSubtitle = CompletedSubtitleJob

/** The audio track's key the saved subtitles are filed under: its fingerprint (SHA-256 hex), as CinemaSubtitleSaver compares it. */
val AudioTrackSelection.streamId: String get() = fingerprint()

/** A subtitle file saved into Downloads: its language, the job it came from and the path shown. */
data class SubtitleOutput(val language: String, val jobId: String, val path: String)

/** The response's text: the body of a success, else the error body (empty when there is none). */
fun java.net.HttpURLConnection.readResponseBody(type: RequestType): String =
    ((if (responseCode in 200..299) inputStream else errorStream)?.use { String(it.readBytes(), Charsets.UTF_8) }).orEmpty()

/** The request id the server answers with (X-Request-Id). */
fun java.net.HttpURLConnection.getRequestId(): String? = getHeaderField("X-Request-Id")

/** A header's number of seconds, with surrounding blanks trimmed; null when absent or not a number. */
fun String?.parseTrimmedLong(): Long? = this?.trim()?.toLongOrNull()

/** The target language's id, its code (CinemaSubtitleSaver keeps the saved target's id). */
val SubtitleTarget.id: String get() = code

/**
 * The television language screen's Back (TvLanguageBackAction): with a language open, it closes it
 * and puts the focus back on that language's row (or the screen's first control); else it leaves
 * the screen through [onBack].
 */
internal fun back(
    onBack: Function0<*>,
    scope: kotlinx.coroutines.CoroutineScope,
    focusState: MutableState<Any?>,
    selectedState: MutableState<Any?>,
    focusRequesters: Map<Any?, Any?>,
    focusRequester: androidx.compose.ui.focus.FocusRequester,
) {
    val selected = selectedState.value
    if (selected == null) {
        onBack()
        return
    }
    selectedState.value = null
    focusState.value = selected
    val target = focusRequesters[selected] as? androidx.compose.ui.focus.FocusRequester ?: focusRequester
    scope.launch { target.requestFocus() }
}
