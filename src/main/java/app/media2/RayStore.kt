package app.media2

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * The signed-in Ray account: RayApiClient.kt names it RayAccount, the other files
 * RayActivationSession, which holds the fields. The licence key comes only from the service.
 */
typealias RayAccount = RayActivationSession

val RayActivationSession.email: String get() = emailAddress
val RayActivationSession.deviceId: String? get() = deviceSessionId
val RayActivationSession.identity: String? get() = accountId

/** A sign-in code that the service sent and that waits for the user. */
data class PendingChallenge(val email: String, val challengeId: String, val expiresAt: Long)

/** The state of the sign-in that the account screens follow. */
data class ActivationState(val emailAddress: String?, val signedIn: Boolean, val pairingId: String?)

/** The last session the client loaded, kept for one account at a time. */
class ClientSessionCache {
    val lock = Any()
    var entry: Any? = null

    fun invalidate(clearEntry: Boolean) {
        synchronized(lock) { if (clearEntry) entry = null }
    }
}

data class SessionCacheEntry(val accountKey: String, val value: Any?)

/** Where import jobs keep their files (checkpoints of paged imports). */
class ImportRoot(val directory: File)

/** A source removal that the account has not confirmed yet. */
data class PendingDeletion(val accountKey: String, val id: String) {
    fun key(): String = "$accountKey/$id"
    fun sourceId(): String = id
}

/**
 * The app's store behind RayApiClient: the shared preferences of the account, sources, favourites
 * and recents, and the channel database (ray-channels-v2.db) that holds the imported channels.
 */
class RayStore(context: Context) {
    val appContext: Context = context.applicationContext
    val prefs: SharedPreferences = appContext.getSharedPreferences("ray.store.v1", Context.MODE_PRIVATE)
    val sessionCache = ClientSessionCache()
    val requestCache = RequestCache()
    val settingsManagers = LinkedHashMap<String, ChannelSettingsManager>()
    var restoreOnLaunch: Boolean = prefs.getBoolean("ray.restore-on-launch.v1", false)

    private val channelPrefs: SharedPreferences =
        appContext.getSharedPreferences("ray.channels.storage.v1", Context.MODE_PRIVATE)

    @Volatile
    private var database: ChannelDatabase? = null

    /** The signed-in account's licence details as a refresh last stored them (ChannelLoadCoroutine, under runLocked). */
    @Volatile
    var license: RayPlanDetails? = null

    internal fun openChannelStorage(): ChannelDatabase = synchronized(this) {
        database ?: ChannelDatabase(appContext, channelPrefs).also { database = it }
    }

    /** The installation id, made once: "RAY-" and a random UUID. */
    fun installationId(): String = synchronized(LOCK) {
        prefs.getString("ray.installation_id", null) ?: ("RAY-" + UUID.randomUUID().toString().uppercase()).also {
            prefs.edit().putString("ray.installation_id", it).commit()
        }
    }

    // --- account and sign-in ---

    fun signedInAccount(): RayAccount? {
        val json = prefs.getString("ray.activation.session.v1", null) ?: return null
        return runCatching { accountFromJson(JSONObject(json)) }.getOrNull()
    }

    fun currentAccount(): RayAccount? = signedInAccount()?.takeIf { sessionToken(it) != null }

    /** The signed-in session, or null while signed out (OnboardingSaveAction reads it so). */
    fun currentSession(): RayActivationSession? = currentAccount()

    fun sessionToken(account: RayAccount): String? =
        prefs.getString("ray.activation.session-token.v1." + accountKey(account), null)?.takeUnless { it.isBlank() }

    /** The session token of [account] while it is the signed-in account; null once the sign-in changed. */
    fun accessToken(account: RayAccount): String? = synchronized(LOCK) {
        currentAccount()?.takeIf { accountKey(it) == accountKey(account) }?.let { sessionToken(it) }
    }

    fun writeAccount(editor: SharedPreferences.Editor, account: RayAccount, clearToken: Boolean) {
        editor.putString("ray.activation.session.v1", sessionJson(account).toString())
        if (clearToken) editor.remove("ray.activation.session-token.v1." + accountKey(account))
    }

    fun accountChanged(keys: Set<String>): Boolean {
        val current = signedInAccount() ?: return true
        return accountKey(current) !in keys
    }

