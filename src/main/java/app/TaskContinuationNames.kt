@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app

import app.media2.saveSignIn as saveVerifiedSignIn
import android.content.Context
import android.media.MediaDataSource
import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.Format
import androidx.media3.extractor.text.SubtitleParser
import app.media2.PlanBillingManager
import app.media2.RayApiClient
import app.media2.guestKey
import app.media2.MediaUtils
import app.media2.AUDIO_MEDIA_DECODER
import com.android.billingclient.api.ProductDetails
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

// The names androidx/lifecycle/RayTaskContinuation.kt (class p0_2: R8 merged some twenty-five
// coroutine bodies into it) gives the app's classes. Where the app holds the class under another
// name the name stands for it here; the rest are written from p0_2's bodies, with the members they use.
// The app starts kinds 6, 7, 15 and 18; no screen in the tree starts the others (their screens are
// out), so what those hand on is written as plainly as their bodies use it.

// The account: its client, keys and the sign-in (kinds 2, 6, 7, 20, 21).
typealias AccountApi = RayApiClient
/** The code check's challenge (kind 6): its id, the e-mail address it was sent to, the TV pairing it is for. */
typealias OtpChallenge = app.media2.CodeVerification

/** A verified sign-in stored for the challenge it answered (kind 6's form of RayStore.saveSignIn). */
fun app.media2.RayStore.saveSignIn(account: app.media2.RayActivationSession, nonce: String, token: String, challenge: OtpChallenge, pairingId: String?): String =
    saveVerifiedSignIn(account, nonce, token, app.media2.PendingChallenge(challenge.email, challenge.challengeId, 0L), pairingId)
typealias PersonCredentials = app.media2.PersonCredentials
/** Kind 7's two values: the TV's offer read from its QR code, and the source sent to it. */
typealias HandoffPayload = core.HandoffQr

/** A refusal the account screens show as it is. */
class AccountException(message: String) : Exception(message)

object AccountKeys {
    /** An account key as the store compares them: trimmed, lower case; the guest's is empty. */
    fun normalize(key: String?): String = key?.trim()?.lowercase(java.util.Locale.US) ?: ""
}

/** The signed-in account's key as the store holds it now. */
fun app.media2.RayStore.currentKey(): String? = currentSession()?.let { app.media2.SyncUtils.guestKey(it) }

/** A sign-in the checkout is sent under; valid while it is still the store's current one. */
class SignInSession(private val store: app.media2.RayStore, val account: app.media2.RayActivationSession) {
    fun isValid(): Boolean = store.sessionToken(account) != null && store.currentSession() == account
}

/** Sends a checkout of the chosen plans (kind 20). */
fun interface CheckoutClient {
    suspend fun submit(items: ArrayList<*>, planCode: String, email: String, nonce: String)
}

typealias HandoffTarget = core.SourceHandoff

/** The sources handed over from another device, as they arrive. */
object HandoffEvents {
    val events = MutableSharedFlow<Any?>(extraBufferCapacity = 8)
}

/** A live chat request, its answer (kind 3). */
class ChatRequest(val message: String)

class ChatResult(val success: Boolean, val message: String?)

/** The end of a sign-out's cleanup: whether it ran, and whether any step failed (kind 4). */
data class CleanupResult(val done: Boolean, val failed: Boolean)

// Playlists and episodes (kinds 5, 8 to 10).

/** A playlist that is larger than the device can import. */
class PlaylistTooLargeException : IOException("The playlist is too large.")

/** Runs a playlist import with its progress callback. */
object ImportRunner {
    internal suspend fun runImport(block: suspend () -> Any?, onProgress: Function2<Any?, Any?, Any?>): Any? = block()

    internal fun isCancelled(result: ImportResult): Boolean = !result.success && result.message.isEmpty()
}

internal val ImportResult.needsFollowUp: Boolean get() = requiresProviderSignInConsent
internal val ImportResult.channelCount: Int get() = importedCount
internal val ImportResult.issues: List<String> get() = if (success) emptyList() else listOf(message)

typealias PlaylistEntry = app.media2.PlaylistEntry

