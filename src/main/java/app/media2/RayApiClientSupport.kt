package app.media2

import android.content.Context
import android.content.SharedPreferences
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// The helpers RayApiClient.kt calls: requests and their guard, locks of import jobs, the settings
// writer, the language directory and small result types. Only RayApiClient.kt names them.

/** A failed call to Ray's service or to an IPTV provider: HTTP status, error code and the text shown. */
class ApiException(val statusCode: Int, val code: String, val userMessage: String) : IOException(userMessage)

class SignInRequiredException : IllegalStateException("Sign in to Ray to continue.")

class SettingsConflictException : IllegalStateException("Channel settings changed on another device. Try again.")

class TooManySettingsException : IllegalStateException("Too many synced channel settings to verify safely.")

/**
 * A provider request's time limit and cancellation, as RayApiClient.kt names it: the first
 * commit's ImportWatchdog (cancelAll disconnects the registered connections; checkActive throws
 * once cancelled or past the limit).
 */
typealias RequestGuard = ImportWatchdog

fun ImportWatchdog.attach(connection: HttpURLConnection) = register(connection)

fun ImportWatchdog.detach(connection: HttpURLConnection) = unregister(connection)

fun ImportWatchdog.ensureActive() = checkActive()

fun ImportWatchdog.cancel() = cancelAll()

/** Cancels the guard once its limit passes; runs until the caller cancels it. */
class GuardWatchdog(
    private val guard: RequestGuard,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            if (runCatching { guard.checkActive() }.isFailure) {
                guard.cancelAll()
                return
            }
            delay(250)
        }
    }
}

/** A provider body counted and stopped at its limit, the guard checked on every read. */
typealias GuardedInputStream = LimitedInputStream2

/** Refresh bookkeeping of the client (when each source was last refreshed). */
class RefreshTracker {
    private val refreshedAt = ConcurrentHashMap<String, Long>()

    fun mark(sourceId: String) {
        refreshedAt[sourceId] = System.currentTimeMillis()
    }

    fun lastRefresh(sourceId: String): Long = refreshedAt[sourceId] ?: 0L
}

/** Watches the store for the client; nothing else reads it yet. */
class StoreWatcher(val store: RayStore)

/** Applies the one-time restore that a settings import asks for on the next launch. */
object StartupRestorer {
    fun restore(store: RayStore) {
        store.restoreOnLaunch = false
        store.prefs.edit().putBoolean("ray.restore-on-launch.v1", false).apply()
    }
}

data class PairingContext(val pairingId: String, val epoch: String?)

data class CodeVerification(val pairingId: String?, val challengeId: String, val email: String)

enum class SignInStep { Email, Code, ApproverSignIn }

/** A sign-out's outcome; [epoch] is the account's identity epoch it was made under, where known. */
data class SignOutResult(val success: Boolean, val message: String, val epoch: String? = null) {
    val signedOut: Boolean get() = success
}

data class DeviceRegistration(val email: String, val licenseKey: String, val installationId: String, val name: String)

/**
 * The device's registration with the account. The device id comes from the service with a
 * session; this keeps the last registration and answers the id it knows.
 */
class DeviceRegistry(private val prefs: SharedPreferences) {
    fun register(registration: DeviceRegistration): String? {
        prefs.edit().putString("ray.device.registration.v1", JSONObject().put("email", registration.email)
            .put("installation_id", registration.installationId).put("name", registration.name).toString()).apply()
        return prefs.getString("ray.device.id.v1", null)
    }

    fun update(registration: DeviceRegistration?, deviceId: String?) {
        val editor = prefs.edit()
        if (registration == null) editor.remove("ray.device.registration.v1") else register(registration)
        if (deviceId != null) editor.putString("ray.device.id.v1", deviceId)
        editor.apply()
    }
}

object DeviceRegistryProvider {
    fun forStore(store: RayStore): DeviceRegistry = DeviceRegistry(store.prefs)
}

/** Deletes the sources whose removal the account has not confirmed yet. */
class PendingDeletionWorker(private val client: RayApiClient) {
    val store: RayStore get() = client.store

