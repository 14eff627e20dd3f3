package core

import android.media.MediaDataSource
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.DataReader
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import app.media2.ActionResult
import app.media2.BASE_URL
import app.media2.ChannelManagementState
import app.media2.JobStage
import app.media2.KeyHelper
import app.media2.PauseRewindController
import app.media2.PlanBillingManager
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RayChannel
import app.media2.RayChannelBrowseRequest
import app.media2.RayExternalSubtitle
import app.media2.RayLiveRingState
import app.media2.RayLiveTimeshiftState
import app.media2.RayStore
import app.media2.RayTelemetry
import app.media2.ReferralClient
import app.media2.SessionStore
import app.media2.WhatsNewCatalog
import app.media2.WhatsNewState
import app.media2.parseCatalog
import java.io.IOException
import java.io.InputStream
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.ensureActive
import org.json.JSONObject

// The names app/media/AppTask.kt (R8's merged tasks) gives the app's classes, joined to them; the
// few it names that no file holds are written here from its bodies.

// Kinds 2 to 4: the account, its client and the cloud's requests.
typealias CloudSession = RayActivationSession

/** The signed-in account of the store. */
fun RayStore.currentSession(): RayActivationSession? = currentAccount()

/** The installation id the account's public calls carry. */
fun RayApiClient.apiKey(): String = requireInstallationId()

/** The service's base address (the account API). */
val RayApiClient.Companion.baseUrl: String get() = RayApiClient.BASE_URL

/** Posts an account call that needs no sign-in, with the installation id. */
fun RayApiClient.postPublic(url: String, body: JSONObject, installationId: String?): JSONObject =
    app.media2.requestPlayerApiJson(this, url, body, installationId)

typealias AccountActionResult = ActionResult

/** The TV's offer as its reject reads it: the pairing secret is the approval token, payload its key. */
internal typealias HandoffApproval = app.media2.HandoffPayload

internal val app.media2.HandoffPayload.approvalToken: String get() = pairingSecret
internal val app.media2.HandoffPayload.sharedKey: ByteArray get() = payload

/** A cloud subtitle job request (kind 2): its body, and the job's id once the server has one. */
class SubtitleRequest(@JvmField val jobId: String?, @JvmField val body: JSONObject)

/** The cloud's refusal of a request. */
typealias CloudRequestException = app.media2.CloudSubtitleException

/** Kind 2's check that the job is still wanted: its context is still active. */
class ActiveCheck(private val kind: Int, private val context: kotlin.coroutines.CoroutineContext) : () -> Boolean {
    override fun invoke(): Boolean = context[kotlinx.coroutines.Job]?.isActive != false
}

/** Kind 2's listener of the job the server created; it stops with the job's context. */
class SubtitleJobListener(private val kind: Int, private val request: SubtitleRequest, private val context: kotlin.coroutines.CoroutineContext) : (app.media2.CloudJob) -> Unit {
    override fun invoke(job: app.media2.CloudJob) {
        context[kotlinx.coroutines.Job]?.ensureActive()
    }
}

/**
 * Creates the cloud subtitle job under the signed-in account (the cloud API's generations); a
 * refusal throws CloudRequestException.
 */
fun RayStore.requestSubtitles(
    session: RayActivationSession,
    request: SubtitleRequest,
    active: () -> Boolean,
    listener: (app.media2.CloudJob) -> Unit,
): app.media2.CloudJob {
    if (!active()) throw kotlinx.coroutines.CancellationException()
    val token = sessionToken(session) ?: throw IllegalStateException("Sign in to Ray before creating cloud subtitles.")
    val identity = app.media2.RequestIdentity(this, session, token)
    // AppTask kind 2 runs this inside its own blocking body; CloudHttp's requests suspend (their
    // bodiless ones go through the first commit's fetchAudio).
    val json = kotlinx.coroutines.runBlocking {
        app.media2.CloudHttp.json("POST", app.media2.CloudSubtitleApi.JOBS_URL, identity.headers(emptyMap()), request.body)
    }
    val job = app.media2.CloudSubtitleApi.parseJob(json.toString())
    listener(job)
    return job
}

// Kind 5: the account the telemetry's records carry.
typealias AccountContext = SessionStore
typealias Telemetry = app.media2.Telemetry

fun app.media2.Telemetry.publishAccountContext(store: SessionStore, installationId: String?) =
    RayTelemetry.bindStore(store, installationId)

// Kind 6: the browser's section filter over the browse request.
typealias ChannelQuery = RayChannelBrowseRequest

val RayChannelBrowseRequest.tab: String get() = section
val RayChannelBrowseRequest.searchText: String get() = search
val RayChannelBrowseRequest.groups: List<String> get() = genres
val RayChannelBrowseRequest.categories: List<String> get() = countries
val RayChannelBrowseRequest.tags: List<String> get() = languages
val RayChannelBrowseRequest.sortMode: String get() = sort
val RayChannelBrowseRequest.sources: List<String> get() = sourceIds
val RayChannelBrowseRequest.customization: ChannelManagementState get() = management

fun ChannelManagementState.isHidden(channel: RayChannel): Boolean = isChannelHidden(channel)