object EntryKeys {
    fun keyOf(entry: PlaylistEntry): String = entry.toString()
}

/** A series' episodes request, its answer and its refusal. */
class EpisodeQuery(val seriesId: String)

class Episode(val season: Int, val number: Int, val title: String)

class EpisodesException(message: String) : Exception(message)

/** Fetches the episodes of [query] through [fetch] (kind 3). */
class EpisodeFetch(private val fetch: Function2<Any?, Any?, Any?>, private val query: EpisodeQuery, completion: Continuation<Any?>?, private val kind: Int) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = (fetch as suspend (Any?) -> Any?)(query)
}

// Screens (kinds 11 to 13).
object FocusDefaults {
    fun indexOf(state: MutableState<Any?>): Int = (state.value as Int?) ?: 0
}

/**
 * A guide row's loaded timeline (kind 12, ChannelEntryItem's producer): its owner, its revision and
 * its entries, the first commit's LoadedEntries.
 */
@Suppress("UNCHECKED_CAST", "FunctionName")
fun DerivedState(first: Any?, second: Any?, items: List<*>): app.media2.LoadedEntries =
    app.media2.LoadedEntries(first!!, second!!, items as List<app.media2.RayGuideTimelineEntry>)

/** The list transforms that run off the main thread (kind 1: a guide row's programmes made its timeline entries). */
class ListTransforms(private val kind: Int, private val items: List<*>, completion: Continuation<Any?>?) :
    suspend (CoroutineScope) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? =
        app.media2.ChannelGroupingCoroutine.groupChannels(items as List<app.media2.ChannelProgramme>)
}

/** An item a selection animates in and out. */
class SelectedItem(val key: Any?)

/** Animates [item] in (show) or out through the two animatables. */
class SelectionAnimation(
    private val show: Boolean,
    private val item: SelectedItem,
    private val secondary: Animatable<Float, *>,
    private val primary: Animatable<Float, *>,
    completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val target = if (show) 1f else 0f
        scope.launch { secondary.animateTo(target) }
        primary.animateTo(target)
        return Unit
    }
}

// The record toggle (kind 15).

/** A notice of the cinema player: its icon, text, kind and action (core.Notice). */
typealias ToastMessage = core.Notice

object Toasts {
    /** Shows [message]; the counter makes a repeated notice show again (core.showNotice). */
    fun show(state: MutableState<Any?>, counter: MutableIntState, message: ToastMessage) =
        core.showNotice(state as MutableState<core.Notice?>, counter, message)

    /** Raises the panel's change counter and keeps it shown. */
    fun bump(state: MutableState<Any?>, counter: MutableIntState) {
        state.value = true
        counter.intValue = counter.intValue + 1
    }
}

val RecordingState.isRecording: Boolean get() = recording
val RecordingState.error: String? get() = recordingError

// Embedded subtitles and their media (kinds 16, 17).

/** Where a media source is played from. */
enum class StreamKind { File, Live, Stream }

/** A media source: its address, kind and type. */
class StreamSource(val url: String, val kind: StreamKind, val mimeType: String?)

fun StreamUtils.isStreaming(source: StreamSource): Boolean = source.kind == StreamKind.Stream

/** A file opened for reading as a whole (AssetMediaDataSource for a content address); closes what it opened. */
typealias RemoteMediaHandle = app.media2.ReadableMediaSource

fun app.media2.ReadableMediaSource.openDataSource(): MediaDataSource = asMediaDataSource()

/** Opens an HTTP source as a complete file (kind 16). */
object HttpMediaSources {
    fun open(source: StreamSource): RemoteMediaHandle? = null
}

typealias FileMediaDataSource = app.media2.FileMediaDataSource

typealias Diagnostics = app.media2.Diagnostics

/**
 * A playlist body capped at 1 GiB (kind 5): reading past it, or past a length the server gave,
 * fails as too large. (app.media2.LimitedInputStream is another class: a byte range reader.)
 */
class LimitedInputStream(private val source: java.io.InputStream, private val expectedLength: Long?) : java.io.FilterInputStream(source) {
    private var count = 0L

