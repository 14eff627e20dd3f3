/*
 * Connects RayStore, which holds the app's accounts, channels and preferences, to the Ray
 * channels, access and language HTTP services and to IPTV providers: Stalker portals, Xtream
 * servers, M3U playlist links and single streams. Companion helpers build provider URLs, run
 * size-capped blocking HTTP reads and turn JSON into Channel and ChannelSource values, while
 * instance methods write the results back into the store. Longer work goes to task objects run on
 * Dispatchers.IO, and a RequestGuard attached to a connection lets a cancel cut a blocked read.
 * Shared state is coordinated by several locks: RayStore.LOCK for sign-in and activation keys,
 * pairingLock for pendingApproval, accountRequestLock for spacing account calls, settingsMutex for
 * settings loads, and per-key KeyedLocks for imports.
 */
package app.media2

import android.net.Uri
import android.os.Build
import callbacks.Callbacks
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.TreeMap
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ordering.Comparators
import pipeline.PipelineRunner
import org.json.JSONArray
import org.json.JSONObject
import predicates.Checks
import predicates.Predicates
import tasks.Actions
import tasks.Tasks

/**
 * Several fields read the store while the constructor runs, including the installation id, the
 * device registry and the optional launch restore, so the store must be usable before this client
 * is built.
 */
class RayApiClient(@JvmField val store: RayStore) {
    /** The store under the name OnboardingSaveAction reads it by. */
    @JvmField
    val sessionStore: SessionStore = store
    /**
     * Holds an approval code and the pairing it belongs to. completeApproval reads it under
     * pairingLock and goes on only when the code it is given equals the stored one; cancelSignIn
     * clears it under the same lock.
     */
    var pendingApproval: Pair<String, PairingContext>? = null
    /**
     * Wall-clock milliseconds of the last spaced account request, written in postJson's finally
     * block even when the request failed. While it is zero, the computed wait is negative, so the
     * first call never sleeps.
     */
    var lastAccountRequestAt: Long = 0L
    var lastSyncAt: Long = 0L
    /**
     * Monitor that guards only pendingApproval; sign-in keys in preferences are guarded separately
     * by RayStore.LOCK.
     */
    val pairingLock = Any()
    val refreshTracker = RefreshTracker()
    /**
     * The first element of the pair is an account key. flushPendingDeletions clears it with
     * compareAndSet, so a value replaced by another import in the meantime is left alone.
     */
    val activeImportState = MutableStateFlow<Pair<String, Any?>?>(null)
    /**
     * The deletion worker is built on first use, the first flushPendingDeletions call, not with
     * the client.
     */
    val pendingDeletionWorker: Lazy<PendingDeletionWorker> = lazy(ClientInitializers(this, 0))
    val syncStatus = MutableStateFlow<Any?>(null)
    /**
     * The guard of the provider request in flight, if any. cancelActiveRequest cancels whatever is
     * stored here and does nothing while it is null.
     */
    val activeGuard = AtomicReference<RequestGuard>()
    /**
     * Serializes the spaced account requests in postJson; the monitor is held across the sleep and
     * the network call, so callers queue behind one another.
     */
    val accountRequestLock = Any()
    /**
     * Coroutine mutex held for the whole of loadChannelSettings, so at most one settings load per
     * client runs at a time. It is not reentrant: a nested loadChannelSettings call from inside
     * the locked block would suspend forever.
     */
    val settingsMutex = Mutex()
    /**
     * Used by refreshDeviceSession to register this device and by updateDeviceRegistration to
     * update or clear that registration.
     */
    val deviceRegistry: DeviceRegistry = DeviceRegistryProvider.forStore(store)
    val storeWatcher = StoreWatcher(store)
    /**
     * Read once at construction; requireInstallationId checks its format later, and it is sent as
     * a request header in fetchText and as device_id in accountRequestBody.
     */
    val installationId: String = store.installationId()

    init {
        // The restore runs inside the constructor, before any method of this client can be called.
        if (store.restoreOnLaunch) {
            StartupRestorer.restore(store)
        }
    }