val RayChannel.kind: String get() = contentType
val RayChannel.isCustom: Boolean get() = userAdded
val RayChannel.group: String get() = genre
val RayChannel.category: String get() = country
val RayChannel.tags: List<String> get() = languages
val RayChannel.description: String get() = plot
val RayChannel.hasGuide: Boolean get() = guideKey != null
val RayChannel.guideId: String? get() = guideKey
val RayChannel.discovery: String? get() = seriesId
val RayChannel.key: String get() = KeyHelper.channelKey(this)

fun isFavorite(channel: RayChannel, favorites: Set<String>): Boolean =
    app.media2.ChannelKeys.favoriteKeys(channel).any { it in favorites }

/** A channel of one of the sources asked for; no source asked for matches every channel. */
fun matchesSources(channel: RayChannel, sources: List<String>): Boolean =
    sources.isEmpty() || channel.sourceId in sources || channel.backendSourceIds.any { it in sources } ||
        channel.localSourceIds.any { it in sources }

fun isAdultChannel(channel: RayChannel): Boolean =
    listOf(channel.genre, channel.name, channel.rating.orEmpty()).any { it.contains("adult", ignoreCase = true) || it.contains("xxx", ignoreCase = true) }

object ChannelTokens {
    fun channelToken(channel: RayChannel): String = KeyHelper.channelKey(channel)
}

object ChannelOrdering {
    @JvmField val tokens = ChannelTokens
}

object NameOrder {
    @JvmField val DEFAULT: (RayChannel) -> String = { it.name }
}

fun <T, K> orderByTokens(values: List<T>, order: List<K>, key: (T) -> K, name: (T) -> String): List<T> =
    KeyHelper.sortByKeyOrder(values, order, key, name)

/** Compares channels by the sort key given (kind 1: ascending). */
class KeyComparator(private val kind: Int, private val key: (RayChannel) -> String) : Comparator<RayChannel> {
    override fun compare(a: RayChannel, b: RayChannel): Int = key(a).compareTo(key(b))
}

// Kinds 7 to 9 and 16: the live channel's timeshift.
typealias TimeshiftController = PauseRewindController
typealias TimeshiftUpdate = RayLiveRingState
typealias TimeshiftStatus = app.media2.TimeshiftStatus

val PauseRewindController.activeKey: String? get() = cacheKey

val RayLiveRingState.streamId: String get() = playlistUri
val RayLiveRingState.seekable: Boolean get() = recording
val RayLiveRingState.title: String? get() = savedRecordingPath
val RayLiveRingState.liveEdgeMs: Long? get() = mediaBitrateBps
val RayLiveRingState.savedRecording: String? get() = recordingError
val RayLiveRingState.stream: app.media2.AudioTrackSelection? get() = audioSelection

val RayLiveTimeshiftState.title: String? get() = savedRecordingPath
val RayLiveTimeshiftState.savedRecording: String? get() = savedRecordingPath

/** The recording preview of the timeshift panel: its player, released on close. */
class RecordingPreview(private val player: androidx.media3.common.Player?) : AutoCloseable {
    override fun close() {
        player?.release()
    }
}

fun setPreviewVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

fun setPickerVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

/** A short notice with its icon; the counter makes a repeated notice show again. */
data class Notice(val icon: Int, val text: String, val kind: Int, val action: String?)

fun showNotice(state: MutableState<Notice?>, counter: MutableIntState, notice: Notice) {
    state.value = notice
    counter.intValue += 1
}

// Kind 11: the probe of a video's timeline over a media data source.
class StreamInfo(@JvmField val playlist: String?)

class ReadTracker {
    @JvmField var bytesRead = 0L
}

enum class ProbeFailure { Incomplete, ParserRejected }

enum class ProbeStage { EndOfFile, Parser }

class ProbeException(
    @JvmField val failure: ProbeFailure,
    @JvmField val extractor: String,
    @JvmField val position: Long,
    @JvmField val size: Long,
    @JvmField val elapsedMs: Long,
    @JvmField val stage: ProbeStage,
) : IOException("The video could not be read ($failure at $position of $size, $stage).")

/** Closes the source when the probe's scope is cancelled, so a blocked read returns. */
class SourceCloseOnCancel(private val source: MediaDataSource, completion: Continuation<Any?>?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            awaitCancellation()
        } finally {
            runCatching { source.close() }
        }
    }
}

/** The extractor's output as the probe reads it: the first and last sample times of its tracks. */
class TimelineOutput(private val stream: StreamInfo?, private var finished: Boolean) : ExtractorOutput {
    var firstPtsUs: Long? = null
    var lastPtsUs: Long? = null
    var durationUs: Long? = null

    fun isFinished(): Boolean = finished

    fun finish() {
        finished = true
    }

    fun estimatedDurationUs(): Long? {
        val first = firstPtsUs ?: return null
        val last = lastPtsUs ?: return null
        return (last - first).takeIf { it > 0 }
    }