    fun pendingChallenge(email: String): PendingChallenge? {
        val json = prefs.getString("ray.activation.pending_challenge.v1", null) ?: return null
        return runCatching {
            val value = JSONObject(json)
            PendingChallenge(value.getString("email"), value.getString("challenge_id"), value.optLong("expires_at"))
        }.getOrNull()?.takeIf { it.email.trim().equals(email.trim(), ignoreCase = true) }
    }

    fun currentPairing(): String? = prefs.getString("ray.activation.active-pairing.v1", null)

    fun activationState(): ActivationState? {
        val account = signedInAccount()
        val pairing = currentPairing()
        if (account == null && pairing == null) return null
        return ActivationState(account?.email, account != null && sessionToken(account) != null, pairing)
    }

    fun referralCode(): String? = prefs.getString("ray.referral.code.v1", null)

    fun statusMap(): Map<String, Any?> = mapOf(
        "signed_in" to (currentAccount() != null),
        "installation_id" to installationId(),
        "sources" to deviceSources().size,
    )

    // --- languages ---

    fun languageCode(): String = prefs.getString("ray.language.code.v1", null) ?: "en"

    fun selectedLanguage(): String? = prefs.getString("ray.language.selected.v1", null)

    /** The language coverage chosen in the onboarding or the settings: "standard" or "extended". */
    fun languageTier(): String = normalizeLanguageCoverage(prefs.getString("ray.subtitle.languageCoverage", null))

    fun hasSavedLanguageList(): Boolean = prefs.contains("ray.language.catalog.v1")

    fun languageCatalog(): ArrayList<RayLanguage> {
        val saved = prefs.getString("ray.language.catalog.v1", null)
        return saved?.let { runCatching { LanguageCatalog.parse(JSONArray(it)) }.getOrNull() } ?: ArrayList(LanguageCatalog.builtIn())
    }

    /** Keeps the directory last fetched, as the service's nested entries that [LanguageCatalog.parse] reads back. */
    fun saveLanguageCatalog(languages: List<RayLanguage>) {
        val array = JSONArray()
        for (language in languages) {
            array.put(
                JSONObject().put("language", JSONObject().put("iso_639_3", language.catalogCode).put("iso_639_1", language.languageCode)
                    .put("name_english", language.englishName).put("name_native", language.localName))
                    .put("primary_locale_code", language.localeCode).put("assets", JSONObject().put("flag_url", language.flagUrl ?: ""))
                    .put("capabilities", JSONObject().put("captioning", language.supportsCaptioning)
                        .put("translation", language.supportsTranslation).put("application_ui", language.supportsApplicationUi))
                    .put("transcription", JSONObject().put("standard", language.supportsStandardTranscription)
                        .put("extended", language.supportsExtendedTranscription)),
            )
        }
        prefs.edit().putString("ray.language.catalog.v1", array.toString()).apply()
    }

    fun cachedList(key: String): List<*> {
        val json = prefs.getString("ray.cache.$key", null) ?: return emptyList<Any>()
        return runCatching { JSONArray(json).let { array -> List(array.length()) { array.get(it) } } }.getOrDefault(emptyList<Any>())
    }

    // --- favourites and recents (per account suffix) ---

    fun favorites(email: String?): Set<String> =
        stringList(prefs.getString("ray.channels.favorites.v2." + accountSuffix(email), null)?.let { runCatching { JSONArray(it) }.getOrNull() }).toSet()