    fun isCurrent(account: RayAccount): Boolean = client.isCurrentAccount(account)

    fun delete(account: RayAccount, sourceId: String) {
        val key = "ray.sources.pending-deletions.v1." + RayStore.accountKey(account)
        client.postJson(
            RayApiClient.channelsApiUrl("user/sources/delete"),
            client.accountRequestBody(account).put("source_id", sourceId),
            "delete-$sourceId",
            account = account,
        )
        synchronized(SourceKeys.LOCK) {
            val left = RayApiClient.stringList(store.prefs.getString(key, null)?.let { JSONArray(it) }).filter { it != sourceId }
            store.prefs.edit().putString(key, JSONArray(left).toString()).apply()
        }
    }
}

/** The lazy initialisers of the client (kind 0: the pending-deletion worker). */
class ClientInitializers(private val client: RayApiClient, @Suppress("UNUSED_PARAMETER") kind: Int) : () -> PendingDeletionWorker {
    override fun invoke(): PendingDeletionWorker = PendingDeletionWorker(client)
}

data class LanguageState(
    val hasSelection: Boolean,
    val languages: List<RayLanguage>,
    val loading: Boolean,
    val message: String?,
    val offline: Boolean,
    val catalog: List<RayLanguage>,
)

object LanguageCatalog {
    /** The directory's entries, read by [ApiJsonParser.parseLanguages]. */
    fun parse(array: JSONArray): ArrayList<RayLanguage> = ApiJsonParser.parseLanguages(array)

    fun builtIn(): List<RayLanguage> = ApiJsonParser.defaultLanguages()

    fun isSupported(code: String): Boolean = code.isNotBlank()
}

/** Ways RayApiClient orders lists: 3 and 4 languages by name, 5 channels by name then id. */
class Orderings(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        3, 4 -> String.CASE_INSENSITIVE_ORDER.compare((a as RayLanguage).englishName, (b as RayLanguage).englishName)
        else -> compareChannels(a as Channel, b as Channel)
    }

    companion object {
        fun compareChannels(a: Channel, b: Channel): Int {
            val byName = String.CASE_INSENSITIVE_ORDER.compare(a.name, b.name)
            return if (byName != 0) byName else a.id.compareTo(b.id)
        }
    }
}

/** Rules of the channel lists. */
object ChannelRules {
    /** No source filter passes every channel; otherwise one of the channel's sources must be listed. */
    fun matchesSources(channel: Channel, sourceIds: List<String>): Boolean {
        if (sourceIds.isEmpty()) return true
        val own = buildSet {
            channel.sourceId?.let(::add)
            channel.backendSourceId?.let(::add)
            addAll(channel.backendSourceIds)
            addAll(channel.localSourceIds)
        }
        return sourceIds.any { it in own }
    }

    /** Runs the refresh and gives back the channel of the same source from its result. */
    suspend fun refreshWith(channel: Channel, refresh: suspend () -> Any?, matcher: SourceIdMatcher): Any? {
        val result = refresh()
        if (result is List<*>) {
            return result.filterIsInstance<RayChannel>().firstOrNull { matcher(it) && it.id == channel.id }
                ?: result.filterIsInstance<RayChannel>().firstOrNull(matcher)
        }
        return result
    }

    fun sameSetting(a: ChannelSetting, b: ChannelSetting): Boolean = a.value.toString() == b.value.toString()
}

/** Kind 0: the channel belongs to the source. */
class SourceIdMatcher(@Suppress("UNUSED_PARAMETER") kind: Int, private val sourceId: String) : (RayChannel) -> Boolean {
    override fun invoke(channel: RayChannel): Boolean = ChannelRules.matchesSources(channel, listOf(sourceId))
}

/** A channel setting synced with the account: its key, revision and value. */
data class ChannelSetting(val channelKey: String, val revision: Long, val value: JSONObject) {
    fun key(): String = channelKey
}

data class SettingsPage(val items: List<ChannelSetting>, val nextCursor: String?)

