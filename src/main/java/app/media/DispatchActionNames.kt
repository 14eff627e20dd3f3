@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media

import android.app.ActivityOptions
import android.content.Context
import android.graphics.ImageDecoder
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.CompositionImpl
import androidx.compose.runtime.RememberObserverHolder
import androidx.compose.runtime.SlotReader
import androidx.compose.runtime.SlotTable
import androidx.compose.runtime.tooling.traceForGroup
import android.net.Uri
import app.media2.AccountStateSyncer
import app.media2.ActivationContext2
import app.media2.ChannelGroupPickerState
import app.media2.ChannelGroupWindow
import app.media2.RayStore
import app.media2.RayTelemetry
import app.media2.performAction
import app.media2.loadAccount
import app.media2.ImportWatchdog
import app.media2.PartsRepository
import app.media2.RayApiClient
import coil.decode.FrameDelayRewritingSource
import coil.decode.ImageSource
import coil.decode.SourceImageSource
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancel
import okio.BufferedSource
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import okio.Source
import okio.buffer
import java.io.File

// The names DispatchAction's kinds use for library members and for the app's classes, joined to
// the served libraries (read as the libraries read them where they keep them private) and to the
// app's classes that hold the same job.

// Kind 0: coil-gif 2.7's ImageDecoderDecoder.decode (its wrapImageSource and decodeDrawable).

/** The decoder's image source (ImageDecoderDecoder's private `source`). */
val AnimatedImageDecoder.input: ImageSource
    get() = AnimatedImageDecoder::class.java.getDeclaredField("source")
        .apply { isAccessible = true }.get(this) as ImageSource

/** The platform decoder's source for [source] (ImageDecoderDecoder's private toImageDecoderSource). */
fun AnimatedImageDecoder.decoderSource(source: ImageSource): ImageDecoder.Source =
    AnimatedImageDecoder::class.java.getDeclaredMethod("toImageDecoderSource", ImageSource::class.java)
        .apply { isAccessible = true }.invoke(this, source) as ImageDecoder.Source

/** The two GIF headers (coil's DecodeUtils GIF_HEADER_87A / GIF_HEADER_89A). */
object HeaderMarkers {
    val PRIMARY: ByteString = "GIF87a".encodeUtf8()
    val SECONDARY: ByteString = "GIF89a".encodeUtf8()
}

fun BufferedSource.rangeMatches(offset: Long, bytes: ByteString): Boolean = rangeEquals(offset, bytes)

/** coil's source-backed ImageSource with a lazily made cache directory. */
fun BufferedImageInput(source: BufferedSource, cacheDirectory: () -> File, metadata: ImageSource.Metadata?): ImageSource =
    SourceImageSource(source, cacheDirectory, metadata)

/** coil-gif's FrameDelayRewritingSource: raises GIF frame delays below the minimum. */
fun RewritingSource(source: Source): Source = FrameDelayRewritingSource(source)

object Streams {
    fun buffer(source: Source): BufferedSource = source.buffer()
}

/** coil's `{ context.safeCacheDir }` (kind 1): the cache directory, made if missing. */
class ContextCallback(private val context: Context, private val kind: Int) : () -> File {
    override fun invoke(): File = context.cacheDir.apply { mkdirs() }
}

typealias ImageInput = ImageSource

// Kind 1: Compose runtime 1.9's ComposerImpl.stackTraceForValue (its findLocation and
// stackTraceForGroup inlined): the composition's source trace of a remembered value.

internal val CompositionImpl.composer: ComposerImpl get() = composer

/** The composer's slot table (ComposerImpl's private `slotTable`, the composition's table). */
internal val ComposerImpl.slotTable: SlotTable get() = composition.slotTable

/** Whether source markers are recorded (ComposerImpl's private `sourceMarkersEnabled`). */
internal val ComposerImpl.inspectionEnabled: Boolean
    get() = ComposerImpl::class.java.getDeclaredField("sourceMarkersEnabled")
        .apply { isAccessible = true }.getBoolean(this)