    fun recents(email: String?): List<Channel> {
        val json = prefs.getString("ray.channels.recents.v1." + accountSuffix(email), null) ?: return emptyList()
        val array = runCatching { JSONArray(json) }.getOrNull() ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(::channelFromJson) }
    }

    // --- sources ---

    fun deviceSources(): List<ChannelSource> = sources("ray.sources.device-local-sources-v1")

    fun accountSources(email: String, licenseKey: String): List<ChannelSource> =
        sources("ray.sources.account.v1." + ChannelKeys.storageKey(email, licenseKey))

    /** The account's saved sources (SourceCheckAction's name). */
    fun lookup(email: String, licenseKey: String): List<ChannelSource> = accountSources(email, licenseKey)

    fun sourcesFor(owner: RayAccount?): List<ChannelSource> =
        if (owner == null) deviceSources() else accountSources(owner.email, owner.licenseKey)

    /** email "device@local.invalid" with the device key writes the device's own list. */
    fun saveSources(email: String, key: String, sources: List<ChannelSource>, commit: Boolean) {
        val prefKey = if (email == "device@local.invalid") "ray.sources.$key" else "ray.sources.account.v1.$key"
        val editor = prefs.edit().putString(prefKey, JSONArray(sources.map { it.toJson() }).toString())
        if (commit) check(editor.commit()) { "Ray couldn\u2019t save this source." } else editor.apply()
    }

    private fun sources(key: String): List<ChannelSource> {
        val json = prefs.getString(key, null) ?: return emptyList()
        val array = runCatching { JSONArray(json) }.getOrNull() ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(ChannelSource::fromJson) }
    }

    fun pendingSourceChanges(email: String, licenseKey: String): List<String> =
        stringList(prefs.getString("ray.sources.pending.v1." + ChannelKeys.storageKey(email, licenseKey), null)?.let { JSONArray(it) })

    fun pendingDeletions(account: RayAccount): List<PendingDeletion> =
        stringList(prefs.getString("ray.sources.pending-deletions.v1." + accountKey(account), null)?.let { JSONArray(it) })
            .map { PendingDeletion(accountKey(account), it) }

    /**
     * Queues one backend source id for deletion under the account (ForEachAction, the first
     * commit's name); RayApiClient.flushPendingDeletions deletes it and takes it off.
     */
    fun addEntry(email: String, licenseKey: String, sourceId: String) {
        val key = "ray.sources.pending-deletions.v1." + ChannelKeys.storageKey(email, licenseKey)
        synchronized(SourceKeys.LOCK) {
            val ids = stringList(prefs.getString(key, null)?.let { JSONArray(it) }) + sourceId
            prefs.edit().putString(key, JSONArray(ids).toString()).apply()
        }
    }

    fun stalkerCredentials(sourceId: String): Pair<String, String>? {
        val json = prefs.getString("ray.sources.stalker.v1.$sourceId", null) ?: return null
        val value = JSONObject(json)
        return value.getString("portal") to value.getString("mac")
    }

    fun saveStalkerCredentials(sourceId: String, portal: String, mac: String) {
        prefs.edit().putString("ray.sources.stalker.v1.$sourceId", JSONObject().put("portal", portal).put("mac", mac).toString()).apply()
    }

    fun xtreamCredentials(sourceId: String): XtreamRequest? {
        val json = prefs.getString("ray.sources.xtream.v1.$sourceId", null) ?: return null
        val value = JSONObject(json)
        return XtreamRequest(value.optString("name"), value.getString("server"), value.getString("username"), value.getString("password"))
    }

    fun saveXtreamCredentials(sourceId: String, request: XtreamRequest) {
        prefs.edit().putString(
            "ray.sources.xtream.v1.$sourceId",
            JSONObject().put("name", request.name).put("server", request.serverUrl).put("username", request.username)
                .put("password", request.password).toString(),
        ).apply()
    }

    fun removeStalkerSource(sourceId: String) {
        prefs.edit().remove("ray.sources.stalker.v1.$sourceId").apply()
        openChannelStorage().deleteCustomSource(sourceId)
    }

    fun removeXtreamSource(sourceId: String) {
        prefs.edit().remove("ray.sources.xtream.v1.$sourceId").remove(categoriesKey(sourceId)).apply()
        openChannelStorage().deleteCustomSource(sourceId)
    }

    fun removeLargePlaylist(sourceId: String) = openChannelStorage().deleteCustomSource(sourceId)

    // --- channels on this device ---

    /** Every channel imported on this device, in import order. */
    fun deviceChannels(): List<Channel> = openChannelStorage().loadChannels(CUSTOM_SCOPE, ::channelFromJson)

    /**
     * Stores the channels of one source and drops the ones an earlier import of it left, in
     * batches of one catalogue page.
     */
    fun saveSourceChannels(sourceId: String, channels: List<Channel>): Int {
        val database = openChannelStorage()
        val generation = UUID.randomUUID().toString()
        var added = 0
        for (batch in channels.map { it.copy(sourceId = sourceId) }.chunked(1000)) {
            added += database.upsertCustomChannels(batch, generation, ::channelJson)
        }
        database.deleteStaleChannels(CUSTOM_SCOPE, sourceId, generation)
        return added
    }

    fun removeChannels(ids: Set<String>) {
        if (ids.isEmpty()) return
        val keys = deviceChannels().filter { it.id in ids || it.cacheKey in ids }.map { it.cacheKey }.toSet()
        openChannelStorage().deleteCustomChannels(keys)
    }

    fun localChannelsByAddress(email: String, licenseKey: String, addressKeys: Set<String>): List<Channel> =
        (deviceChannels() + accountChannels(email, licenseKey)).filter { it.addressKey in addressKeys }

    // --- account channels ---

    fun accountChannels(email: String, licenseKey: String): List<Channel> {
        val json = prefs.getString(legacyChannelsKey(email, licenseKey), null) ?: return emptyList()
        val array = runCatching { JSONArray(json) }.getOrNull() ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(::channelFromJson) }
    }

    fun saveAccountChannels(email: String, licenseKey: String, channels: List<Channel>) {
        prefs.edit().putString(legacyChannelsKey(email, licenseKey), JSONArray(channels.map(::channelJson)).toString()).apply()
    }

    fun channelTombstones(email: String, licenseKey: String): List<ChannelTombstone> {
        val json = prefs.getString("ray.channels.tombstones.v1." + ChannelKeys.storageKey(email, licenseKey), null)
            ?: return emptyList()
        val array = runCatching { JSONArray(json) }.getOrNull() ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(ChannelTombstone::fromJson) }
    }

    fun saveChannelTombstones(email: String, licenseKey: String, tombstones: List<ChannelTombstone>) {
        prefs.edit().putString(
            "ray.channels.tombstones.v1." + ChannelKeys.storageKey(email, licenseKey),
            JSONArray(tombstones.map { it.toJson() }).toString(),
        ).apply()
    }

    /** Moves channels kept in a preference (older versions) into the channel database. */
    fun migrateLegacyKey(key: String) {
        val json = prefs.getString(key, null) ?: return
        val array = runCatching { JSONArray(json) }.getOrNull() ?: return
        val channels = (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(::channelFromJson) }
        openChannelStorage().replaceChannels(CUSTOM_SCOPE, channels.asSequence(), ::channelJson)
    }

    /**
     * Deletes the live-subtitle buffer folders (ray-live-<uuid>) that an earlier run left in the
     * cache folder and that no live session has registered.
     */
    fun cleanUpLiveCache() {
        // DispatchTask kind 24: the cache folder and the live buffers' root.
        app.dispatch.DispatchTask(24, appContext).run()
    }

    // --- import jobs ---

    fun importRootOrNull(): ImportRoot? = runCatching { importRoot() }.getOrNull()

    fun importRoot(): ImportRoot = ImportRoot(File(appContext.filesDir, "ray-imports").apply { mkdirs() })

    /** The signed-in account, as the Studio's session check (GroupMatcher) reads it. */
    fun current(): RayAccount? = currentAccount()

    /** Whether the signed-in account's storage key is [key] (GroupMatcher's other mode). */
    fun matches(key: String): Boolean = current()?.let { accountKey(it) } == key

    /** The signed-in account's entry (its storage key as the id), or null when signed out. */
    fun currentEntry(): SessionEntry? = currentAccount()?.let { SessionEntry(accountKey(it)) }

    /** The signed-in account's storage key ("device-local" when signed out; PlaybackTask kind 0). */
    fun currentKey(): String = accountKey(currentAccount())

    /**
     * The account deletions under way, by their bindings: ServiceCallAction kind 0 applies one
     * (a verified deletion starts), kind 1 removes it; CoroutineAction kind 0 asks whether a
     * binding is among them. Kept for the process, shared by every store.
     */
    @JvmName("deletionBindings")
    internal fun deletionBindings(): List<RayAccountDeletionBinding> = synchronized(LOCK) { deletionsInFlight.toList() }

    @JvmName("applyBinding")
    internal fun applyBinding(binding: RayAccountDeletionBinding) {
        synchronized(LOCK) { deletionsInFlight.add(binding) }
    }

    @JvmName("removeBinding")
    internal fun removeBinding(binding: RayAccountDeletionBinding) {
        synchronized(LOCK) { deletionsInFlight.remove(binding) }
    }

    companion object {
        @JvmField
        val LOCK = Any()

        private val deletionsInFlight = LinkedHashSet<RayAccountDeletionBinding>()

        const val CUSTOM_SCOPE = "ray.channels.custom.v1"

        /** 24 hex characters of the account's email and licence key; "device-local" when signed out. */
        fun accountKey(account: RayAccount?): String =
            if (account == null) "device-local" else ChannelKeys.storageKey(account.email, account.licenseKey)

        fun accountSuffix(email: String?): String =
            email?.trim()?.lowercase()?.takeUnless { it.isEmpty() }?.let { ChannelKeys.sha256(it).take(24) } ?: "device"

        fun legacyChannelsKey(email: String, licenseKey: String): String =
            "ray.channels.account.v1." + ChannelKeys.storageKey(email, licenseKey)

        fun stringList(array: JSONArray?): List<String> = RayApiClient.stringList(array)

        fun sessionJson(account: RayAccount): JSONObject = JSONObject().put("email", account.email)
            .put("license_key", account.licenseKey).put("device_id", account.deviceId).put("identity", account.identity)
            .put("first_name", account.firstName).put("last_name", account.lastName).put("plan_name", account.planName)
            .put("subscription_status", account.subscriptionStatus)

        fun accountFromJson(json: JSONObject): RayAccount {
            fun text(key: String) = json.optString(key).takeUnless { it.isBlank() || it == "null" }
            return RayActivationSession(
                json.getString("email"), json.getString("license_key"), text("device_id"), text("first_name"),
                text("last_name"), text("plan_name"), text("subscription_status"), text("identity"),
            )
        }

        fun channelJson(channel: Channel): JSONObject = JSONObject()
            .put("id", channel.id).put("name", channel.name).put("country", channel.country).put("genre", channel.genre)
            .put("quality", channel.quality).put("stream_url", channel.streamUrl).put("live", channel.live)
            .put("logo_url", channel.logoUrl).put("guide_key", channel.guideKey).put("languages", JSONArray(channel.languages))
            .put("user_added", channel.userAdded).put("stream_headers", JSONObject(channel.streamHeaders))
            .put("backend_id", channel.backendId).put("backend_source_id", channel.backendSourceId)
            .put("backend_source_ids", JSONArray(channel.backendSourceIds)).put("normalized_address_key", channel.normalizedAddressKey)
            .put("remote_updated_at_ms", channel.remoteUpdatedAtMs).put("deleted", channel.deleted)
            .put("content_type", channel.contentType).put("source_id", channel.sourceId).put("series_id", channel.seriesId)
            .put("provider_command", channel.providerCommand).put("plot", channel.plot).put("rating", channel.rating)
            .put("local_source_ids", JSONArray(channel.localSourceIds))

        fun channelFromJson(json: JSONObject): Channel? {
            val id = json.optString("id")
            if (id.isBlank()) return null
            fun text(key: String) = json.optString(key).takeUnless { json.isNull(key) || it.isEmpty() }
            val headers = json.optJSONObject("stream_headers")?.let { value ->
                value.keys().asSequence().associateWith { value.optString(it) }
            } ?: emptyMap()
            return RayChannel(
                id, json.optString("name"), json.optString("country"), json.optString("genre"), json.optString("quality"),
                json.optString("stream_url"), json.optBoolean("live", true), text("logo_url"), text("guide_key"),
                stringList(json.optJSONArray("languages")), json.optBoolean("user_added"), headers, text("backend_id"),
                text("backend_source_id"), stringList(json.optJSONArray("backend_source_ids")), text("normalized_address_key"),
                json.optLong("remote_updated_at_ms"), json.optBoolean("deleted"), json.optString("content_type", "live"),
                text("source_id"), text("series_id"), text("provider_command"), json.optString("plot"), text("rating"),
                stringList(json.optJSONArray("local_source_ids")),
            )
        }
    }
}

/** The group key the channel database stores and filters by (the same hash KeyHelper.groupKey gives). */
internal object ChannelGroupKeys {
    fun groupKey(group: String): String = ChannelKeys.sha256("group:" + group.trim().lowercase(java.util.Locale.ROOT))
}

/** An account entry of the store, as the player's screens key it. */
class SessionEntry(@JvmField val id: String)
