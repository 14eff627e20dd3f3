@file:Suppress("UNCHECKED_CAST")

package app

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.media2.Analytics
import app.media2.identityEpoch
import app.media2.CueBatch
import app.media2.Endpoint
import app.media2.ItemValue
import app.media2.JsonValues
import app.media2.LiveCloudSession
import app.media2.LivePlaybackState
import app.media2.LiveRequestInfo
import app.media2.LiveSubtitleClient
import app.media2.MediaUtils
import app.media2.NetworkConnection
import app.media2.NetworkSourceRepository
import app.media2.RayLiveMeteringDiagnostics
import app.media2.RemoteSubtitleCue
import app.media2.SavedFolderStore
import app.media2.UserFacingException
import app.media2.probe
import app.media2.runQuery
import kotlinx.coroutines.ensureActive
import app.media2.withSessionData
import app.media2.identityEpoch
import app.media2.guestKey
import androidx.lifecycle.resumeThrough
import java.io.InputStream
import java.net.URI
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import org.json.JSONArray
import org.json.JSONObject

// The names androidx/lifecycle/n0_2.kt (R8 merged many coroutine bodies into that class) gives the
// app's classes. Where the app holds the class under another name the name stands for it here;
// the rest are written from n0_2's bodies, with the members they use.

// The live subtitle session (kinds 10, 15 to 18).
typealias LiveApiClient = LiveSubtitleClient
typealias LiveSession = LiveCloudSession
typealias LiveClientInfo = LivePlaybackState
typealias LiveEndpoint = Endpoint
typealias LiveCuesPage = CueBatch
typealias LiveCue = RemoteSubtitleCue
typealias LiveMetering = RayLiveMeteringDiagnostics
typealias LiveTermination = app.media2.LiveSessionError
typealias LiveJson = JsonValues
typealias DiagnosticsLog = app.media2.DiagnosticsLog

/** An answer of the live service: its body and the request id it carried. */
class HttpResult(val body: String, val requestId: String?)

/** The cue page's poll options: how long the service may hold a poll open, in seconds. */
val LiveCloudSession.options: app.media2.LiveLimits get() = limits
val app.media2.LiveLimits.pollWaitSeconds: Int get() = longPollSeconds
val LiveCloudSession.token: String get() = accessToken

fun LiveSubtitleClient.Companion.buildHeaders(client: LiveSubtitleClient, token: String, info: LivePlaybackState): Map<String, String> =
  client.buildPlaybackHeaders(token, info)

fun LiveSubtitleClient.Companion.fieldStatus(json: JSONObject?, key: String, valid: Boolean): String = describeField(json, key, valid)

fun LiveSubtitleClient.Companion.parseDetails(json: JSONObject) = parseOutputDecision(json)

/** One request to the live service with the caller's frame as continuation; gives its [HttpResult]. */
fun LiveSubtitleClient.request(
  endpoint: Endpoint, method: String, url: String, headers: Map<String, String>, body: ByteArray?, timeoutMs: Int,
  continuation: Continuation<*>,
): Any? = continuation.resumeThrough {
  val requestId = UUID.randomUUID().toString()
  HttpResult(request(LiveRequestInfo(endpoint, requestId), method, url, headers, body, timeoutMs).toString(), requestId)
}

/** The cue fields a page is checked against; the files name none. */
val JsonValues.requiredFlags: List<Pair<String, Boolean>> get() = emptyList()
val JsonValues.statusKeys: List<String> get() = emptyList()
val JsonValues.allowedStatuses: Set<String> get() = emptySet()

val RayLiveMeteringDiagnostics.Companion.sittingIdPattern: Regex get() = SITTING_ID_PATTERN
val RayLiveMeteringDiagnostics.Companion.knownStates: Set<String> get() = VALID_STATES
val RayLiveMeteringDiagnostics.Companion.knownNextCharges: Set<String> get() = VALID_METRICS

fun Regex.d(input: CharSequence): Boolean = matches(input)

object JsonUtils {
  /** The charged metric of [charged] whose name holds [kind] ("first", "upgrade"), if any. */
  fun chargedEntry(charged: JSONArray?, kind: String): String? {
    if (charged == null) return null
    for (index in 0 until charged.length()) {
      val name = charged.opt(index) as? String ?: continue
      if (name in RayLiveMeteringDiagnostics.VALID_METRICS && name.contains(kind)) return name
    }
    return null
  }
}

/** The live subtitle engine of a player: its client, end acknowledgement, shutdown and release. */
class LiveSubtitleController(val client: LiveSubtitleClient) {
  var endAcknowledged: Boolean? = null
  var released = false