    private fun counted(read: Int): Int {
        if (read > 0) count += read
        if (count > MAX_BYTES || (expectedLength != null && count > expectedLength)) throw PlaylistTooLargeException()
        return read
    }

    override fun read(): Int = source.read().also { if (it >= 0) counted(1) }

    override fun read(bytes: ByteArray, offset: Int, length: Int): Int = counted(source.read(bytes, offset, length))

    private companion object {
        const val MAX_BYTES = 1073741824L
    }
}

/** The first bytes of a playlist body, and whether they only point at another address. */
class PlaylistPeek(val bytes: ByteArray, val isPointer: Boolean)

/** Reads at most [limit] bytes ahead; a body whose first line is an address is a pointer. */
fun StreamUtils.peekPlaylist(stream: java.io.InputStream, limit: Int): PlaylistPeek {
    val prefix = readUpTo(stream, limit)
    val text = String(prefix.bytes, Charsets.UTF_8).trim()
    val pointer = prefix.complete && !text.startsWith("#") && text.lines().size == 1 &&
        (text.startsWith("http://", true) || text.startsWith("https://", true))
    return PlaylistPeek(prefix.bytes, pointer)
}

fun StreamUtils.pointerUrl(peek: PlaylistPeek): String = String(peek.bytes, Charsets.UTF_8).trim()

/** Runs [block] within [timeMs]; a timeout fails as an episodes error. */
suspend fun StreamUtils.runWithTimeout(timeMs: Long, block: suspend (CoroutineScope) -> Any?): Any? =
    try {
        kotlinx.coroutines.withTimeout(timeMs) { block(this) }
    } catch (e: kotlinx.coroutines.TimeoutCancellationException) {
        throw EpisodesException("The provider took too long to answer.")
    }

/** The hex SHA-256 of [text]. */
fun MediaUtils.hashOf(text: String): String =
    java.security.MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

/**
 * Opens a content address as a complete file: the provider's descriptor, read through the content
 * read gate in the caller's coroutine (AssetMediaDataSource), or null when the provider gives none.
 * A length the provider does not know is the descriptor's file size.
 */
suspend fun MediaUtils.openContentUri(context: Context, uri: Uri): RemoteMediaHandle? {
    val descriptor = context.contentResolver.openAssetFileDescriptor(uri, "r") ?: return null
    val length = if (descriptor.length >= 0L) descriptor.length else descriptor.parcelFileDescriptor.statSize
    if (length < 0L) {
        descriptor.close()
        throw IOException("This video cannot be read as a complete file.")
    }
    return app.media2.AssetMediaDataSource(descriptor, length, kotlin.coroutines.coroutineContext)
}

/** Imports a playlist source for the account (a pointer's address when it has one). */
@JvmName("importPlaylistSource")
internal suspend fun RayApiClient.importPlaylist(account: Account?, source: PlaylistSource, name: String?, epgUrl: String?, id: String?): Any? =
    importPlaylist(account, source.request?.copy(url = source.resolvedUrl ?: source.url)
        ?: app.media2.PlaylistRequest(name, source.resolvedUrl ?: source.url, source.fileUri?.toString(), null, epgUrl, false, source.text))

/** Resolves an HTTP source (kind 1): its final address after redirects. */
class StreamLambdas(private val source: StreamSource, completion: Continuation<Any?>?, private val kind: Int) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val connection = java.net.URL(source.url).openConnection() as java.net.HttpURLConnection
        return try {
            connection.instanceFollowRedirects = true
            connection.requestMethod = "HEAD"
            connection.responseCode
            StreamSource(connection.url.toString(), source.kind, connection.contentType ?: source.mimeType)
        } finally {
            connection.disconnect()
        }
    }
}

/** Reports a job's progress, checking the coroutine is still active (kind 6). */
class ProgressLambdas(private val kind: Int, private val context: CoroutineContext) : (Any?) -> Unit {
    override fun invoke(progress: Any?) {
        context.ensureActive()
    }
}

/**
 * Reads an embedded subtitle track's cues out of a complete video file: media3's extractors run
 * over the data source, with text tracks transcoded to cues, into the first commit's subtitle
 * track outputs (SubtitleTrackHolder type 2), which pick the track of [format].
 */