    companion object {
        /**
         * A picked nearby device's part of this TV's sign-in (StateContinuation3 is its frame): the
         * device gets the TV's code and is polled for its answer on the IO dispatcher; true once it
         * approved. A reading: the frame keeps only the request, its device and its code across one
         * suspension; the steps are those the TV's sign-in screen ran for a picked device.
         */
        @JvmStatic
        suspend fun signInProvider(client: RayApiClient, request: Pair<NearbyDevice, String>): Boolean {
            // A device that reports no host ends the step with false and no network traffic.
            val (device, code) = request
            val host = device.host ?: return false
            // The poll blocks, so it runs on the IO dispatcher and the caller's thread stays free;
            // the device is shown a label built from this device's model name.
            return withContext(Dispatchers.IO) {
                PairingPoller(TvLanDevice(device.id, device.name, device.platform, host, device.port), code, "Ray on " + android.os.Build.MODEL).poll()
            }
        }

        /** The account's sources with its account entry (SourceCheckAction kind 1). */
        @JvmStatic
        fun source(client: RayApiClient, account: RayAccount, sources: List<ChannelSource>): ArrayList<ChannelSource> =
            client.sourcesWithAccountEntry(account, sources)

        /**
         * loadChannelSettings' compiled name, which its frame SuspendContinuation3 re-enters: the
         * frame keeps the client, the account and its key across settingsMutex's lock.
         */
        @JvmStatic
        fun runLockedSync(client: RayApiClient, account: RayAccount?, continuation: Continuation<Any?>): Any? {
            // The non-null assertion runs only when the coroutine starts, so a null account throws
            // NullPointerException into the continuation's caller rather than here.
            val call: suspend () -> Any? = { client.loadChannelSettings(account!!) }
            // Returns the lambda's result directly when it finishes without suspending, or
            // COROUTINE_SUSPENDED when it suspends, in which case the continuation is resumed
            // later with the result.
            return call.startCoroutineUninterceptedOrReturn(continuation)
        }

        /**
         * The second half of a source task's owner check (DelegatingFunctionReference kind 0, after
         * isCurrentAccount): [source] is still one of the sources the store keeps for [account].
         */
        @JvmStatic
        fun isSourceVisibleTo(account: RayAccount, client: RayApiClient, source: RayChannelSource): Boolean =
            isSourceCurrent(account, client, source)

        /**
         * ActionDispatcher5 kind 2's check between a source task's steps: [source] is still one of
         * the sources the store keeps for [account], or for the device when there is none.
         */
        // Reading: isSourceVisibleTo's test, with the store's device list for a null account.
        @JvmStatic
        fun isSourceCurrent(account: RayAccount?, client: RayApiClient, source: RayChannelSource): Boolean =
            client.store.sourcesFor(account).any { it.id == source.id }

        /** The key of the account signed in on [client]'s store (RayStore.accountKey), as the channel handlers compare it. */
        @JvmStatic
        fun storedAccountKey(client: RayApiClient): String = client.currentAccountKey()

        /**
         * Set once in the companion's init block below; a failed check there aborts companion
         * initialization, so the first access of any companion member fails with
         * ExceptionInInitializerError.
         */
        @JvmField
        val accessBaseUrl: String

        init {
            // Trailing slashes are trimmed before the comparison, so a configured value that
            // differs only by a final slash still passes.
            val baseUrl = "https://api.service.example/access/v1".trimEnd('/')
            if (baseUrl.trimEnd('/') != "https://api.service.example/access/v1") {
                throw IllegalArgumentException("Invalid Ray Access build configuration")
            }
            accessBaseUrl = baseUrl
        }

        // Stalker portals wrap their payload in "js", sometimes as JSON text.
        fun unwrapPayload(json: JSONObject): Any? {
            // A missing "js" key gives null. An explicit JSON null comes back as JSONObject.NULL,
            // which is not a String and so is returned unchanged.
            val payload = json.opt("js") ?: return null
            if (payload !is String) return payload
            val text = payload.trim()
            // Text that looks like an object or array but fails to parse gives null instead of
            // throwing; any other text is returned trimmed, for example "  [1,2] " becomes a
            // two-element JSONArray.
            return if (text.startsWith("{")) {
                runCatching { JSONObject(text) }.getOrNull()
            } else if (text.startsWith("[")) {
                runCatching { JSONArray(text) }.getOrNull()
            } else {
                text
            }
        }

        /**
         * Sends one GET to a Stalker endpoint and returns the whole body parsed as a JSONObject;
         * stalkerHandshake calls it first without a token, and later calls carry the session's
         * token as a bearer header.
         */
        fun stalkerRequest(
            session: StalkerSession,
            type: String,
            action: String,
            params: Map<String, String> = emptyMap(),
            guard: RequestGuard? = null,
        ): JSONObject {
            val token = session.token
            val builder = Uri.parse(session.url).buildUpon().appendQueryParameter("type", type)
                .appendQueryParameter("action", action)
            // TreeMap sorts the extra parameters by key, so the same call always builds the same
            // URL, with JsHttpRequest last.
            for ((key, value) in TreeMap(params)) {
                builder.appendQueryParameter(key, value)
            }
            val url = builder.appendQueryParameter("JsHttpRequest", "1-xml").build().toString()
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // Redirects are not followed, so a 3xx reply falls outside 200..299 and surfaces as an
            // ApiException with that code.
            connection.instanceFollowRedirects = false
            connection.connectTimeout = 15000
            connection.readTimeout = 25000
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty(
                "User-Agent",
                "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 4 rev: 1812 Mobile Safari/533.3",
            )
            connection.setRequestProperty("X-User-Agent", "Model: MAG254; Link: Ethernet")
            connection.setRequestProperty("Cookie", "mac=" + session.mac + "; stb_lang=en; timezone=UTC")
            // The handshake's session has an empty token, so the first request goes out without an
            // Authorization header.
            if (!token.isBlank()) {
                connection.setRequestProperty("Authorization", "Bearer $token")
            }
            // Attaching lets the guard reach the connection while a read is blocked; the
            // ensureActive just below gives a guard that was already cancelled its chance to stop
            // the call before any bytes move.
            guard?.attach(connection)
            try {
                guard?.ensureActive()
                val responseCode = connection.responseCode
                if (responseCode !in 200..299) {
                    throw ApiException(
                        responseCode, "provider_http",
                        userMessage = "The IPTV provider returned HTTP $responseCode. Check your provider access and retry.",
                    )
                }
                // The announced length is checked first; a server that sends no length reports -1,
                // which passes here, so the read loop below also counts characters as they arrive.
                if (connection.contentLengthLong > 2097152L) {
                    throw IllegalStateException("The provider ignored bounded catalogue paging")
                }
                val body = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8), 8192).use { reader ->
                    val text = StringBuilder()
                    val buffer = CharArray(8192)
                    while (true) {
                        guard?.ensureActive()
                        val read = reader.read(buffer)
                        if (read < 0) break
                        text.append(buffer, 0, read)
                        // Counts decoded characters, not bytes: a body longer than 2,097,152
                        // characters is rejected even after reading has begun.
                        if (text.length > 2097152) {
                            throw IllegalStateException("The provider ignored bounded catalogue paging")
                        }
                    }
                    text.toString()
                }
                return JSONObject(body)
            } catch (e: Exception) {
                // Any failure first lets the guard report its own state, then the original
                // exception is rethrown unchanged.
                guard?.ensureActive()
                throw e
            } finally {
                // Runs on success, failure and cancellation alike, so the connection is always
                // detached from the guard and closed.
                guard?.detach(connection)
                connection.disconnect()
            }
        }

        /**
         * Keeps array order and skips blank entries; optString also turns numbers and booleans
         * into their text. A null array gives an empty list.
         */
        fun stringList(array: JSONArray?): List<String> {
            if (array == null) return emptyList()
            val list = ArrayList<String>()
            for (index in 0 until array.length()) {
                val value = array.optString(index).takeUnless { it.isBlank() }
                if (value != null) list.add(value)
            }
            return list
        }

        fun channelsApiUrl(path: String): String {
            // Leading slashes are stripped so the join never doubles them: "/user/channels"
            // becomes base + "/v1/user/channels", or base + "/user/channels" when the base already
            // ends in "/v1".
            val relative = path.trimStart('/')
            return if (channelsBaseUrl().endsWith("/v1")) {
                channelsBaseUrl() + "/" + relative
            } else {
                channelsBaseUrl() + "/v1/" + relative
            }
        }

        /**
         * The watchdog is launched as a child of the caller's Job, so the caller's scope cannot
         * complete until the watchdog is cancelled; refreshStalkerChannel cancels it in its
         * finally block.
         */
        suspend fun startGuardWatchdog(guard: RequestGuard): Job =
            CoroutineScope(coroutineContext).launch(Dispatchers.Default, block = GuardWatchdog(guard, null, 0))

        fun xtreamApiUrl(
            server: String,
            username: String,
            password: String,
            params: Map<String, String>,
            action: String?,
        ): String {
            // Trailing slashes on the server are trimmed before "/player_api.php" is added;
            // Uri.Builder encodes the username and password as query values.
            val builder = Uri.parse(server.trimEnd('/') + "/player_api.php").buildUpon()
                .appendQueryParameter("username", username).appendQueryParameter("password", password)
            if (action != null) {
                builder.appendQueryParameter("action", action)
            }
            // Extra parameters are appended in key order after the optional action, as in
            // stalkerRequest.
            for ((key, value) in TreeMap(params)) {
                builder.appendQueryParameter(key, value)
            }
            return builder.build().toString()
        }

        fun xtreamStreamUrl(
            server: String,
            username: String,
            password: String,
            type: String,
            streamId: String,
            extension: String,
        ): String {
            // Maps the type to a path segment: "movie" and "series" keep their own, and anything
            // else, for example "radio", takes "live".
            var path = "movie"
            if (type != "movie") {
                path = "series"
                if (type != "series") {
                    path = "live"
                }
            }
            // The container comes from the given extension with spaces and dots trimmed, so ".TS"
            // gives "TS". Only a blank extension falls back: "m3u8" for exactly "live", "mp4" for
            // every other type.
            val fallback = if (type == "live") "m3u8" else "mp4"
            val trimmed = extension.trim().trim('.')
            val container = if (!trimmed.isBlank()) trimmed else fallback
            // Each credential, the stream id and the container are percent-encoded as separate
            // path segments.
            return server.trimEnd('/') + "/" + path + "/" + Uri.encode(username) + "/" + Uri.encode(password) +
                "/" + Uri.encode(streamId) + "." + Uri.encode(container)
        }

        /**
         * Returns a leading space plus name="value", or an empty string when the value is null or
         * becomes blank after cleaning; for example a value of a"b becomes tvg-id="a'b".
         */
        fun m3uAttribute(name: String, value: String?): String {
            val clean = value?.let { sanitizeAttribute(it) }?.takeUnless { it.isBlank() }
            return if (clean != null) " $name=\"$clean\"" else ""
        }

        /**
         * Double quotes become single quotes so a value cannot close its attribute, and CR and LF
         * become spaces so an entry stays on its #EXTINF line.
         */
        fun sanitizeAttribute(value: String): String =
            value.replace('"', '\'').replace('\r', ' ').replace('\n', ' ').trim()

        fun channelsBaseUrl(): String {
            val configured = "".trim().trimEnd('/')
            // A blank configured value selects the default channels host.
            return if (configured.isBlank()) "https://api.service.example/channels" else configured
        }

        /**
         * An exact match on normalized tags wins. Otherwise the part before the first "-" is
         * compared, so "en_GB" with no "en-gb" entry takes the first entry whose code starts "en-"
         * or is "en", in list order.
         */
        fun findLanguage(tag: String, languages: ArrayList<RayLanguage>): RayLanguage? {
            val normalized = normalizeTag(tag)
            val exact = languages.firstOrNull { normalizeTag(it.localeCode) == normalized }
            if (exact != null) return exact
            val base = normalized.substringBefore("-")
            return languages.firstOrNull { normalizeTag(it.localeCode).substringBefore("-") == base }
        }

        fun channelFromPlaylistEntry(entry: PlaylistEntry, fallbackName: String): Channel {
            val attributes = entry.attributes
            val url = entry.url
            val kind = entry.kind
            val tvgId = attributes["tvg-id"]
            val tvgCountry = attributes["tvg-country"]
            // Takes the first code of a list such as "us,ca" from tvg-country, separated by commas
            // or semicolons.
            var countryCode: String? = tvgCountry?.split(',', ';')?.firstOrNull()?.trim()?.takeUnless { it.isBlank() }
            if (countryCode == null) {
                // Falls back to the suffix of ids such as "name.us@SD".
                val fromId = tvgId?.substringBefore('@')?.substringAfterLast('.', "")?.trim()?.uppercase(Locale.US) ?: ""
                countryCode = if (fromId.length == 2 && fromId.all { it.isLetter() }) fromId else null
            }
            // The id comes from the stream address, so importing the same URL again gives the same
            // id; two entries with the same address key share one id.
            val id = "playlist-" + UrlTools.addressKey(url).take(20)
            var name = entry.name
            if (name.isBlank()) {
                name = if (fallbackName.isBlank()) "Playlist Channel" else fallbackName
            }
            // An entry without a usable country is labelled "Custom" instead of being left blank.
            var country = countryCode?.let { ChannelKeys.countryLabel(it) } ?: ""
            if (country.isBlank()) {
                country = "Custom"
            }
            var group = entry.group
            if (group.isBlank()) {
                group = "Playlist"
            }
            // Kinds other than "movie" and "episode" are labelled Live, but isLive is true only
            // for the kind "live" itself.
            val label = if (kind == "movie") "Movie" else if (kind == "episode") "Episode" else "Live"
            val isLive = kind == "live"
            val logo = attributes["tvg-logo"]
            val languages = attributes["tvg-language"]
                ?.split(',', ';')
                ?.mapNotNull { it.trim().takeUnless { language -> language.isBlank() } }
                ?: emptyList()
            // Copies only the user-agent and referrer playlist attributes, as standard HTTP header
            // names; "referrer" wins over "referer" when both are present. buildM3u writes these
            // same attributes back out.
            val headers = buildMap {
                val userAgent = attributes["user-agent"]
                if (userAgent != null) {
                    put("User-Agent", userAgent)
                }
                val referrer = attributes["referrer"] ?: attributes["referer"]
                if (referrer != null) {
                    put("Referer", referrer)
                }
            }
            return Channel(id, name, country, group, label, url, isLive, logo, tvgId, languages, true, headers, contentType = kind)
        }

        /** [matchesFilter] with a channel query's search, genres, countries, languages, content type and sources. */
        @JvmStatic
        fun channelMatchesFilter(channel: Channel, query: RayChannelQuery): Boolean =
            matchesFilter(channel, ChannelFilter(query.search, query.contentType, query.genres, query.countries, query.languages, query.sourceIds))

        /**
         * Every condition must hold. An empty query or an empty group, country or language list
         * leaves that test open, and a null kind accepts any kind.
         */
        fun matchesFilter(channel: Channel, filter: ChannelFilter): Boolean {
            val kind = filter.kind
            val query = filter.query.trim()
            // The query is matched as a case-insensitive substring of the name, country, group or
            // quality.
            val matchesQuery = query.isEmpty() || channel.name.contains(query, true) ||
                channel.country.contains(query, true) || channel.group.contains(query, true) ||
                channel.quality.contains(query, true)
            val matchesGroup = filter.groups.isEmpty() || filter.groups.any { channel.group.equals(it, true) }
            // Countries are matched as substrings, so "United" matches "United States", while
            // groups must be equal ignoring case.
            val matchesCountry = filter.countries.isEmpty() || filter.countries.any { channel.country.contains(it, true) }
            val matchesLanguage = filter.languages.isEmpty() ||
                filter.languages.any { language -> channel.languages.any { it.equals(language, true) } }
            val matchesSources = ChannelRules.matchesSources(channel, filter.sourceIds)
            val channelKind = channel.kind
            return matchesSources && matchesQuery && matchesGroup && matchesCountry && matchesLanguage &&
                (kind == null || channelKind == kind || kind == "series" && channelKind == "episode")
        }

        /**
         * For example "pt_BR" becomes "pt-br", so underscore and hyphen forms of a tag compare
         * equal.
         */
        fun normalizeTag(tag: String): String = tag.replace("_", "-").lowercase(Locale.US)

        /**
         * Tries each candidate endpoint in turn and returns a session holding the first non-empty
         * token; distinct drops duplicate endpoint strings.
         */
        fun stalkerHandshake(portal: String, mac: String, guard: RequestGuard?): StalkerSession {
            var lastError: Exception? = null
            val endpoints = listOf(
                portal.trimEnd('/') + "/portal.php",
                portal.trimEnd('/') + "/server/load.php",
                portal.trimEnd('/') + "/stalker_portal/server/load.php",
            ).distinct()
            for (endpoint in endpoints) {
                guard?.ensureActive()
                try {
                    val session = StalkerSession(endpoint, portal, mac, "")
                    // The handshake sends an empty token parameter; the token comes back inside
                    // the "js" payload, which unwrapPayload unwraps.
                    val payload = unwrapPayload(stalkerRequest(session, "stb", "handshake", mapOf("token" to ""), guard))
                    val json = payload as? JSONObject
                    val token = json?.optString("token")?.trim() ?: ""
                    if (token.isNotEmpty()) {
                        return session.withToken(token)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // The error is remembered and the next endpoint tried. An endpoint that
                    // answers without a token leaves lastError as it was, so if every endpoint
                    // answers that way the generic failure below is thrown.
                    lastError = e
                    guard?.ensureActive()
                }
            }
            throw lastError ?: IllegalStateException("Stalker handshake failed")
        }

        /**
         * Opens a GET and hands the caller's reader a UTF-8 reader over the body wrapped in
         * GuardedInputStream with the guard and maxBytes; the reader's result is returned. Unlike
         * stalkerRequest, this does not turn redirects off.
         */
        @Throws(ApiException::class, IOException::class)
        fun <T> streamProviderResponse(
            url: String,
            guard: RequestGuard,
            maxBytes: Long,
            reader: (BufferedReader) -> T,
        ): T {
            guard.ensureActive()
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 25000
            connection.setRequestProperty("Accept", "application/json, audio/x-mpegurl, text/plain, */*")
            connection.setRequestProperty("User-Agent", "Ray/4.0")
            guard.attach(connection)
            try {
                val responseCode = connection.responseCode
                if (responseCode !in 200..299) {
                    throw ApiException(
                        responseCode, "provider_http",
                        userMessage = "The IPTV provider returned HTTP $responseCode.",
                    )
                }
                // An announced length above maxBytes is refused before any body is read.
                if (connection.contentLengthLong > maxBytes) {
                    throw IllegalStateException("The provider catalogue exceeds the download safety limit. Split the source into smaller playlists.")
                }
                val stream = GuardedInputStream(guard, maxBytes, connection.inputStream)
                // use closes the reader, and with it the guarded stream, once the caller's reader
                // returns or throws.
                return BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192).use { reader(it) }
            } catch (e: Exception) {
                guard.ensureActive()
                throw e
            } finally {
                guard.detach(connection)
                connection.disconnect()
            }
        }

        @Throws(IOException::class)
        fun readResponseBody(connection: HttpURLConnection, responseCode: Int, maxBytes: Int): String {
            // Non-2xx replies are read from the error stream so the API's error body can be passed
            // to apiErrorMessage.
            val stream = if (responseCode in 200..299) connection.inputStream else connection.errorStream
            return stream.use { RaySupport.readLimited(it, connection.contentLengthLong, maxBytes) }
        }

        /**
         * Tags are compared after normalizeTag, so the first entry added for "en_US" or "en-us"
         * keeps its place and later ones are dropped.
         */
        fun addLanguageIfAbsent(languages: ArrayList<RayLanguage>, language: RayLanguage) {
            val tag = normalizeTag(language.localeCode)
            if (languages.any { normalizeTag(it.localeCode) == tag }) {
                return
            }
            languages.add(language)
        }

        /**
         * Checks in this order: detail.message, then detail as plain text, then message, then
         * error. A body that is not JSON, or an empty object message, gives "Ray API error
         * <code>"; for example {"detail":{"message":""}} with 400 gives "Ray API error 400".
         */
        fun apiErrorMessage(code: Int, body: String): String {
            val message = runCatching {
                val json = JSONObject(body)
                val detail = json.opt("detail")
                if (detail is JSONObject) {
                    detail.optString("message").ifBlank { "Ray API error $code" }
                } else if (detail is String) {
                    detail
                } else {
                    var text = json.optString("message")
                    if (text.isBlank()) {
                        text = json.optString("error")
                    }
                    if (text.isBlank()) "Ray API error $code" else text
                }
            }
            return message.getOrDefault("Ray API error $code")
        }
    }

    fun currentAccountKey(): String = RayStore.accountKey(store.currentAccount())

    /**
     * Queues a settings write on the shared writer and reports the result through the callbacks
     * from a coroutine in observerScope. sameAccount is true only when the given key matches both
     * the current account and the manager.
     */
    fun saveChannelSettings(
        observerScope: CoroutineScope,
        accountKey: String,
        manager: ChannelSettingsManager,
        force: Boolean,
        onApplied: (Boolean) -> Unit,
        onFailure: (Throwable) -> Unit,
        onSuccess: () -> Unit,
        writer: ConcurrencyLimiter = ConcurrencyLimiter.sharedLazy.value as ConcurrencyLimiter,
    ) {
        val account = store.currentAccount()
        val sameAccount = accountKey == RayStore.accountKey(account) && manager.accountKey == accountKey
        val task = SettingsSaveTask(sameAccount, force, account, this, manager, accountKey, onApplied, null)
        val completion = CompletableDeferred<Unit>()
        val pending = writer.activeCount
        // Admission is counted first. Going over maxConcurrent undoes the count and fails the
        // completion at once, so the observer below still reports failure.
        if (pending.incrementAndGet() > writer.maxConcurrent) {
            pending.decrementAndGet()
            completion.completeExceptionally(IllegalStateException("Channel settings could not be saved."))
        } else {
            val release = Actions(14, writer, completion)
            // When the queue refuses the request, the release action runs straight away instead of
            // waiting for a write that will never happen.
            if (writer.queue.trySend(SettingsWriteRequest(SettingsWriteTask(completion, task, writer, null), release)).isFailure) {
                release.invoke()
            }
        }
        // Launched in both cases, so onFailure or onSuccess is reached whether the write was
        // queued or refused.
        observerScope.launch(
            block = SettingsSaveObserver(completion, manager, onFailure, onSuccess, sameAccount, account, this, null),
        )
    }

    /**
     * The keyed lock for the job's owner and source is taken before the import body runs;
     * runImportAfter does the same with a hook between the two steps.
     */
    suspend fun runImport(account: RayAccount?, job: SourceImportJob, trigger: ImportTrigger): Any? {
        val handle = KeyedLocks.locked(job.ownerKey, job.sourceKey, ImportLockAcquire(21, job, trigger)) as ImportLockHandle
        val body = ImportBody(account, this, job, null)
        return RaySupport.runImport(job.root, handle, job::isCurrent, ImportScopeRunner(body, job, null, 1))
    }

    /**
     * Fetches one page of the account's channels, drops entries it can't play, and reconciles the
     * rest with local channels, links, favorites, recents and tombstones, writing those changes to
     * preferences.
     */
    fun fetchChannelPage(
        account: RayAccount,
        cursor: String? = null,
        limit: Int = 200,
        onUnauthorized: (() -> Unit)? = null,
        filter: ChannelFilter = ChannelFilter(),
    ): ChannelPage {
        val email = account.email
        val licenseKey = account.licenseKey
        // The limit is clamped, so 0 becomes 1 and 500 becomes 200.
        val request = JSONObject().put("email_address", email).put("license_key", licenseKey)
            .put("limit", limit.coerceIn(1, 200))
        if (cursor != null) {
            val pageCursor = cursor.takeUnless { it.isBlank() }
            if (pageCursor != null) {
                request.put("cursor", pageCursor)
            }
        }
        // The account's own source ids are loaded only when the filter names sources; ids outside
        // this set are removed before anything is sent.
        val knownSourceIds: Set<String> = if (filter.sourceIds.isEmpty()) {
            emptySet()
        } else {
            val ids = HashSet<String>()
            for (source in store.accountSources(email, licenseKey)) {
                ids.addAll(source.sourceIds)
            }
            ids
        }
        val requestedSources = filter.sourceIds
        val filters = JSONObject()
        // Over-long values are dropped, not shortened: a 201-character search sends no search at
        // all. Only the first group, country and language are sent.
        val search = filter.query.trim().takeIf { it.length in 1..200 }
        if (search != null) {
            filters.put("search", search)
        }
        val group = filter.groups.firstOrNull()?.trim()?.takeIf { it.length in 1..200 }
        if (group != null) {
            filters.put("group", group)
        }
        val country = filter.countries.firstOrNull()?.trim()?.takeIf { it.length in 1..100 }
        if (country != null) {
            filters.put("country", country)
        }
        val language = filter.languages.firstOrNull()?.trim()?.takeIf { it.length in 1..100 }
        if (language != null) {
            filters.put("language", language)
        }
        if (requestedSources.isNotEmpty()) {
            val sourceIds = requestedSources.filter { it in knownSourceIds }.distinct()
            // Source ids are sent only when between 1 and 50 known ids remain; 51 known ids send
            // no source filter.
            if (sourceIds.isNotEmpty() && sourceIds.size <= 50) {
                filters.put("source_ids", JSONArray(sourceIds))
            }
        }
        // The filter keys are copied into the top level of the request body.
        for (key in filters.keys()) {
            request.put(key, filters.get(key))
        }
        // postJson treats "/user/channels" as a list call, so it skips the request spacing; the
        // account is passed on only when an unauthorized callback was given.
        val response = JSONObject(
            postJson(
                channelsApiUrl("user/channels"), request, null,
                account = if (onUnauthorized != null) account else null,
                onAuthFailure = onUnauthorized,
            ),
        )
        // Accepts the list under either "items" or "channels"; a reply with neither gives an empty
        // list but still updates the tombstones below.
        val items = response.optJSONArray("items") ?: response.optJSONArray("channels")
        val channels: List<Channel>
        if (items == null) {
            channels = emptyList()
        } else {
            val parsed = ArrayList<Channel>()
            for (index in 0 until items.length()) {
                val item = items.optJSONObject(index) ?: continue
                val id = item.optString("id").trim()
                if (item.optBoolean("deleted", false)) continue
                var streamUrl = item.optString("stream_url")
                if (streamUrl.isBlank()) {
                    streamUrl = item.optString("url")
                }
                // Entries without an id or a stream URL are skipped, as are entries whose
                // normalized URL does not parse or has a scheme other than http or https.
                if (id.isBlank() || streamUrl.isBlank()) continue
                val allowedSchemes = setOf("http", "https")
                val scheme = UrlTools.parse(UrlTools.normalize(streamUrl))?.scheme?.lowercase(Locale.US)
                if (scheme !in allowedSchemes) continue
                var name = item.optString("name")
                if (name.isBlank()) {
                    name = "Channel"
                }
                val genre = stringList(item.optJSONArray("genres")).firstOrNull() ?: ""
                val countryCode = stringList(item.optJSONArray("countries")).firstOrNull() ?: ""
                // A resolution in the name becomes the quality, so "News (1080p)" gives "1080p";
                // names without one get "Live".
                val resolution = Regex("\\((\\d{3,4}p)\\)").find(name)?.groupValues?.getOrNull(1)
                val headers = buildMap {
                    val streamHeaders = item.optJSONObject("stream_headers")
                    if (streamHeaders != null) {
                        for (key in streamHeaders.keys()) {
                            val value = streamHeaders.optString(key)
                            // Header names are matched without regard to case; blank values are
                            // skipped, and a later key of the same kind overwrites an earlier one.
                            when (key.lowercase(Locale.US)) {
                                "user-agent" -> if (!value.isBlank()) put("User-Agent", value)
                                "referer", "referrer" -> if (!value.isBlank()) put("Referer", value)
                            }
                        }
                    }
                }
                val countryLabel = ChannelKeys.countryLabel(countryCode)
                val quality = resolution ?: "Live"
                // A literal "null" string from the server counts as absent, like a blank one.
                val logoUrl = item.optString("logo_url").takeUnless { it.isBlank() || it == "null" }
                val tvgId = item.optString("tvg_id").takeUnless { it.isBlank() || it == "null" }
                val languages = stringList(item.optJSONArray("languages"))
                val backendId = item.optString("backend_id").takeUnless { it.isBlank() || it == "null" }
                // The backend id, when present, is the identity used for tombstones, links,
                // favorites and recents; otherwise the entry's own id is.
                val remoteId = backendId ?: id
                val sourceId = item.optString("source_id").takeUnless { it.isBlank() || it == "null" }
                val sourceIds = stringList(item.optJSONArray("source_ids"))
                val addressKey = item.optString("normalized_address_key").takeUnless { it.isBlank() || it == "null" }
                val updatedAt = UrlTools.parseTimestamp(item.optString("updated_at"))
                val deleted = item.optBoolean("deleted", false)
                parsed.add(
                    Channel(
                        id, name, countryLabel, genre, quality, streamUrl, true, logoUrl, tvgId, languages, true,
                        headers, remoteId, sourceId, sourceIds, addressKey, updatedAt, deleted,
                    ),
                )
            }
            channels = parsed.sortedWith(Orderings(5))
        }
        // remaining starts as every stored tombstone; tombstones removed below are not written
        // back.
        val tombstones = store.channelTombstones(email, licenseKey)
        val prefs = store.prefs
        val remaining = tombstones.toMutableList()
        val addressKeys = HashSet<String>()
        for (channel in channels) {
            addressKeys.add(channel.addressKey)
        }
        val localByAddress = store.localChannelsByAddress(email, licenseKey, addressKeys).associateBy { it.addressKey }
        var linked: Set<String> = emptySet()
        // The links entry maps each local channel id to the remote ids already joined to it; if it
        // can't be read, no remote id counts as linked.
        val linksJson = prefs.getString("ray.channels.links.v1." + ChannelKeys.storageKey(email, licenseKey), null)
        if (linksJson != null) {
            linked = runCatching {
                val links = JSONObject(linksJson)
                @Suppress("UNCHECKED_CAST")
                links.keys().asSequence().flatMap(MultiCaseLambda(4, store, links) as (String) -> Sequence<String>).toSet()
            }.getOrDefault(emptySet())
        }
        val linkedIds = linked.toMutableSet()
        val newChannels = ArrayList<Channel>()
        // Remote channels matching a local one by address are linked to it instead of being added again.
        channelLoop@ for (channel in channels) {
            val remoteId = channel.remoteId ?: continue
            val addressKey = UrlTools.addressKey(channel.url)
            for (tombstone in remaining) {
                // A tombstone hides a channel with the same remote id or address unless the
                // channel changed after the deletion: updatedAt 100 against deletedAt 100 is
                // hidden, 101 is shown.
                if ((tombstone.remoteId == remoteId || tombstone.addressKey == addressKey) &&
                    channel.updatedAt <= tombstone.deletedAt
                ) {
                    continue@channelLoop
                }
            }
            val local = localByAddress[addressKey]
            if (local != null) {
                val localId = local.id
                if (!localId.isBlank() && !remoteId.isBlank()) {
                    val linksKey = "ray.channels.links.v1." + ChannelKeys.storageKey(email, licenseKey)
                    // The links JSON is read again for every match so links written earlier in
                    // this loop are kept; apply updates the in-memory preferences at once.
                    val links = runCatching { JSONObject(prefs.getString(linksKey, "{}") ?: "") }.getOrElse { JSONObject() }
                    val ids = RayStore.stringList(links.optJSONArray(localId)).toMutableSet()
                    ids.add(remoteId)
                    links.put(localId, JSONArray(ids.sorted()))
                    prefs.edit().putString(linksKey, links.toString()).apply()
                }
                linkedIds.add(remoteId)
                val favorites = store.favorites(email).toMutableSet()
                // A favorite stored under the remote id is moved to the local channel's first
                // favorite key, so the star follows the linked channel.
                if (favorites.remove("id:$remoteId") || favorites.remove(remoteId)) {
                    val key = ChannelKeys.favoriteKeys(local).firstOrNull()
                    if (key != null) {
                        favorites.add(key)
                    }
                    prefs.edit()
                        .putString(
                            "ray.channels.favorites.v2." + RayStore.accountSuffix(email),
                            JSONArray(favorites.sorted()).toString(),
                        ).apply()
                }
                var replaced = false
                val updated = ArrayList<Channel>()
                for (recent in store.recents(email)) {
                    var entry = recent
                    // Recent entries of the remote channel are replaced by the local one,
                    // duplicates are removed keeping the first, and the list is written only if
                    // something was replaced.
                    if (recent.remoteId == remoteId || recent.id == remoteId) {
                        entry = local
                        replaced = true
                    }
                    updated.add(entry)
                }
                val deduplicated = updated.distinctBy { ChannelKeys.recentKey(it) }
                if (replaced) {
                    val editor = prefs.edit()
                    val key = "ray.channels.recents.v1." + RayStore.accountSuffix(email)
                    editor.putString(key, JSONArray(deduplicated.map { RayStore.channelJson(it) }).toString()).apply()
                }
            } else if (remoteId !in linkedIds) {
                newChannels.add(channel)
            }
        }
        // Keeps the newest channel per address, ties broken by remote id.
        val newestByAddress = LinkedHashMap<String, Channel>()
        for (channel in newChannels) {
            val addressKey = UrlTools.addressKey(channel.url)
            val existing = newestByAddress[addressKey]
            if (existing != null) {
                // A later updatedAt wins; on a tie the greater remote id wins, so with updatedAt
                // 10 on both, remote id "c" replaces "b", while updatedAt 9 is skipped.
                if (channel.updatedAt <= existing.updatedAt) {
                    if (channel.updatedAt != existing.updatedAt) continue
                    if ((channel.remoteId ?: "") <= (existing.remoteId ?: "")) continue
                }
            }
            newestByAddress[addressKey] = channel
        }
        val unlinked = newestByAddress.values.sortedWith(Comparators(8))
        remaining.removeAll(Predicates(9, channels))
        // The tombstones left after removing those matched by the fetched channels are saved back.
        store.saveChannelTombstones(email, licenseKey, remaining)
        // Without total_count, the count of parsed channels is used, which excludes skipped
        // entries.
        val total = response.optInt("total_count", channels.size)
        val nextCursor = response.optString("next_cursor").takeUnless { it.isBlank() || it == "null" }
        // The page holds both the unlinked channels built here and the full parsed list;
        // cacheFirstPage decides from these whether to store the page.
        return ChannelPage(total, nextCursor, unlinked, channels)
    }

    /**
     * Downloads a playlist body of at most 5,242,880 bytes and decodes it as UTF-8; non-2xx
     * answers and larger bodies throw IllegalStateException.
     */
    fun downloadPlaylist(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connectTimeout = 15000
        connection.readTimeout = 45000
        connection.setRequestProperty("Accept", "audio/x-mpegurl, application/vnd.apple.mpegurl, text/plain, */*")
        connection.setRequestProperty("User-Agent", "Ray/4.0")
        try {
            val responseCode = connection.responseCode
            if (responseCode !in 200..299) {
                throw IllegalStateException("Playlist HTTP $responseCode")
            }
            val contentLength = connection.contentLengthLong
            val limit = 5242880L
            if (contentLength > limit) {
                throw IllegalStateException("Playlist is too large")
            }
            return connection.inputStream.use { input ->
                val output = ByteArrayOutputStream(minOf(contentLength.coerceAtLeast(0L), limit).toInt())
                val buffer = ByteArray(16384)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    // The running total is checked before each write, so a server that gives no
                    // length, or a false one, is still stopped at the limit.
                    if (output.size() + read > 5242880) {
                        throw IllegalStateException("Playlist is too large")
                    }
                    output.write(buffer, 0, read)
                }
                output.toString(Charsets.UTF_8.name())
            }
        } finally {
            connection.disconnect()
        }
    }

    fun requireInstallationId(): String {
        val id = installationId
        // Accepts "RAY-" followed by hex groups of 8, 4, 4, 4 and 12 digits in either case;
        // anything else stops sign-in with IllegalArgumentException.
        val pattern = Regex("RAY-[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}")
        if (!pattern.matches(id)) {
            throw IllegalArgumentException("A valid Ray installation is required to sign in.")
        }
        return id
    }

    /**
     * Returns an empty list when the store has no import root.
     */
    fun collectImportJobs(
        account: RayAccount?,
        source: ChannelSource,
        includeDevice: Boolean,
        factory: ImportJobFactory,
    ): List<ImportLock> {
        val root = store.importRootOrNull() ?: return emptyList()
        val owners = ArrayList<RayAccount?>()
        val origin = source.origin
        val sourceId = source.id
        // Device-scoped sources use the device owner; shared sources use it too when includeDevice
        // is set; any source that isn't device-only also uses the account when one is given, so a
        // shared source can have two owners.
        if (origin == SourceScope.DEVICE || origin == SourceScope.SHARED && includeDevice) {
            owners.add(null)
        }
        if (account != null && origin != SourceScope.DEVICE) {
            owners.add(account)
        }
        val sourceIds = SourceKeys.sourceIds(source)
        val jobs = ArrayList<ImportLock>()
        for (owner in owners) {
            val namespace = if (owner != null) {
                SourceKeys.accountNamespace(owner.email)
            } else {
                SourceKeys.namespace("ray-device-source-import-v1")
            }
            // A related source has the same id or shares any source id; the union with sourceId
            // makes sure the source itself is handled even when it isn't stored under this owner.
            val related = store.sourcesFor(owner).filter { candidate ->
                candidate.id == sourceId || SourceKeys.sourceIds(candidate).any { it in sourceIds }
            }
            for (relatedId in related.map { it.id }.toSet() + sourceId) {
                val key = SourceKeys.namespace(relatedId)
                // Each key is visited under the same owner namespace and per-source key that
                // createImportJob builds, so these jobs and running imports use the same locks.
                KeyedLocks.locked(namespace, key, ImportJobCollector(factory, root, namespace, key, this, owner, jobs, relatedId))
            }
        }
        return jobs
    }

    fun syncErrorMessage(code: String, offline: Boolean): String {
        // For example "playlist_empty" while offline gives "The playlist did not contain any
        // usable channels. The channels still play here. Retry." "source_load_failed" and
        // "throttled" ignore the offline flag.
        val suffix = if (offline) " The channels still play here. Retry." else " Retry."
        when (code) {
            "source_load_failed" -> return "Ray could not load this source on this device. Retry."
            "license_service_unavailable" -> return "Ray\u2019s account service is temporarily unavailable.$suffix"
            "throttled" -> return "Channel sync is busy. Wait a moment, then Retry."
            "playlist_empty" -> return "The playlist did not contain any usable channels.$suffix"
            "license_service_auth" -> return "Ray\u2019s account service needs attention.$suffix"
            "license_invalid" -> return "Ray could not confirm this account.$suffix"
            "unreadable_response" -> return "Channel sync returned an unreadable response.$suffix"
            "playlist_fetch_failed" -> return "Ray could not use this playlist link.$suffix"
        }
        // Codes not listed fall through to these two general messages.
        if (offline) {
            return "The channels still play here. Retry when online."
        }
        return "Ray could not sync this source. Retry."
    }

    /**
     * Only these three codes are shown as Offline; every other code, including an unknown one, is
     * "Sync failed".
     */
    fun syncErrorStatus(code: String): String = when (code) {
        "license_service_unavailable", "throttled", "service_unavailable" -> "Offline"
        else -> "Sync failed"
    }

    suspend fun loadChannelSettings(account: RayAccount): Any? {
        // The key is computed before taking the mutex, so waiting for the lock does not depend on
        // the account object.
        val key = RayStore.accountKey(account)
        return settingsMutex.withLock {
            PipelineRunner.run(SyncAttempt(), SourceMatchPredicate(key, this, 1), ChannelSettingsFetch(this, account, key, null))
        }
    }

    suspend fun fetchChannelSettings(account: RayAccount): List<ChannelSetting> {
        val latest = LinkedHashMap<String, ChannelSetting>()
        val seenCursors = LinkedHashSet<String>()
        var cursor: String? = null
        // Fetches pages of 500 until the server sends no cursor, keeping the highest revision of
        // each setting.
        while (true) {
            coroutineContext.ensureActive()
            val request = accountRequestBody(account).put("limit", 500)
            if (cursor != null) {
                request.put("cursor", cursor)
            }
            val response = JSONObject(postJson(channelsApiUrl("user/preferences"), request, null, account = account))
            // After each response the account is checked again; if the signed-in account or device
            // changed, the load stops by throwing CancellationException.
            if (!isCurrentAccount(account)) {
                throw CancellationException("The signed-in account changed")
            }
            coroutineContext.ensureActive()
            val page = SettingsParser.parsePage(response)
            for (setting in page.items) {
                val key = setting.key()
                val revision = setting.revision
                val existing = latest[key]
                // The same key and revision with different content is a conflict and throws; an
                // identical repeat is accepted.
                if (existing != null && existing.revision == revision && !ChannelRules.sameSetting(existing, setting)) {
                    throw SettingsConflictException()
                }
                // Revision 3 followed by revision 5 keeps 5; a later revision 4 does not replace
                // it.
                if (existing == null || revision > existing.revision) {
                    latest[setting.key()] = setting
                }
                if (latest.size > 100000) {
                    throw TooManySettingsException()
                }
            }
            cursor = page.nextCursor
            // A cursor seen before would loop forever, so it is treated as an error.
            if (cursor != null && !seenCursors.add(cursor)) {
                throw IllegalStateException("Channel settings repeated a page. Try again.")
            }
            // After more than 4,000 distinct cursors the loop gives up and the exception after the
            // loop is thrown.
            if (seenCursors.size > 4000) {
                break
            }
            if (cursor == null) {
                return latest.values.toList()
            }
        }
        throw IllegalStateException("Channel settings couldn\u2019t be verified safely. Try again.")
    }

    fun fetchLanguageCatalog(): ArrayList<RayLanguage> {
        val body = fetchText("https://api.service.example/lingua/v1/languages?tier=extended").trim()
        // Accepts a bare JSON array or an object with the list under "languages", "data" or
        // "items", checked in that order.
        val languages = if (body.startsWith("[")) {
            LanguageCatalog.parse(JSONArray(body))
        } else {
            val json = JSONObject(body)
            val array = json.optJSONArray("languages")
                ?: json.optJSONArray("data")
                ?: json.optJSONArray("items")
                ?: JSONArray()
            LanguageCatalog.parse(array)
        }
        // An empty catalog is an error, so a caller never receives an empty list.
        if (languages.isEmpty()) {
            throw IllegalArgumentException("Lingua returned an empty language catalog.")
        }
        return languages
    }

    fun releaseImportLocks(locks: List<ImportLock>) {
        for (lock in locks) {
            val key = lock.key
            // Each lock is released while holding its own owner and source key, the same keys
            // collectImportJobs used.
            KeyedLocks.locked(key.ownerKey, key.sourceKey, Actions(7, this, lock))
        }
    }

    fun flushPendingDeletions(account: RayAccount) {
        val worker = pendingDeletionWorker.value
        // The ids are read under SourceKeys.LOCK, deduplicated by key, and the deletions
        // themselves run after the lock is released.
        val ids = synchronized(SourceKeys.LOCK) {
            worker.store.pendingDeletions(account).distinctBy { it.key() }.map { it.sourceId() }
        }
        for (id in ids) {
            // Deletions stop as soon as the account is no longer current; later ids stay pending.
            if (!worker.isCurrent(account)) {
                break
            }
            worker.delete(account, id)
        }
        // The active import marker is cleared only when the account has no pending source changes
        // left and the marker belongs to this account.
        if (store.pendingSourceChanges(account.email, account.licenseKey).isEmpty()) {
            val active = activeImportState.value
            val activeKey = active?.first
            if (activeKey == RayStore.accountKey(account)) {
                activeImportState.compareAndSet(active, null)
            }
        }
    }

    fun buildM3u(channels: List<Channel>): String {
        val builder = StringBuilder("#EXTM3U\n")
        // Numbering counts only playable channels: for [unplayable, playable] the second one is
        // "Channel 1" if its name is blank.
        val playable = channels.filter { UrlTools.isPlayable(it.url) }
        for ((index, channel) in playable.withIndex()) {
            val number = index + 1
            val headers = channel.headers
            // Names are cleaned like attributes and capped at 200 characters before the blank
            // check.
            var name = sanitizeAttribute(channel.name).take(200)
            if (name.isBlank()) {
                name = "Channel $number"
            }
            builder.append("#EXTINF:-1")
            builder.append(m3uAttribute("tvg-id", channel.tvgId))
            builder.append(m3uAttribute("tvg-name", name))
            builder.append(m3uAttribute("tvg-logo", channel.logoUrl))
            builder.append(m3uAttribute("group-title", channel.group))
            // Takes the last word of the country label and writes it only when it has two letters;
            // a label without spaces is used whole.
            val country = channel.country.substringAfterLast(' ', channel.country)
            builder.append(m3uAttribute("tvg-country", if (country.length == 2) country else null))
            builder.append(m3uAttribute("tvg-language", channel.languages.firstOrNull()))
            builder.append(m3uAttribute("user-agent", headers["User-Agent"]))
            builder.append(m3uAttribute("referrer", headers["Referer"]))
            builder.append(',')
            // A comma in the display name would be read as the end of the attribute list, so
            // commas become spaces.
            builder.append(name.replace(',', ' '))
            builder.append('\n')
            builder.append(channel.url.trim())
            builder.append('\n')
        }
        return builder.toString()
    }

    /**
     * No auth token is sent, and because no account is passed, a user-path request here may get
     * one retry after a 401 from postJson.
     */
    fun postJsonObject(url: String, body: JSONObject, idempotencyKey: String?): JSONObject =
        JSONObject(postJson(url, body, idempotencyKey, null))

    fun postJson(
        url: String,
        body: JSONObject,
        idempotencyKey: String?,
        authToken: String? = null,
        account: RayAccount? = null,
        onAuthFailure: (() -> Unit)? = null,
        onRetry: (() -> Unit)? = null,
    ): String {
        var result: String? = null
        val userPrefix = channelsApiUrl("user/")
        var retried = false
        // A request counts as an account request when its URL starts with the channels API's
        // "user/" path.
        val isUserRequest = url.startsWith(userPrefix) || account != null && url.startsWith(channelsApiUrl("user/"))
        val isChannelList = isUserRequest && url.endsWith("/user/channels")
        val request = AccountRequest(
            onAuthFailure, account, this, url, isUserRequest, isChannelList, idempotencyKey, authToken, onRetry, body,
        )
        // The channel list call goes straight to the request without the spacing.
        if (isUserRequest && !isChannelList) {
            // Account requests are spaced at least two seconds apart; one 401 retry without an account.
            synchronized(accountRequestLock) {
                while (result == null) {
                    // Keeps at least 2,000 ms between account requests: last at 1,000, now 1,500,
                    // so this call sleeps 1,500 ms, blocking the calling thread while the monitor
                    // is held.
                    val wait = 2000L - (System.currentTimeMillis() - lastAccountRequestAt)
                    if (wait > 0L) {
                        Thread.sleep(wait)
                    }
                    try {
                        result = request.invoke()
                    } catch (e: ApiException) {
                        // Only a first 401 on a call without an account is retried; any other
                        // error, or a second 401, is thrown.
                        if (account != null || e.statusCode != 401 || retried) {
                            throw e
                        }
                        retried = true
                    } finally {
                        lastAccountRequestAt = System.currentTimeMillis()
                    }
                }
            }
            return result!!
        }
        return request.invoke()
    }

    /**
     * Picks the import path from the request type; missing fields become empty strings, and an
     * unknown type returns a failed ImportResult instead of throwing.
     */
    suspend fun importSource(account: RayAccount?, request: SourceRequest): Any? {
        when (request.type) {
            "m3u_file" -> return importPlaylist(
                account,
                PlaylistRequest(request.name, null, request.fileUri, "phone-playlist.m3u", request.epgUrl, true),
            )
            "stream" -> return importStream(account, StreamRequest(request.name, request.streamUrl ?: "", true), null)
            "xtream" -> return importXtream(
                account,
                XtreamRequest(request.name, request.serverUrl ?: "", request.username ?: "", request.password ?: ""),
            )
            "m3u_url" -> return importPlaylist(
                account,
                PlaylistRequest(request.name, request.playlistUrl, null, null, request.epgUrl, true),
            )
            "stalker_mag" -> return importStalker(
                account,
                StalkerRequest(request.name, request.portalUrl ?: "", request.macAddress ?: ""),
            )
        }
        return ImportResult(false, "That source type isn\u2019t supported on this device.", emptyList())
    }

    suspend fun refreshStalkerChannel(channel: Channel): Any? {
        // requireNotNull throws IllegalArgumentException when the channel has no provider source
        // id.
        val sourceId = requireNotNull(channel.providerSourceId)
        val credentials = store.stalkerCredentials(sourceId)
            ?: throw IllegalStateException("Provider sign-in is unavailable")
        // The guard is given 120,000 ms and the watchdog runs beside the refresh for its whole
        // length.
        val guard = RequestGuard(120000L)
        val watchdog = startGuardWatchdog(guard)
        try {
            // The stored credentials give the portal and the MAC; the handshake finds an endpoint
            // and token before the refresh.
            val session = stalkerHandshake(credentials.first, credentials.second, guard)
            return ChannelRules.refreshWith(
                channel,
                { StalkerChannelRefresh(this, session, channel, guard)() },
                SourceIdMatcher(0, sourceId),
            )
        } finally {
            // Cancelling both ends any blocked read and lets the caller's scope complete, whether
            // the refresh succeeded or threw.
            guard.cancel()
            watchdog.cancel()
        }
    }

    fun sourceFromJson(json: JSONObject): ChannelSource {
        val id = json.optString("id").trim()
        // A blank type becomes "source"; missing counts and revision become 0, and the source's
        // only source id is its own id.
        val type = json.optString("type").let { if (it.isBlank()) "source" else it }
        // Only a status of "active", in any case, shows as "Synced".
        val status = if (json.optString("status").equals("active", true)) "Synced" else "Sync failed"
        val name = json.optString("name").takeUnless { it.isBlank() || it == "null" }
        val url = json.optString("source_url").takeUnless { it.isBlank() || it == "null" }
        val discovered = json.optInt("discovered")
        val imported = json.optInt("imported")
        val lastError = json.optString("last_error").takeUnless { it.isBlank() || it == "null" }
        val updatedAt = UrlTools.parseTimestamp(json.optString("updated_at"))
        val revision = json.optInt("revision")
        return ChannelSource(
            id, type, status, name, url, discovered, imported, lastError,
            updatedAt = updatedAt, revision = revision, sourceIds = listOf(id),
        )
    }

    fun parsePlaylist(text: String, groupName: String): List<Channel> = buildList {
        // The list under construction is passed to the callback so each parsed entry can be added
        // to it.
        ChannelKeys.parsePlaylist(StringReader(text), Checks(9), MultiCaseLambda(this, this@RayApiClient, groupName))
    }

    fun removeSourceData(source: ChannelSource) {
        // Removes the provider data by type; uploaded and URL playlists with the large-playlist id
        // prefix drop their stored file, others drop their channel ids.
        when (source.type) {
            "stalker" -> store.removeStalkerSource(source.id)
            "playlist_upload" -> if (source.id.startsWith("local-playlist-file-")) {
                store.removeLargePlaylist(source.id)
            } else {
                store.removeChannels(source.channelIds.toSet())
            }
            "xtream" -> store.removeXtreamSource(source.id)
            "playlist_url" -> if (source.id.startsWith("local-playlist-url-large-")) {
                store.removeLargePlaylist(source.id)
            } else {
                store.removeChannels(source.channelIds.toSet())
            }
            else -> store.removeChannels(source.channelIds.toSet())
        }
        val sourceId = source.id
        // The store monitor is held while the device source list is read, filtered and saved, so
        // another save can't slip in between.
        synchronized(store) {
            val remaining = store.deviceSources().filter { it.id != sourceId }
            store.saveSources("device@local.invalid", "device-local-sources-v1", remaining, true)
        }
    }

    fun isSourceVisible(account: RayAccount?, source: ChannelSource): Boolean {
        val accountKey = if (account != null) RayStore.accountKey(account) else null
        return RaySupport.isVisibleSource(source, accountKey, currentAccountKey())
    }

    suspend fun importChannels(plan: ImportPlan) {
        withContext(Dispatchers.IO, Tasks(this, plan, null, 3))
    }

    /**
     * [importChannels] under the name its frame, ServiceContinuation, re-enters: one argument, and
     * nothing but the client kept across the suspension (the result of the IO step is dropped).
     */
    suspend fun runOnSyncDispatcher(plan: ImportPlan) = importChannels(plan)

    fun sourcesWithAccountEntry(account: RayAccount, sources: List<ChannelSource>): ArrayList<ChannelSource> {
        // Channels whose source id is null or not covered by any merged source are collected as
        // uncovered.
        val deviceSources = store.deviceSources()
        val merged = ArrayList(RaySupport.mergeSources(RayStore.accountKey(account), deviceSources, sources))
        val channels = store.accountChannels(account.email, account.licenseKey)
        val coveredIds = ArrayList<String>()
        for (source in merged) {
            coveredIds.addAll(source.sourceIds)
        }
        val covered = coveredIds.toSet()
        val uncovered = channels.filter { channel ->
            val sourceId = channel.sourceId
            !(sourceId != null && sourceId in covered)
        }
        if (uncovered.isNotEmpty()) {
            // When such channels exist and the account entry is already in the list, the list is
            // returned as it is.
            if (merged.any { it.id == "ray-account-remote" }) {
                return merged
            }
            // The added entry counts every uncovered channel: three with updatedAt 5, 9 and 7 give
            // 3 discovered, 3 imported and updatedAt 9.
            val discovered = uncovered.size
            val imported = uncovered.size
            val latest = uncovered.maxOfOrNull { it.updatedAt } ?: 0L
            val origin = AccountOrigin(RayStore.accountKey(account))
            merged.add(
                ChannelSource(
                    "ray-account-remote", "account", "Synced", "From your Ray account", null, discovered, imported,
                    null, updatedAt = latest, origin = origin,
                ),
            )
        }
        return merged
    }

    fun cacheFirstPage(account: RayAccount, page: ChannelPage, filter: ChannelFilter?) {
        val total = page.totalCount
        val fetchedCount = page.fetchedChannels.size
        val channels = page.channels
        val count = channels.size
        val nextCursor = page.nextCursor
        // Any search, group, country, language, kind or source filter makes the page unfit to
        // cache.
        val unfiltered = !(filter != null && (!filter.query.isBlank() || filter.groups.isNotEmpty() ||
            filter.countries.isNotEmpty() || filter.languages.isNotEmpty() || filter.kind != null ||
            filter.sourceIds.isNotEmpty()))
        // The page is stored only when the whole catalogue fits in it: total 120 with 120 fetched
        // and no cursor is saved, while total 300 is not.
        if (total in 0..250 && fetchedCount >= total && count in 0..250 && nextCursor == null && unfiltered) {
            store.saveAccountChannels(account.email, account.licenseKey, channels)
        }
    }

    fun cachedSession(): CachedSession? {
        val sessionCache = store.sessionCache
        val key = RayStore.accountKey(store.currentAccount())
        // The cached value is returned only when it belongs to the current account; the entry is
        // read under the cache's lock.
        val cached = synchronized(sessionCache.lock) {
            (sessionCache.entry as SessionCacheEntry?)?.takeIf { it.accountKey == key }?.value
        }
        return cached as CachedSession?
    }

    fun cachedList(key: String): List<*> = store.cachedList(key)

    fun languageState(): LanguageState {
        val saved = store.hasSavedLanguageList()
        val languages = store.languageCatalog()
        val selected = store.selectedLanguage()
        // The first flag is true only when a non-blank language is selected; the status text and
        // the later flag depend on whether a saved language list exists.
        return LanguageState(
            !(selected == null || selected.isBlank()),
            visibleLanguages(languages),
            false,
            if (saved) "Using the saved language list" else "Using the offline language list",
            !saved,
            languages,
        )
    }

    suspend fun importStream(account: RayAccount?, request: StreamRequest, name: String?): Any? =
        withContext(Dispatchers.IO, SourceImportTask(request, this, account, name, null))

    fun languageCode(): String = store.languageCode()

    suspend fun importPlaylist(account: RayAccount?, request: PlaylistRequest): Any? {
        // A cached file goes straight to the file import.
        if (request.cachedFile != null) {
            return withContext(Dispatchers.IO, PlaylistFileImportTask(request, this, account))
        }
        // A request that may use the network and has no content but a non-blank URL is downloaded
        // first; everything else imports its content directly.
        if (!request.localOnly) {
            val content = request.content
            if (content == null || content.isBlank()) {
                val url = request.url
                if (url != null && !url.isBlank()) {
                    // The download and import of the address (p0_2 kind 5).
                    val source = app.PlaylistSource(null, null, url, null, request)
                    return withContext(Dispatchers.IO) { androidx.lifecycle.p0_2(source, null, this@RayApiClient, account, null, 5).invoke(this) }
                }
            }
        }
        return importPlaylistContent(account, request, null, null, null)
    }

    fun cancelActiveRequest() {
        activeGuard.get()?.cancel()
    }

    /** Stops the provider request the running import waits on (ImportPauseAction's pause). */
    fun cancelPendingSignIn() = cancelActiveRequest()

    suspend fun importPlaylistContent(
        account: RayAccount?,
        request: PlaylistRequest,
        source: ChannelSource?,
        trigger: ImportTrigger?,
        label: String?,
    ): Any? = withContext(Dispatchers.IO, PlaylistImportTask(request, source, account, this, label, trigger, null))

    fun handleReferralLink(uri: Uri?): Boolean {
        if (uri != null) {
            val scheme = uri.scheme
            if (scheme != null && scheme.equals("ray", ignoreCase = true) && uri.host.equals("ref", ignoreCase = true)) {
                val code = uri.pathSegments.firstOrNull() ?: return false
                // The code is trimmed and upper-cased, then must be 4 to 32 characters of A-Z, 0-9
                // or hyphen, so "abc-12" becomes "ABC-12".
                val normalized = code.trim().uppercase(Locale.US)
                val length = normalized.length
                if (length in 4..32 && Regex("^[A-Z0-9-]+$").matches(normalized)) {
                    // A pending code is stored only when the store has no referral code yet; the
                    // link still counts as handled.
                    if (store.referralCode() == null) {
                        store.prefs.edit().putString("ray.referral.pending_code.v1", normalized).apply()
                    }
                    return true
                }
            }
        }
        return false
    }

    suspend fun importStalker(account: RayAccount?, request: StalkerRequest): Any? =
        withContext(Dispatchers.IO, SourceImportTask(request, this, account, null))

    /**
     * The device name is the manufacturer and model, trimmed and capped at 256 characters.
     */
    fun accountRequestBody(account: RayAccount): JSONObject =
        JSONObject().put("email_address", account.email).put("license_key", account.licenseKey)
            .put("device_id", installationId)
            .put("device_name", (Build.MANUFACTURER + " " + Build.MODEL).trim().take(256))

    suspend fun importXtream(account: RayAccount?, request: XtreamRequest): Any? =
        withContext(Dispatchers.IO, XtreamImportTask(request, this, account, null))

    fun channelSettingsManager(accountKey: String): ChannelSettingsManager {
        val managers = store.settingsManagers
        return synchronized(managers) {
            // Account keys must be 24 lowercase hex characters, except "device-local"; require
            // throws IllegalArgumentException otherwise.
            if (accountKey != "device-local") {
                require(Regex("[0-9a-f]{24}").matches(accountKey))
            }
            // Managers are reused per account key, and the check, lookup and insertion all happen
            // under the map's monitor.
            var manager = managers[accountKey]
            if (manager == null) {
                manager = ChannelSettingsManager(store.appContext, store.prefs, accountKey)
                // Only the four most recently created managers are kept.
                while (managers.size >= 4) {
                    managers.remove(managers.keys.first())
                }
                managers[accountKey] = manager
            }
            manager
        }
    }

    /**
     * The default argument is evaluated at each call, so it reads the account current at that
     * moment.
     */
    fun accountKeyOf(account: RayAccount? = store.currentAccount()): String? =
        if (account != null) RayStore.accountKey(account) else null

    fun isCurrentAccount(account: RayAccount): Boolean {
        val current = store.currentAccount()
        // Both the account key and the device id must match; with nobody signed in the answer is
        // false.
        return current != null && RayStore.accountKey(current) == RayStore.accountKey(account) &&
            current.deviceId == account.deviceId
    }

    suspend fun resolveImport(plan: ImportPlan): Any =
        withContext(Dispatchers.IO, ImportResolveTask(this, plan))

    fun toggleFavorite(account: RayAccount?, channel: Channel): Set<String> {
        val email = account?.email
        val keys = ChannelKeys.favoriteKeys(channel)
        val favorites = store.favorites(email).toMutableSet()
        // If any of the channel's keys is present, all of them are removed; otherwise only the
        // first key is added. The set is saved sorted either way.
        if (keys.any { it in favorites }) {
            favorites.removeAll(keys.toSet())
        } else {
            val key = keys.firstOrNull()
            if (key != null) {
                favorites.add(key)
            }
        }
        store.prefs.edit()
            .putString("ray.channels.favorites.v2." + RayStore.accountSuffix(email), JSONArray(favorites.sorted()).toString())
            .apply()
        return favorites
    }

    suspend fun verifySignInCode(emailAddress: String, code: String): Any? {
        val email = emailAddress.trim()
        // The pending challenge is looked up under RayStore.LOCK; without one the call fails
        // before any network request.
        val verification = synchronized(RayStore.LOCK) {
            val challenge = store.pendingChallenge(email)
            if (challenge != null) {
                // The verification keeps a lower-cased form of the email, while the lookup and the
                // task use it only trimmed.
                CodeVerification(store.currentPairing(), challenge.challengeId, email.trim().lowercase(Locale.US))
            } else {
                null
            }
        } ?: throw IllegalStateException("Send a new sign-in code before continuing.")
        // The code check and the sign-in it saves (p0_2 kind 6).
        return withContext(Dispatchers.IO) { androidx.lifecycle.p0_2(this@RayApiClient, email, code, verification, null, 6).invoke(this) }
    }

    fun statusMap(): Map<*, *> = store.statusMap()

    suspend fun requestSignInCode(emailAddress: String, resend: Boolean): Any? =
        withContext(Dispatchers.IO, SignInCodeTask(emailAddress, this, resend, null, 0))

    /**
     * The block runs under RayStore.LOCK, and only when the given state is the current activation
     * state and an account is signed in; otherwise the result is null.
     */
    fun <T> withActivation(state: ActivationState?, block: () -> T): T? = synchronized(RayStore.LOCK) {
        if (state != null && store.activationState() == state && store.currentAccount() != null) block() else null
    }

    fun migrateLegacyChannels() {
        val account = store.currentAccount()
        val email = account?.email
        val licenseKey = account?.licenseKey
        // The store monitor is held for the whole migration so channel storage isn't read
        // half-migrated.
        synchronized(store) {
            store.openChannelStorage()
            val keys = buildList {
                add("ray.channels.custom.v1")
                if (email != null && !email.isBlank() && licenseKey != null && !licenseKey.isBlank()) {
                    add("ray.channels.account-local.v1." + ChannelKeys.storageKey(email, licenseKey))
                    add(RayStore.legacyChannelsKey(email, licenseKey))
                }
            }
            for (key in keys) {
                // Each old key is removed only after its data was migrated, using a synchronous
                // commit; a failed commit stops the loop and leaves later keys for the next run.
                if (store.prefs.contains(key)) {
                    store.migrateLegacyKey(key)
                    if (!store.prefs.edit().remove(key).commit()) {
                        throw IllegalStateException("Couldn\u2019t finish channel storage migration")
                    }
                }
            }
        }
    }

    suspend fun beginPairing(email: String): Any? {
        // The signed-in check and the pairing write share RayStore.LOCK so they can't interleave
        // with another sign-in change.
        val pairing = synchronized(RayStore.LOCK) {
            if (store.signedInAccount() != null) {
                throw IllegalStateException("Already signed in to Ray.")
            }
            val pairingId = UUID.randomUUID().toString()
            val epoch = store.prefs.getString("ray.account.identity-epoch.v1", null)
            val context = PairingContext(pairingId, epoch)
            // commit runs synchronously, so the pairing id is stored before the pairing task's
            // network work starts.
            if (!store.prefs.edit().putString("ray.activation.active-pairing.v1", pairingId).commit()) {
                throw IllegalStateException("Ray couldn't save this sign-in. Check available storage and try again.")
            }
            context
        }
        return withContext(Dispatchers.IO, PairingTask(this, email, pairing, null))
    }

    suspend fun runImportAfter(
        account: RayAccount?,
        job: SourceImportJob,
        trigger: ImportTrigger,
        onLocked: () -> Unit,
    ): Any? {
        val handle = KeyedLocks.locked(job.ownerKey, job.sourceKey, ImportLockAcquire(21, job, trigger)) as ImportLockHandle
        // The hook runs once the keyed lock is held and before the import body starts.
        onLocked()
        val body = ImportBody(account, this, job, null)
        return RaySupport.runImport(job.root, handle, job::isCurrent, ImportScopeRunner(body, job, null, 1))
    }

    fun syncStatus(): MutableStateFlow<Any?> = syncStatus

    fun cancelSignIn(): Boolean {
        // Signed in: nothing changes and the result is false. Otherwise the attempt, pairing and
        // challenge keys are removed and a fresh identity epoch is written in one synchronous
        // commit, which throws if it fails.
        val cancelled = synchronized(RayStore.LOCK) {
            if (store.signedInAccount() != null) {
                false
            } else {
                if (!store.prefs.edit().remove("ray.activation.active-attempt.v1").remove("ray.activation.active-pairing.v1")
                        .remove("ray.activation.pending_challenge.v1")
                        .putString("ray.account.identity-epoch.v1", UUID.randomUUID().toString()).commit()
                ) {
                    throw IllegalStateException("Ray couldn't leave sign-in. Check available storage and try again.")
                }
                true
            }
        }
        if (cancelled) {
            // pendingApproval is cleared under its own lock after RayStore.LOCK has been released.
            synchronized(pairingLock) {
                pendingApproval = null
            }
        }
        return cancelled
    }

    fun deviceId(): String = installationId

    @Throws(ApiException::class, IOException::class)
    fun fetchText(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        // Both timeouts are 25 seconds, and each request gets a fresh lower-case request id.
        connection.connectTimeout = 25000
        connection.readTimeout = 25000
        connection.setRequestProperty("Accept", "application/json")
        connection.setRequestProperty("X-Ray-Installation-ID", installationId)
        connection.setRequestProperty("X-Ray-Request-ID", UUID.randomUUID().toString().lowercase(Locale.US))
        try {
            val responseCode = connection.responseCode
            // The body is read for success and error replies alike, capped at 5,242,880, so an
            // error body can supply the code and message.
            val body = readResponseBody(connection, responseCode, 5242880)
            if (responseCode !in 200..299) {
                throw ApiException(responseCode, RaySupport.errorCode(body), userMessage = apiErrorMessage(responseCode, body))
            }
            return body
        } finally {
            connection.disconnect()
        }
    }

    fun refreshDeviceSession(isTv: Boolean): RayAccount? {
        val account = store.currentAccount() ?: return null
        val model = (Build.MANUFACTURER + " " + Build.MODEL).trim()
        val registration = DeviceRegistration(
            account.email, account.licenseKey, installationId, if (isTv) "TV \u00b7 $model" else model,
        )
        val deviceId = deviceRegistry.register(registration)
        // No registration id, or an unchanged one, returns the account as it was without writing
        // anything.
        if (deviceId == null || account.deviceId == deviceId) {
            return account
        }
        val updated = account.copy(deviceSessionId = deviceId)
        val sameAccount = synchronized(RayStore.LOCK) {
            // If the signed-in account changed during registration, nothing is written and the
            // call throws.
            if (store.accountChanged(RaySupport.accountKeys(updated))) {
                throw IllegalStateException("The signed-in account changed")
            }
            val same = RayStore.accountKey(store.signedInAccount()) == RayStore.accountKey(updated)
            val editor = store.prefs.edit()
                .putString("ray.activation.session.v1", RayStore.sessionJson(updated).toString())
            // The session JSON and the account go into one editor, so both are written together by
            // the single apply.
            store.writeAccount(editor, updated, false)
            editor.apply()
            same
        }
        // A different signed-in account means the cached session belongs to someone else, so it is
        // invalidated; the channel and program memory caches are cleared in both cases.
        if (!sameAccount) {
            store.sessionCache.invalidate(true)
        }
        ChannelMemoryCache.clear()
        ProgramMemoryCache.clear()
        return updated
    }

    fun addRecent(account: RayAccount?, channel: Channel): List<Channel> {
        val email = account?.email
        // Channels are identified by their first favorite key, or by id when they have none.
        val key = ChannelKeys.favoriteKeys(channel).firstOrNull() ?: channel.id
        val others = store.recents(email).filter { recent ->
            (ChannelKeys.favoriteKeys(recent).firstOrNull() ?: recent.id) != key
        }
        // The channel moves to the front and the list is capped at 30: opening an entry from the
        // middle removes its old place and shifts the rest down.
        val recents = (listOf(channel) + others).take(30)
        val array = JSONArray()
        for (recent in recents) {
            array.put(RayStore.channelJson(recent))
        }
        store.prefs.edit().putString("ray.channels.recents.v1." + RayStore.accountSuffix(email), array.toString()).apply()
        return recents
    }

    fun visibleLanguages(languages: List<RayLanguage>): ArrayList<RayLanguage> {
        val extended = store.languageTier() == "extended"
        // Standard-tier languages are always shown; extended ones only when the store's tier is
        // "extended".
        var visible = languages.filter { it.supportsStandardTranscription || extended && it.supportsExtendedTranscription }
        // A regional English entry replaces the generic one.
        if (visible.any { normalizeTag(it.localeCode).startsWith("en-") }) {
            visible = visible.filterNot {
                normalizeTag(it.localeCode) == "en" && it.englishName == "English" && it.localName == "English"
            }
        }
        val result = ArrayList<RayLanguage>()
        val candidates = ArrayList(visible + LanguageCatalog.builtIn())
        // The preferred language is searched in the visible and built-in lists: the device's full
        // locale tag, then its language, then en-US, then any "en", then the first candidate.
        val preferred = findLanguage(Locale.getDefault().toLanguageTag(), candidates)
            ?: Locale.getDefault().language.takeUnless { it.isBlank() }?.let { findLanguage(it, candidates) }
            ?: candidates.firstOrNull { it.localeCode.equals("en-US", true) }
            ?: candidates.firstOrNull { it.languageCode.equals("en", true) }
            ?: candidates.firstOrNull()
        // The preferred entry comes first and the sorted visible entries follow; duplicates by tag
        // are dropped.
        if (preferred != null) {
            addLanguageIfAbsent(result, preferred)
        }
        for (language in visible.sortedWith(Orderings(3))) {
            addLanguageIfAbsent(result, language)
        }
        // When at most two entries result, the built-in languages are appended so the picker is
        // never that short.
        if (result.size <= 2) {
            for (language in LanguageCatalog.builtIn().sortedWith(Orderings(4))) {
                addLanguageIfAbsent(result, language)
            }
        }
        return result
    }

    suspend fun completeApproval(code: String): Any? {
        val pairing = synchronized(pairingLock) {
            // The pairing is taken only when the stored code equals the given one; otherwise the
            // call throws SignInRequiredException.
            pendingApproval?.takeIf { it.first == code }?.second
        }
        if (pairing == null) {
            val step = SignInStep.ApproverSignIn
            throw SignInRequiredException()
        }
        return withContext(Dispatchers.IO, PairingTask(this, pairing, code, null))
    }

    fun checkActivation() {
        synchronized(RayStore.LOCK) {
            val state = runCatching {
                val account = store.currentAccount()
                if (account == null || !LanguageCatalog.isSupported(store.languageCode()) || store.sessionToken(account) == null) {
                    null
                } else {
                    store.activationState()
                }
            }.getOrNull()
        }
    }

    /**
     * Launched in SourceRefresher.scope, not the caller's scope, so it keeps running after the
     * caller leaves; the returned Job lets it be cancelled.
     */
    fun refreshSourceInBackground(sourceId: String): Job =
        SourceRefresher.scope.launch(block = Tasks(store, sourceId, null, 5))

    suspend fun saveChannelOrder(manager: ChannelSettingsManager, order: List<*>, immediate: Boolean): Any? =
        withContext(Dispatchers.IO, ChannelOrderTask(this, manager, immediate, order, null))

    suspend fun syncAccount(account: RayAccount): Any? =
        withContext(Dispatchers.IO) { ImportStepJob(this@RayApiClient, account, 2).run() }

    fun removeRecent(account: RayAccount?, channel: Channel): ArrayList<Channel> {
        val email = account?.email
        // Every recent sharing any favorite key with the channel is removed, and the list is
        // written even when nothing matched.
        val keys = ChannelKeys.favoriteKeys(channel).toSet()
        val remaining = ArrayList<Channel>()
        for (recent in store.recents(email)) {
            if (ChannelKeys.favoriteKeys(recent).any { it in keys }) continue
            remaining.add(recent)
        }
        val editor = store.prefs.edit()
        val key = "ray.channels.recents.v1." + RayStore.accountSuffix(email)
        editor.putString(key, JSONArray(remaining.map { RayStore.channelJson(it) }).toString()).apply()
        return remaining
    }

    suspend fun deleteSource(sourceId: String, account: RayAccount?): Any? =
        withContext(Dispatchers.IO, SourceDeleteTask(this, account, sourceId, null))

    suspend fun resendSignInCode(emailAddress: String): Any? {
        // The challenge id and the pairing are read together under RayStore.LOCK; the challenge id
        // is null when no code is pending.
        val (challengeId, pairing) = synchronized(RayStore.LOCK) {
            store.pendingChallenge(emailAddress)?.challengeId to store.currentPairing()
        }
        return withContext(Dispatchers.IO, ResendCodeTask(emailAddress, this, challengeId, pairing, null, 0))
    }

    suspend fun refreshChannel(channel: Channel): Any? =
        withContext(Dispatchers.IO, ChannelRefreshTask(channel, this))

    suspend fun signOut(): Any? {
        val account = store.currentAccount()
        // Without an account, signing out means leaving a sign-in in progress; a false result
        // there means someone signed in meanwhile.
        if (account == null) {
            if (cancelSignIn()) {
                return SignOutResult(true, "Signed out")
            }
            return SignOutResult(false, "Your sign-in changed. Try again.")
        }
        // A missing session token is reported as a changed sign-in instead of a network call being
        // attempted.
        val token = store.sessionToken(account) ?: return SignOutResult(false, "Your sign-in changed. Try again.")
        return withContext(Dispatchers.IO, SignOutTask(this, account, token, null))
    }

    fun updateDeviceRegistration(isTv: Boolean) {
        val account = store.currentAccount()
        // When signed out, a null registration is passed along with a null device id.
        val registration = if (account != null) {
            val model = (Build.MANUFACTURER + " " + Build.MODEL).trim()
            DeviceRegistration(account.email, account.licenseKey, installationId, if (isTv) "TV \u00b7 $model" else model)
        } else {
            null
        }
        deviceRegistry.update(registration, account?.deviceId)
    }

    suspend fun createImportJob(account: RayAccount?, sourceId: String, label: String): SourceImportJob {
        val root = store.importRoot()
        // The owner and source keys use the same namespaces as collectImportJobs, so an import job
        // and a lock collection for the same source meet on one lock.
        val ownerKey = if (account != null) {
            SourceKeys.accountNamespace(account.email)
        } else {
            SourceKeys.namespace("ray-device-source-import-v1")
        }
        val sourceKey = SourceKeys.namespace(sourceId)
        // The caller's coroutine context is stored in the job, tying the job to the caller's Job
        // and dispatcher.
        val context = coroutineContext
        return SourceImportJob(
            root, ownerKey, sourceKey, context,
            AccountCheck(account, this),
            ImportCommit(6, this, account, sourceId),
            Callbacks(3, this, account),
            label,
        )
    }
}