  fun shutdown(continuation: Continuation<*>): Any? = Unit

  fun release() {
    released = true
  }
}

/** The live audio capture a controller runs beside. */
class LiveAudio {
  @Volatile var stopped = false

  fun stop() {
    stopped = true
  }
}

/** Waits out the stopped audio capture (kind 1). */
class LiveAudioTask(private val audio: LiveAudio, completion: Continuation<Any?>?, private val kind: Int) :
  suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    audio.stop()
    return Unit
  }
}

/** The termination signal the live overlay listens for. */
object LiveSignals {
  val events = kotlinx.coroutines.flow.MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}

fun kotlinx.coroutines.flow.MutableSharedFlow<Unit>.d(value: Unit): Boolean = tryEmit(value)

/** A live channel recorder; closed once its owner stops. */
class LiveRecorder {
  @Volatile var closed = false
}

// Network folders (kinds 19 to 21): the folder list and its connections.
typealias NetworkFolderStore = NetworkSourceRepository
typealias NetworkFolderConfig = NetworkConnection
typealias NetworkFolder = ItemValue
typealias NetworkFolderException = UserFacingException
typealias NetworkCredentialStore = SavedFolderStore
typealias NetworkProbeResult = app.media2.NetworkProbeResult

val NetworkConnection.address: URI get() = uri

fun NetworkSourceRepository.folders(): List<ItemValue> = loadSources()

fun NetworkSourceRepository.saveFolders(folders: List<ItemValue>) = saveSources(ArrayList(folders))

/** Walks [config]'s folder tree with the caller's frame as continuation. */
fun NetworkSourceRepository.Companion.probe(store: NetworkSourceRepository, config: NetworkConnection, continuation: Continuation<*>): Any? =
  continuation.resumeThrough { store.probe(config) }

val SavedFolderStore.prefs: Lazy<SharedPreferences> get() = lazyOf(networkPrefs)

fun SavedFolderStore.Companion.writeEntry(editor: SharedPreferences.Editor, id: String, json: JSONObject, entries: List<app.media2.RayNetworkEntry>, previousChunks: Int) =
  writeEntries(editor, id, json, entries, previousChunks)

fun SavedFolderStore.removeEntry(id: String) = remove(id)

object PathText {
  fun cleanPath(path: String): String = MediaUtils.normalizePath(path)
}

// The account state sync (kind 4): the syncer, its lock and the session store it reads.
typealias AccountSync = app.media2.AccountStateSyncer
typealias Account = app.media2.RayActivationSession
typealias AccountState = Any

val app.media2.AccountStateSyncer.lock: Mutex get() = mutex

fun app.media2.AccountStateSyncer.post(path: String, body: JSONObject): JSONObject = postJson(path, body)

val app.media2.RayActivationSession.email: String get() = emailAddress

fun app.media2.RayStore.loadAccount(): app.media2.RayActivationSession? = currentSession()

fun app.media2.RayStore.loadSecret(account: app.media2.RayActivationSession): String? = sessionToken(account)

fun app.media2.RayStore.withSession(account: app.media2.RayActivationSession, token: String, step: () -> Any?): Any? =
  withSessionData(account, token, step)

object AccountIds {
  fun keyFor(account: app.media2.RayActivationSession): String = app.media2.SyncUtils.guestKey(account)
}

/** The signed-in account's key and session token, as the sync's steps receive them. */
class SessionKey(val key: String, val token: String)

/**
 * The sync's steps under the session are DeferredTask's kinds 4 (the state marked as the account's)
 * and 5 (the answer applied; the synced settings, or null); the owner's epoch is the store's
 * identity epoch.
 */
fun AccountStep(kind: Int, sync: app.media2.AccountStateSyncer, value: Any?, key: SessionKey) =
  app.media2.DeferredTask(kind, sync, value, app.media2.RayAccountStateOwner(key.key, sync.store.identityEpoch()))

// The catalogue (kinds 5 to 8): the client, a portal's series pages, group requests, playlist files.
typealias CatalogRepository = app.media2.RayApiClient
typealias ApiSession = app.media2.StalkerSession
typealias SeriesItem = app.media2.RayChannel
typealias ApiRequest = app.media2.RayChannelGroupRequest
internal typealias ImportResult = app.media2.ImportResult

/** Reads a portal answer's payload into what the caller wants. */
typealias ResponseParser = (Any?) -> Any?

val app.media2.RayChannel.movieId: String? get() = seriesId

/** One portal request, its payload handed to [parser]. */
fun app.media2.RayApiClient.Companion.callApi(api: app.media2.StalkerSession, type: String, action: String, params: Map<String, String>, parser: ResponseParser): Any? =
  parser(unwrapPayload(stalkerRequest(api, type, action, params, app.media2.RequestGuard(60_000L))))