object SettingsParser {
    fun parsePage(response: JSONObject): SettingsPage {
        val array = response.optJSONArray("items") ?: response.optJSONArray("preferences") ?: JSONArray()
        val items = (0 until array.length()).mapNotNull { index ->
            val item = array.optJSONObject(index) ?: return@mapNotNull null
            val key = item.optString("channel_key").ifBlank { item.optString("key") }
            if (key.isBlank()) null else ChannelSetting(key, item.optLong("revision"), item.optJSONObject("value") ?: JSONObject())
        }
        return SettingsPage(items, response.optString("next_cursor").takeUnless { it.isBlank() || it == "null" })
    }
}

/** The channel settings of one account, kept in the app's preferences. */
class ChannelSettingsManager(val context: Context, val prefs: SharedPreferences, val accountKey: String) {
    private val key = "ray.channels.settings.v1.$accountKey"

    fun settings(): JSONObject = runCatching { JSONObject(prefs.getString(key, "{}") ?: "{}") }.getOrDefault(JSONObject())

    fun save(settings: JSONObject) {
        check(prefs.edit().putString(key, settings.toString()).commit()) { "Channel settings could not be saved." }
    }
}

/**
 * Writes channel settings one at a time: a bounded queue served by one coroutine. pending counts
 * queued writes against capacity.
 */
class SettingsWriteRequest(val task: SettingsWriteTask, val release: () -> Unit)

/** Runs one save and completes the caller's deferred with its outcome; frees the queue slot. */
class SettingsWriteTask(
    private val completion: CompletableDeferred<Unit>,
    private val task: SettingsSaveTask,
    private val writer: ConcurrencyLimiter,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) {
    suspend fun run() {
        try {
            task.run()
            completion.complete(Unit)
        } catch (e: Throwable) {
            completion.completeExceptionally(e)
        } finally {
            writer.activeCount.decrementAndGet()
        }
    }
}

/**
 * Saves the manager's settings. Another account than the one the save was asked for cancels it;
 * a signed-in account sends them to the service, whose answer decides.
 */
class SettingsSaveTask(
    private val sameAccount: Boolean,
    private val force: Boolean,
    private val account: RayAccount?,
    private val client: RayApiClient,
    private val manager: ChannelSettingsManager,
    private val accountKey: String,
    private val onApplied: (Boolean) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) {
    suspend fun run() {
        if (!sameAccount) throw CancellationException("The signed-in account changed")
        if (account != null) {
            withContext(Dispatchers.IO) {
                client.postJson(
                    RayApiClient.channelsApiUrl("user/preferences/batch"),
                    client.accountRequestBody(account).put("settings", manager.settings()).put("force", force),
                    "settings-$accountKey-${UUID.randomUUID()}",
                    account = account,
                )
            }
        }
        onApplied(account == null)
    }
}

/** Waits for the save and reports it. */
class SettingsSaveObserver(
    private val completion: CompletableDeferred<Unit>,
    @Suppress("UNUSED_PARAMETER") manager: ChannelSettingsManager,
    private val onFailure: (Throwable) -> Unit,
    private val onSuccess: () -> Unit,
    @Suppress("UNUSED_PARAMETER") sameAccount: Boolean,
    @Suppress("UNUSED_PARAMETER") account: RayAccount?,
    @Suppress("UNUSED_PARAMETER") client: RayApiClient,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            completion.await()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onFailure(e)
            return
        }
        onSuccess()
    }
}

/** One POST of a JSON body to Ray's service; the reply text, or ApiException for an error reply. */
class AccountRequest(
    private val onAuthFailure: (() -> Unit)?,
    private val account: RayAccount?,
    private val client: RayApiClient,
    private val url: String,
    @Suppress("UNUSED_PARAMETER") isUserRequest: Boolean,
    @Suppress("UNUSED_PARAMETER") isChannelList: Boolean,
    private val idempotencyKey: String?,
    private val authToken: String?,
    private val onRetry: (() -> Unit)?,
    private val body: JSONObject,
) : () -> String {
    override fun invoke(): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.connectTimeout = 25000
        connection.readTimeout = 25000
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept", "application/json")
        connection.setRequestProperty("X-Ray-Installation-ID", client.installationId)
        connection.setRequestProperty("X-Ray-Request-ID", UUID.randomUUID().toString().lowercase(Locale.US))
        if (idempotencyKey != null) connection.setRequestProperty("Idempotency-Key", idempotencyKey)
        val token = authToken ?: account?.let { client.store.sessionToken(it) }
        if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
        try {
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            val responseCode = connection.responseCode
            val text = RayApiClient.readResponseBody(connection, responseCode, 5242880)
            if (responseCode !in 200..299) {
                if (responseCode == 401) onAuthFailure?.invoke()
                if (responseCode == 429 || responseCode >= 500) onRetry?.invoke()
                throw ApiException(responseCode, RaySupport.errorCode(text), RayApiClient.apiErrorMessage(responseCode, text))
            }
            return text
        } finally {
            connection.disconnect()
        }
    }
}