/** The trace of the composition's parents (ComposerImpl.parentStackTrace). */
internal fun ComposerImpl.trailingEntries(): List<Any?> = parentStackTrace()

internal val androidx.compose.runtime.tooling.ObjectLocation.slot: Int? get() = dataOffset

internal val RememberObserverHolder.key: Any? get() = wrapped

internal val SlotReader.groups: IntArray get() = table.groups
internal val SlotReader.groupsSize: Int get() = table.groupsSize
internal val SlotReader.slotsSize: Int get() = table.slotsSize
internal fun SlotReader.objectKey(index: Int): Any? = groupObjectKey(index)
internal fun SlotReader.slotAt(group: Int, slot: Int): Any? = groupGet(group, slot)

/** The slot table's group layout (SlotTable.kt's private slotAnchor): 5 ints a group. */
object GroupLayout {
    fun slotAnchor(groups: IntArray, index: Int): Int {
        val address = index * 5
        // The data anchor, past the object key, aux and node slots the group info marks.
        return groups[address + 4] + Integer.bitCount(groups[address + 1] shr 29)
    }
}

object SlotValues {
    internal fun collect(reader: SlotReader, group: Int, slot: Int?): List<Any?> = reader.traceForGroup(group, slot)
}

// Kinds 5, 9: platform and kotlinx names.

/** TextClassification's pending intent may start its activity from the background (API 34). */
object ActivityOptionsHelper {
    fun configure(options: ActivityOptions): ActivityOptions =
        options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
}

object JobControl {
    fun cancel(context: CoroutineContext) = context.cancel()
}

/** The import's watchdog stops: every request it guards is disconnected. */
fun ImportWatchdog.stop() = cancelAll()

// Kind 6: the account state's sync payload applied (forced).
fun AccountStateSyncer.fromJson(payload: org.json.JSONObject, force: Boolean): Boolean = applySyncPayload(payload, force)

// Kind 7: a cancelled source creation marks its plan in the client's source creation journal.

class ClientStorage(private val client: RayApiClient) {
    fun sources(): SourceJournal = SourceJournal(journal(client.store.appContext))

    companion object {
        @Volatile private var shared: PartsRepository? = null

        fun journal(context: Context): PartsRepository = shared ?: synchronized(this) {
            shared ?: PartsRepository(context, context.getSharedPreferences("ray.source-creations.v1", Context.MODE_PRIVATE))
                .also { shared = it }
        }
    }
}

val RayApiClient.storage: ClientStorage get() = ClientStorage(this)

/** The journal's plans by (owner, wrapper): a plan's generation is its revision. */
class SourceJournal(private val repository: PartsRepository) {
    fun find(owner: String, wrapper: String): app.media2.RaySourceCreationPlan? = repository.getRecord(owner, wrapper)

    fun update(owner: String, wrapper: String, generation: String, cancelled: Boolean) =
        repository.setCancelled(owner, wrapper, generation, cancelled)
}

val app.media2.CancelledSourceImport.key: app.media2.RaySourceCreationPlan get() = plan
val app.media2.RaySourceCreationPlan.activationId: String get() = owner
val app.media2.RaySourceCreationPlan.catalogueId: String get() = wrapper
val app.media2.RaySourceCreationPlan.revision: String get() = generation

// Kind 14: the channel settings writer's in-flight count and a queued save's pending result.
val app.media2.ConcurrencyLimiter.inFlight: java.util.concurrent.atomic.AtomicInteger get() = activeCount

fun CompletableDeferred<*>.fail(exception: Throwable): Boolean = completeExceptionally(exception)

// Kinds 16, 17: the group order database (CategoryDatabase) opened and written.
fun app.media2.CategoryDatabase.openDatabase(dispatcher: () -> Any?): android.database.sqlite.SQLiteDatabase = writableDatabase(dispatcher)