fun app.media2.RayChannelGroupRequest.Companion.withDefaults(request: app.media2.RayChannelGroupRequest, mask: Int) = request

/** The requests the client has sent to the group catalogue. */
class RequestCounters {
  val requestCount = java.util.concurrent.atomic.AtomicLong()
}

private val clientCounters = java.util.WeakHashMap<app.media2.RayApiClient, RequestCounters>()

val app.media2.RayApiClient.counters: RequestCounters
  get() = synchronized(clientCounters) { clientCounters.getOrPut(this) { RequestCounters() } }

/** Runs a group request of the account while [check] passes; gives the request's revision. */
fun app.media2.RayStore.runRequest(account: Account?, request: app.media2.RayChannelGroupRequest, check: () -> Unit, action: () -> Any?): Any? {
  check()
  return action()
}

/** Keeps a group's item count for the account; the request's revision. */
class GroupAction(private val account: Account?, private val store: app.media2.RayStore, private val group: String, private val count: Int) : () -> Any? {
  override fun invoke(): Any? {
    val revision = System.currentTimeMillis()
    store.prefs.edit().putInt("ray.groups.count." + (account?.emailAddress ?: "guest") + "." + group, count).apply()
    return revision
  }
}

/** Stops a request when the context that started it is no longer active (kind 4). */
class ContextCheck(private val kind: Int, private val context: kotlin.coroutines.CoroutineContext) : () -> Unit {
  override fun invoke() = context.ensureActive()
}

/** The application's scope for work that outlives a screen. */
object AppScope {
  val scope = CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO)
}

/** A playlist file the user picked, and its text once read; [request] is the import's (its name and guide address). */
data class PlaylistSource(val fileUri: Uri?, val text: String? = null, val url: String? = null, val resolvedUrl: String? = null, val request: app.media2.PlaylistRequest? = null) {
  companion object {
    fun withText(source: PlaylistSource, text: String, mask: Int) = source.copy(text = text)
  }
}

/** The first bytes of a stream, and whether they are all of it. */
class StreamPrefix(val bytes: ByteArray, val complete: Boolean)

object StreamUtils {
  /** Reads at most [limit] bytes; complete when the stream ended within them. */
  fun readUpTo(stream: InputStream, limit: Int): StreamPrefix {
    val buffer = java.io.ByteArrayOutputStream()
    val chunk = ByteArray(8192)
    while (buffer.size() < limit) {
      val read = stream.read(chunk, 0, minOf(chunk.size, limit - buffer.size()))
      if (read < 0) return StreamPrefix(buffer.toByteArray(), true)
      buffer.write(chunk, 0, read)
    }
    return StreamPrefix(buffer.toByteArray(), false)
  }

  /** Strict UTF-8: malformed bytes fail. */
  fun decodeUtf8(prefix: StreamPrefix): String =
    Charsets.UTF_8.newDecoder().onMalformedInput(java.nio.charset.CodingErrorAction.REPORT)
      .onUnmappableCharacter(java.nio.charset.CodingErrorAction.REPORT).decode(java.nio.ByteBuffer.wrap(prefix.bytes)).toString()
}

/** Imports a playlist's text for the account, with the caller's frame as continuation. */
internal fun app.media2.RayApiClient.importPlaylist(account: Account?, source: PlaylistSource, name: String?, epgUrl: String?, id: String?, continuation: Continuation<*>): Any? =
  continuation.resumeThrough {
    importPlaylist(account, app.media2.PlaylistRequest(name, null, source.fileUri?.toString(), null, epgUrl, false, source.text))
  }

/** Imports a playlist that is read as it streams ([reader]), under [cacheKey]. */
internal class PlaylistReaderImport(
  private val repository: app.media2.RayApiClient, private val cacheKey: String, private val source: PlaylistSource,
  private val reader: java.io.Reader, private val origin: String, private val url: String?,
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? =
    repository.importPlaylist(null, (source.request ?: app.media2.PlaylistRequest(null, url, source.fileUri?.toString(), null, null, false))
      .copy(url = url, content = reader.readText()))
}

/** A page of the catalogue a screen asks for. */
class PageQuery(val offset: Int, val limit: Int)

/** One page of the catalogue: its items and whether more follow. */
class PageResult(val items: List<*>, val hasMore: Boolean)

internal fun app.media2.RayApiClient.loadPage(query: PageQuery, items: List<*>, append: Boolean, continuation: Continuation<*>): Any? {
  val page = items.drop(query.offset).take(query.limit)
  return PageResult(page, query.offset + page.size < items.size)
}