/** Shared pieces of RayApiClient's requests and imports. */
object RaySupport {
    /** Reads at most maxBytes (a larger Content-Length fails at once) and decodes UTF-8. */
    fun readLimited(stream: InputStream?, contentLength: Long, maxBytes: Int): String {
        if (stream == null) return ""
        if (contentLength > maxBytes) throw IOException("The reply is too large")
        val output = java.io.ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        while (true) {
            val read = stream.read(buffer)
            if (read < 0) break
            if (output.size() + read > maxBytes) throw IOException("The reply is too large")
            output.write(buffer, 0, read)
        }
        return output.toString(Charsets.UTF_8.name())
    }

    /** The code of an error reply: detail.code, code or error; blank when there is none. */
    fun errorCode(body: String): String = runCatching {
        val json = JSONObject(body)
        json.optJSONObject("detail")?.optString("code")?.takeUnless { it.isBlank() }
            ?: json.optString("code").takeUnless { it.isBlank() }
            ?: json.optString("error")
    }.getOrDefault("")

    /** The device's sources first, then the account's that the device lacks. */
    fun mergeSources(accountKey: String, deviceSources: List<ChannelSource>, sources: List<ChannelSource>): List<ChannelSource> {
        val merged = LinkedHashMap<String, ChannelSource>()
        for (source in deviceSources) merged[source.id] = source
        for (source in sources) if (source.id !in merged) merged[source.id] = source.copy(origin = AccountOrigin(accountKey))
        return merged.values.toList()
    }

    /** Device and shared sources are always visible; an account's only to that account while it is current. */
    fun isVisibleSource(source: ChannelSource, accountKey: String?, currentKey: String): Boolean = when (val origin = source.origin) {
        SourceScope.DEVICE, SourceScope.SHARED -> true
        SourceScope.ACCOUNT -> accountKey != null && accountKey == currentKey
        is AccountOrigin -> origin.accountKey == currentKey && (accountKey == null || accountKey == currentKey)
    }

    fun accountKeys(account: RayAccount): Set<String> = setOf(RayStore.accountKey(account))

    /** Runs an import under its lock, while its job is current; the lock is released after. */
    suspend fun runImport(root: ImportRoot, handle: ImportLockHandle, isCurrent: () -> Boolean, runner: ImportScopeRunner): Any? {
        try {
            if (!root.directory.isDirectory) root.directory.mkdirs()
            if (!isCurrent()) throw CancellationException("The signed-in account changed")
            return runner.run()
        } finally {
            handle.release()
        }
    }
}

class SyncAttempt {
    var started: Long = 0L
}

class ChannelSettingsFetch(
    private val client: RayApiClient,
    private val account: RayAccount,
    @Suppress("UNUSED_PARAMETER") key: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) {
    suspend operator fun invoke(): Any? = client.fetchChannelSettings(account)
}

/** In-memory caches the client clears when the account changes. */
object ChannelMemoryCache {
    val entries = ConcurrentHashMap<String, Any>()
    fun clear() = entries.clear()
}

object ProgramMemoryCache {
    val entries = ConcurrentHashMap<String, Any>()
    fun clear() = entries.clear()
}

/** Where background source refreshes run. */
object SourceRefresher {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}

data class CachedSession(val accountKey: String, val channels: List<Channel>, val sources: List<ChannelSource>)