    override fun track(id: Int, type: Int): TrackOutput = object : TrackOutput {
        override fun format(format: Format) {}

        override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int {
            val skipped = input.read(ByteArray(length), 0, length)
            return if (skipped == C.RESULT_END_OF_INPUT && allowEndOfInput) C.RESULT_END_OF_INPUT else skipped
        }

        override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) {
            data.skipBytes(length)
        }

        override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {
            if (firstPtsUs == null || timeUs < firstPtsUs!!) firstPtsUs = timeUs
            if (lastPtsUs == null || timeUs > lastPtsUs!!) lastPtsUs = timeUs
        }
    }

    override fun endTracks() {}

    override fun seekMap(seekMap: SeekMap) {
        if (seekMap.durationUs != C.TIME_UNSET) durationUs = seekMap.durationUs
    }
}

// Kind 12: an external subtitle track read through the content resolver.
typealias SubtitleTrack = RayExternalSubtitle

/** A subtitle file's bytes, read while the load is active (the subtitle loader's own reader, with its cap). */
fun readBytesCancellable(stream: InputStream, ensureActive: () -> Unit): ByteArray =
    app.media2.BillingUtils.readSubtitleBytes(stream, ensureActive)

// Kinds 13 and 14: the Play checkout's answer.
typealias BillingController = PlanBillingManager

// Kind 15: trimming the cached channel lists to their budget.
class CacheSnapshot(@JvmField val lists: Map<String, List<Any?>>)

class CacheEntry(@JvmField val sizeBytes: Long, @JvmField val entries: List<Any?>)

class CacheLimits(@JvmField val maxBytes: Long, @JvmField val maxEntries: Int) {
    companion object {
        /** The least recently used of [keys] by the access order given, else the first of them. */
        fun pickEvictable(access: LinkedHashMap<String, Any?>, keys: Set<String>, preferred: String?): String? =
            preferred?.takeIf { it in keys } ?: access.keys.firstOrNull { it in keys } ?: keys.firstOrNull()
    }
}

/** The bytes the list takes stored as the JSON text the store keeps ("ray.cache.<key>"). */
fun estimateBytes(key: String, entries: List<Any?>): Long =
    ("ray.cache.$key".toByteArray(Charsets.UTF_8).size + org.json.JSONArray(entries).toString().toByteArray(Charsets.UTF_8).size).toLong()

/** Drops repeated entries, keeping the first of each. */
fun compactEntries(entries: List<Any?>, ensureActive: () -> Unit): List<Any?> {
    val seen = HashSet<Any?>()
    return entries.filterIndexed { index, entry ->
        if (index % 256 == 0) ensureActive()
        seen.add(entry)
    }
}

// Kinds 17, 18, 22: the local pairing server.
val app.media2.PairingServer.clients: List<app.media2.NearbySignInDevice> get() = devices

// Kind 19: What's New.
typealias WhatsNewStore = WhatsNewState
typealias WhatsNewEdition = WhatsNewCatalog

fun parseWhatsNew(json: String): WhatsNewCatalog = parseCatalog(json)

val WhatsNewState.preferences: android.content.SharedPreferences get() = window

/** A new install: the app was never updated since it was installed. */
val WhatsNewState.isNewInstall: Boolean get() = !token

// Kind 20: the referral invitations.
typealias InvitationApi = ReferralClient

fun ReferralClient.baseBody(session: RayActivationSession): JSONObject = buildRequestBody(session)

fun ReferralClient.request(path: String, method: String, body: JSONObject?): JSONObject = sendRequest(path, method, body)

// The first commit's referral result classes (the result prints as RayReferralInvitationResult).
typealias SkippedInvitation = app.media2.RayReferralSkippedRecipient

typealias InvitationResult = app.media2.ReferralInvitationResult

// Kinds 23 to 25.
enum class AccountSheet { Overview, PlanUsage, Devices }

typealias CloudJobStage = JobStage

/** Kind 25's progress: a cloud job's (SubtitleTask kind 1 hands it on), its stage and fraction. */
typealias UploadProgress = app.media2.SubtitleProgress

data class TaskStatus(val label: String, val percent: Int, val reconnecting: Boolean, val needsAction: Boolean, val error: String?)

// Kind 26: the Studio's subtitle settings (its plan).
typealias StudioSettings = app.media2.StudioTvPlan

fun app.media2.StudioTvPlan.subtitleTargets(): List<String> = effectiveTargetCodes()

val app.media2.StudioTvPlan.audioTarget: String get() = audioTargetCode

/** A client of the pairing server (kind 18; also FlowTransform kind 1's block, R8's d2.f_2 kind 6): the server serves the socket's requests. */
class ClientConnection(
    private val server: app.media2.PairingServer,
    private val socket: java.net.Socket,
    completion: Continuation<Any?>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        server.handleConnection(socket)
    }
}

fun PlanBillingManager.setCheckoutInProgress(value: Boolean) = setBusy(value)

fun PlanBillingManager.showStatus(error: Boolean, text: String?, progress: Boolean) = showMessage(error, text, progress)

/** Play says the item is owned already: the owned purchases are read again. */
fun PlanBillingManager.syncOwnedPurchases() = restore()

fun PlanBillingManager.refreshEntitlements() = refreshOwnedPurchases()