// Playback positions (kind 9), the library list (kind 11) and subtitle tracks (kind 13).
typealias PlaybackPositions = app.media2.ResumeStore
typealias SavedPosition = app.media2.ProgressInfo
typealias MediaEntry = app.media2.MediaItem

fun app.media2.ResumeStore.positions(): Map<String, app.media2.ProgressInfo> = loadAll()

fun app.media2.ResumeStore.save(id: String, positionMs: Long, durationMs: Long) = savePosition(id, positionMs, durationMs)

/** Whether the device has a network. */
enum class Connectivity { None, Connected }

/** The saved network folders' videos (only while connected), those of [selected] folders when any are chosen. */
class EntryLoader(private val context: Context, private val connected: Boolean, private val selected: Set<*>, completion: Continuation<Any?>?, private val kind: Int) :
  suspend (CoroutineScope) -> Any? {
  // Reading: the two-value form (app.media2.SubtitleTask kind 4) loads every saved folder's videos, as n0_2 kind 11 does with none selected.
  constructor(context: Context, completion: Continuation<Any?>?) :
    this(context, app.media2.AppUtils.networkType(context) != Connectivity.None, emptySet<Any?>(), completion, 0)

  override suspend fun invoke(scope: CoroutineScope): Any? {
    if (!connected) return emptyList<app.media2.MediaItem>()
    val items = NetworkSourceRepository(context).runQuery().items
    return if (selected.isEmpty()) items else items.filter { it.id in selected }
  }
}

/** A subtitle track of a file: its subtitle file, and whether it was read or failed. */
class SubtitleTrackState(val source: java.io.File?, val loaded: Boolean, val failed: Boolean)

/** Reads a track's subtitle file into cues. */
class SubtitleTrackLoader(private val track: SubtitleTrackState) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    val file = track.source ?: return emptyList<RemoteSubtitleCue>()
    return app.media2.SrtParser.parseFile(file)
  }
}

// Folders, probes and maps (kinds 20 to 22).

/** A folder the app writes into: its document tree. */
class FolderLocation(val uri: Uri)

/** Null while the app may still read and write [location]; otherwise what to tell the user. */
class FolderCheck(private val context: Context, private val location: FolderLocation) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    val granted = context.contentResolver.persistedUriPermissions.any {
      it.uri == location.uri && it.isReadPermission && it.isWritePermission
    }
    return if (granted) null else "Ray can no longer use this folder. Choose it again."
  }
}

/** The protocols a server address is tried with. */
enum class ProbeKind {
  Smb, WebDavHttps, WebDavHttp;

  companion object {
    val kinds: List<ProbeKind> get() = entries
  }
}

/** A server address to probe. */
class ProbeTarget(val host: String)

/** Tries one protocol on a server. */
fun interface ProbeClient {
  fun probe(kind: ProbeKind, target: ProbeTarget): Boolean
}

/**
 * Background steps: kind 0 probes one protocol (the protocol when it answers); the other form keeps
 * the system's stop of an upload job as that transfer's cancellation.
 */
class BackgroundTask : suspend (CoroutineScope) -> Any? {
  private val kind: Int
  private val first: Any?
  private val second: Any?
  private val third: Any?
  private val fourth: Any?

  constructor(client: ProbeClient, probeKind: ProbeKind, target: ProbeTarget, completion: Continuation<Any?>?, kind: Int) {
    this.kind = kind
    first = client
    second = probeKind
    third = target
    fourth = null
  }

  constructor(jobId: Int, uploadKey: String?, reason: String, service: Context, completion: Continuation<Any?>?) {
    kind = 1
    first = jobId
    second = uploadKey
    third = reason
    fourth = service
  }

  override suspend fun invoke(scope: CoroutineScope): Any? = if (kind == 0) {
    val probeKind = second as ProbeKind
    if ((first as ProbeClient).probe(probeKind, third as ProbeTarget)) probeKind else null
  } else {
    app.media2.SubtitleTask(first as Int, second as String?, third as String, fourth as Context, null).invoke(null)
  }
}

/** The values kept under a preferences file's [name]. */
class MapLoader(private val context: Context, private val name: String) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? = context.getSharedPreferences(name, Context.MODE_PRIVATE).all
}

// Upload jobs (kinds 23 and 24).
typealias UploadJob = app.media2.JobWrapper

val app.media2.JobWrapper.uploadKey: String get() = tag

val app.media2.RayStore.context: Context get() = appContext

// Copies of library internals R8 merged in (kinds 3, 26 to 29): what they read and call.