object EmbeddedSubtitleExtractor {
    val parserFactory: SubtitleParser.Factory get() = app.media2.AudioDecoder.AUDIO_MEDIA_DECODER

    fun extract(source: MediaDataSource, format: Format, progress: (Any?) -> Unit): List<app.media2.RemoteSubtitleCue> {
        val length = source.size
        fun inputAt(position: Long): androidx.media3.extractor.ExtractorInput {
            val reader = object : androidx.media3.common.DataReader {
                var next = position

                override fun read(buffer: ByteArray, offset: Int, size: Int): Int {
                    if (size == 0) return 0
                    val count = source.readAt(next, buffer, offset, size)
                    if (count <= 0) return androidx.media3.common.C.RESULT_END_OF_INPUT
                    next += count
                    return count
                }
            }
            return androidx.media3.extractor.DefaultExtractorInput(reader, position, length)
        }
        val extractors = androidx.media3.extractor.DefaultExtractorsFactory()
            .setSubtitleParserFactory(parserFactory)
            .setTextTrackTranscodingEnabled(true)
            .createExtractors()
        val extractor = extractors.firstOrNull { candidate ->
            runCatching { candidate.sniff(inputAt(0L)) }.getOrDefault(false)
        } ?: throw IOException("This video cannot be read as a complete file.")
        val output = app.subtitle.SubtitleTrackHolder(2)
        extractor.init(output)
        val seek = androidx.media3.extractor.PositionHolder()
        var input = inputAt(0L)
        try {
            while (true) {
                val result = extractor.read(input, seek)
                if (result == androidx.media3.extractor.Extractor.RESULT_END_OF_INPUT) break
                if (result == androidx.media3.extractor.Extractor.RESULT_SEEK) input = inputAt(seek.position)
                if (length > 0) progress(input.position.toFloat() / length)
            }
        } finally {
            extractor.release()
        }
        return output.selectSubtitleFormat(format).cues
    }
}

/** A chunk of a source to fetch: its resource and its sequence. */
class ChunkRange(val spec: Any?, val offset: Long)

/** Refills a temporary file with the chunk a data source reads next. */
typealias ChunkCursor = app.media2.TempFileMediaDataSource

val app.media2.TempFileMediaDataSource.index: Int get() = retryCount

/**
 * Fetches one chunk into [file]. Its parameters are those of HlsPreparer.decryptSegment (the
 * extractor's fetch options, the key cache, the work folder, the segment and its sequence), the
 * first commit's fetch of an HLS segment, left out with part subtitles-1; until it comes in the
 * chunk's address is fetched as it is.
 */
object ChunkDownloader {
    suspend fun downloadChunk(source: StreamSource, keys: LinkedHashMap<*, *>, directory: File, spec: Any?, offset: Long, file: File) {
        java.net.URL(spec.toString()).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
    }
}

// Billing (kind 18).
typealias BillingCatalog = PlanBillingManager
typealias CatalogProduct = app.media2.BillingPlan

fun app.media2.BillingPlan.isEnabled(): Boolean = storeProductId.isNotBlank()

/** Queries the next product type, with the details collected so far. */
fun PlanBillingManager.Companion.queryNext(entries: List<*>, manager: PlanBillingManager, collected: LinkedHashMap<String, ProductDetails>, index: Int) =
    PlanBillingManager.queryProductType(entries as List<Map.Entry<String, List<app.media2.BillingPlan>>>, manager, collected, index)

// Cloud subtitle jobs (kinds 14, 19, 21, 22).
typealias SubtitleRequest = core.SubtitleRequest
typealias SubtitleSettings = app.media2.SubtitleSettings

/** What the translation of a job is asked for. */
class TranslationOptions(val language: String?)

/** The stages of a cloud subtitle job, in the order their labels are listed. */
enum class CloudSubtitleStage {
    Preparing, Checking, Uploading, Queued, Transcribing, Translating, Downloading, Reconnecting, AuthorizationRequired, Paused,
}

/** A job's progress report. */
class CloudSubtitleProgress(val stage: CloudSubtitleStage, val progress: Float?, val detail: String?)