fun app.media2.CategoryDatabase.Companion.scheduleWrite(
    store: app.media2.CategoryDatabase,
    dispatcher: () -> Unit,
    body: (android.database.sqlite.SQLiteDatabase) -> Any?,
    mask: Int,
): Any? = store.performAction(dispatcher, body, mask)

// Kind 19: the channel controls' own preferences.
internal val app.media2.ChannelControlStore.channelPrefs: android.content.SharedPreferences get() = controlPrefs

// Kind 23: a shared item's address.
val app.media2.MediaItem.link: String get() = uri

// Kind 12: the account context telemetry's records carry (RayTelemetry.bindStore runs it). The
// context RayTelemetry names (installationId, state, platform, email, plan) under kind 12's names.
val ActivationContext2.environment: String? get() = installationId
val ActivationContext2.accountState: String get() = state

/** The store's account in kind 12's order: installation id, state, platform, e-mail, plan. */
class ResolvedActivation(
    val environment: String?,
    val accountState: String,
    val platform: String,
    val deviceId: String?,
    val installationId: String?,
)

/** The store's account for telemetry with [state] when nobody is signed in (RayStore.loadAccount). */
fun RayStore.resolve(state: String): ResolvedActivation =
    loadAccount(state).let { ResolvedActivation(it.installationId, it.state, it.platform, it.email, it.plan) }

/** Telemetry's bound account context (RayTelemetry's account dispatcher). */
class ActivationBinding {
    val current: ActivationContext2? get() = RayTelemetry.boundAccount()
}

val app.media2.Telemetry.activation: ActivationBinding get() = ActivationBinding()

// Kind 21: the group picker's footer button (ComposeSlotLambda2 kind 0 builds it): nothing while
// loading, a retry after an error, the next page while there is one, else done.
val ChannelGroupPickerState.dismissed: Boolean get() = loading
val ChannelGroupPickerState.selectedGroup: String? get() = error
fun ChannelGroupPickerState.onConfirmSelection() = retry()
val ChannelGroupPickerState.editor: ChannelGroupWindow get() = window
val ChannelGroupWindow.current: Any? get() = next
fun ChannelGroupPickerState.onDiscardEdit() = loadMore()

// Kind 8: a device session's sign-out request (DELETE device-sessions/<device id>). The session it
// clears stands in no file: written from kind 8's use (its credentials and device state, cleared
// by assign under the session's lock); nothing builds this kind yet.
class DeviceSession {
    var credentials: Any? = null
    var deviceState: Any? = null

    fun assign(credentials: Any?, deviceState: Any?) {
        this.credentials = credentials
        this.deviceState = deviceState
    }
}

private val deviceSessions = java.util.WeakHashMap<RayApiClient, DeviceSession>()

val RayApiClient.session: DeviceSession
    get() = synchronized(deviceSessions) { deviceSessions.getOrPut(this) { DeviceSession() } }

/** A device's state as kind 8 reads it: the current snapshot in [state]. */
class StateHolder(val state: kotlinx.coroutines.flow.StateFlow<Any?>)

class DeviceSnapshot(val device: Device)

class Device(val id: String?)

/** A cloud request: its credentials, method, path and body. */
class SeatRequest(val credentials: app.media2.SessionCredentials, val method: String, val path: String, val body: String?)

object SessionState {
    fun encodeSegment(segment: String): String = Uri.encode(segment)
}

// Kinds 3, 4, 22, 28 and the last hand a value to a handler; the handlers' types and values stand
// in no file and nothing builds these kinds: written from their use.
fun interface EventSink {
    fun handler(data: EventData)
}

typealias EventData = Any

fun interface Positioner {
    fun positionOf(placement: Placement): Long
}

typealias Placement = Any

object PackedValues {
    fun pack(value: Long): Long = value
}

@JvmInline
value class PackedSize(val packedValue: Long)

typealias MenuAction = Any
typealias PlaybackEvent = Any
typealias PlaybackCommand = Any