/** One run of a session mutex: its job and value. */
class SessionSlot(val job: kotlinx.coroutines.Job, val value: Any?)

/** The animation duration scale of [scope]'s context. */
class ScopeCheck(private val scope: CoroutineScope) : () -> Float {
  override fun invoke(): Float = scope.coroutineContext[androidx.compose.ui.MotionDurationScale]?.scaleFactor ?: 1f
}

/** One frame of an infinite transition: its animations play from the first frame, scaled by the duration scale. */
class FrameStep(
  private val override: MutableState<Any?>,
  private val transition: androidx.compose.animation.core.InfiniteTransition,
  private val scale: kotlin.jvm.internal.Ref.FloatRef,
  private val scope: CoroutineScope,
  private val kind: Int,
) : (Long) -> Unit {
  override fun invoke(frameNanos: Long) {
    val now = (override.value as androidx.compose.runtime.State<Long>?)?.value ?: frameNanos
    val start = synchronized(starts) { starts.getOrPut(transition) { now } }
    scale.element = scope.coroutineContext[androidx.compose.ui.MotionDurationScale]?.scaleFactor ?: 1f
    val playTime = if (scale.element == 0f) Long.MAX_VALUE / 2 else ((now - start) / scale.element).toLong()
    for (animation in transition.animations) animation.onPlayTimeChanged(playTime)
  }

  companion object {
    private val starts = java.util.WeakHashMap<androidx.compose.animation.core.InfiniteTransition, Long>()
  }
}

/** A pointer input step: hands each event of [pointerScope] to [onEvent] until cancelled. */
class GestureStep(
  private val pointerScope: androidx.compose.ui.input.pointer.PointerInputScope,
  private val onEvent: Function1<*, *>,
  private val first: Any?,
  private val second: Any?,
  completion: Continuation<Any?>?,
  private val kind: Int,
  private val flag: Boolean,
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? = pointerScope.awaitPointerEventScope {
    while (true) (onEvent as (Any?) -> Any?).invoke(awaitPointerEvent())
  }
}

/** A text classifier session kept for a selection, created once under [mutex]. */
class TextClassifierOwner(val context: kotlin.coroutines.CoroutineContext, val appContext: Context) {
  val mutex = Mutex()
  var classifier: android.view.textclassifier.TextClassifier? = null
}

/** Creates [owner]'s classifier session. */
class ClassifierFactory(private val owner: TextClassifierOwner) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    val manager = owner.appContext.getSystemService(android.view.textclassifier.TextClassificationManager::class.java)
    val created = manager?.createTextClassificationSession(
      android.view.textclassifier.TextClassificationContext.Builder(owner.appContext.packageName,
        android.view.textclassifier.TextClassifier.WIDGET_TYPE_TEXTVIEW).build(),
    )
    owner.classifier = created
    return created
  }
}

/** Runs [block] with the classifier. */
class ClassifierTask(private val classifier: android.view.textclassifier.TextClassifier?, private val block: Function2<*, *, *>, completion: Continuation<Any?>?) :
  suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? =
    (block as suspend (android.view.textclassifier.TextClassifier?) -> Any?).invoke(classifier)
}

/** The classifier's suggested selection around [range] (packed start and end) of [text]. */
class SelectionSuggestion(private val text: CharSequence, private val range: Long, private val owner: TextClassifierOwner) :
  suspend (android.view.textclassifier.TextClassifier?) -> Any? {
  override suspend fun invoke(classifier: android.view.textclassifier.TextClassifier?): Any? {
    classifier ?: return null
    val start = (range shr 32).toInt()
    val end = (range and 0xffffffffL).toInt()
    val suggested = classifier.suggestSelection(android.view.textclassifier.TextSelection.Request.Builder(text, start, end).build())
    return androidx.compose.ui.text.TextRange(suggested.selectionStartIndex, suggested.selectionEndIndex)
  }
}

/** A selectable text: its text and its layout once laid out. */
class SelectableText(val text: CharSequence, val layout: () -> androidx.compose.ui.text.TextLayoutResult?)

/** The selectables of a selection container and their current sub-selections. */
internal class SelectableRegistry(
  val selectables: androidx.collection.LongObjectMap<SelectableText>,
  val subselections: MutableState<androidx.collection.LongObjectMap<androidx.compose.foundation.text.selection.Selection>>,
)

/** A selection container's smart selection: its registry, classifier, listener and pending request. */
internal class SmartSelectionState(
  val registry: SelectableRegistry,
  val classifierOwner: TextClassifierOwner?,
  val onSelectionChange: (androidx.compose.foundation.text.selection.Selection) -> Unit,
) {
  var pending: Any? = null
}