/** A job's status line as the job card shows it. */
class SubtitleStatus(val title: String, val progress: Float?, val detail: String, val reconnecting: Boolean, val paused: Boolean)

/** Runs one cloud subtitle job (the job's own steps). */
class SubtitleJobBlock(
    private val text: String,
    private val source: StreamSource,
    private val request: SubtitleRequest,
    private val settings: Any?,
    private val onProgress: Function3<Any?, Any?, Any?, Any?>,
    private val options: TranslationOptions,
    completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        (onProgress as suspend (Any?, Any?) -> Any?)(CloudSubtitleProgress(CloudSubtitleStage.Preparing, null, text), request)
}

/** Shows a job's progress on the main thread. */
class SubtitleProgressUpdate(
    private val api: RayApiClient,
    private val jobId: String,
    private val title: String,
    private val key: String,
    private val progress: CloudSubtitleProgress,
    private val target: MutableState<Any?>,
    completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        target.value = progress
        return Unit
    }
}

/** The jobs the account follows. */
object SubtitleJobTracker {
    private val tracked = LinkedHashMap<String, Any?>()

    fun track(session: SignInSession, jobId: String, job: Any?) {
        synchronized(tracked) { tracked[jobId] = job }
    }
}

// Shared tasks (kind 23).

/** A task run once for many waiters, retried as its policy says. */
class SharedTask(val block: suspend () -> Any?) {
    val result = CompletableDeferred<Any?>()
    val running = AtomicBoolean(false)
    @Volatile var retryPending = false
}

/** A held slot of a task pool; closing gives it back. */
fun interface TaskLease : Closeable

/** How long an attempt may take and whether a failure is retried. */
class TaskBackoff(private val baseMs: Long) {
    fun delayFor(attempt: Int): Long = baseMs shl attempt.coerceIn(0, 5)
}

class RetryPolicy(val attempt: Int, val backoff: TaskBackoff, private val retryable: (Throwable) -> Boolean) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*> get() = Key

    fun shouldRetry(error: Throwable): Boolean = retryable(error)

    companion object Key : CoroutineContext.Key<RetryPolicy>
}

/** Runs a shared task's block (kind 0). */
class SharedTaskLambdas(private val task: SharedTask, completion: Continuation<Any?>?, private val kind: Int) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = task.block()
}

/** Compose's animation scale setting of [context] as a flow (WindowRecomposer keeps it private). */
fun animationScaleFlowFor(context: Context): kotlinx.coroutines.flow.StateFlow<Float> =
    Class.forName("androidx.compose.ui.platform.WindowRecomposer_androidKt")
        .getMethod("access\$getAnimationScaleFlowFor", Context::class.java)
        .invoke(null, context) as kotlinx.coroutines.flow.StateFlow<Float>

/** Animation-core's MutatorMutex keeps its mutator slot, lock and Mutator class private: reached by reflection. */
internal object MutatorSlots {
    private val mutatorClass = Class.forName("androidx.compose.animation.core.MutatorMutex\$Mutator")

    private fun field(name: String) =
        androidx.compose.animation.core.MutatorMutex::class.java.getDeclaredField(name).apply { isAccessible = true }

    fun current(mutex: androidx.compose.animation.core.MutatorMutex): java.util.concurrent.atomic.AtomicReference<Any?> =
        field("currentMutator").get(mutex) as java.util.concurrent.atomic.AtomicReference<Any?>

    fun mutex(mutex: androidx.compose.animation.core.MutatorMutex): kotlinx.coroutines.sync.Mutex =
        field("mutex").get(mutex) as kotlinx.coroutines.sync.Mutex

    fun newMutator(priority: androidx.compose.animation.core.MutatePriority, job: kotlinx.coroutines.Job): Any =
        mutatorClass.getConstructor(androidx.compose.animation.core.MutatePriority::class.java, kotlinx.coroutines.Job::class.java)
            .apply { isAccessible = true }.newInstance(priority, job)

    fun job(mutator: Any): kotlinx.coroutines.Job = mutatorClass.getMethod("getJob").apply { isAccessible = true }.invoke(mutator) as kotlinx.coroutines.Job
}
