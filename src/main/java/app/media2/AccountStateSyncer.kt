/*
 * Keeps per-account sync state in a private SharedPreferences file, turns guardian profile JSON
 * into RayGuardianState, and merges a server payload into local storage. Reads go through
 * withAccount, which runs a callback under SessionStore.lock only while the requested owner is
 * still the store's current owner and a session exists, and returns null otherwise so callers fall
 * back to defaults. applySyncPayload compares each cloud section's updated_at instant with a
 * locally stored millisecond timestamp. Newer cloud data is written locally, while newer local
 * data or a missing cloud section can trigger scheduleSync. scheduleSync cancels the previous
 * upload job and launches uploadAccountState, which holds the mutex while it builds a delta, posts
 * it with postJson and hands the response back to the store. buildDefaultSettings and applyPreset
 * build the guardian settings JSON used when a profile carries none and for a first owner profile.
 */
package app.media2

import app.media.DispatchAction
import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance per SessionStore. The sync paths below share prefs, the IO scope, the mutex and
 * syncJob, so the newest scheduleSync replaces the previous job and launched uploads run one at a
 * time under the mutex.
 */
class AccountStateSyncer(internal val store: SessionStore) {
    /**
     * This file is separate from store.preferences, and updateAccountMarker clears it when the
     * account changes, which also drops the cached profiles, settings, the active profile id and
     * their timestamps.
     */
    internal val prefs = store.context.getSharedPreferences("ray.account_state_sync", Context.MODE_PRIVATE)
    /**
     * SupervisorJob keeps one failed upload from cancelling the whole scope, so later scheduleSync
     * calls can still launch.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Held for the whole of uploadAccountState, so two launched uploads never build or post their
     * deltas at the same time.
     */
    internal val mutex = Mutex()
    /**
     * Only the most recently launched upload is kept here, and scheduleSync cancels it before
     * launching the next.
     */
    internal var syncJob: Job? = null

    /**
     * Runs the RemoteConfigLoader callback of kind 1 for the current owner and discards its
     * result. Nothing runs when there is no owner or session.
     */
    fun refreshState() {
        withAccount(store.currentOwner(), RemoteConfigLoader(this, 1))
    }

    /**
     * Returns null without calling block when account is null, when it is no longer the store's
     * current owner, or when there is no current session. Otherwise it returns whatever the
     * DispatchLambda built from block returns for the current session credentials.
     */
    internal fun withAccount(account: RayAccountStateOwner?, block: Function<Any?>): Any? {
        if (account == null) return null
        // The owner, epoch and licence marker check (the first commit's DispatchLambda kind 3).
        val operation = app.dispatch2.DispatchLambda(3, account, this, block)
        // The owner check and the callback both run under the shared SessionStore.lock, so an
        // owner switch made under the same lock cannot land between the check and the call.
        synchronized(SessionStore.lock) {
            // Only run while the requested owner is still the active one.
            if (store.currentOwner() != account) return null
            val creds = store.currentSession() ?: return null
            return operation.invoke(creds)
        }
    }

    /**
     * Gives the JSON from callback kind 2 for the current owner, or null when there is no owner or
     * session. applySyncPayload treats null here as no profiles existing locally.
     */
    fun loadCachedProfiles(): JSONObject? {
        return withAccount(store.currentOwner(), RemoteConfigLoader(this, 2)) as JSONObject?
    }

    /**
     * Never returns null: any gate failure or null result becomes a default-constructed
     * RayGuardianState.
     */
    fun loadProfileState(): RayGuardianState {
        return withAccount(store.currentOwner(), RemoteConfigLoader(this, 0)) as RayGuardianState? ?: RayGuardianState()
    }

    /**
     * Records which account this prefs file belongs to and wipes the file when the stored owner,
     * stored epoch validity or licence marker no longer match.
     */
    fun updateAccountMarker(creds: RayActivationSession, owner: RayAccountStateOwner) {
        // Only the marker derived by licenseMarker is stored and compared here, not
        // creds.licenseKey.
        val marker = licenseMarker(creds.licenseKey)
        val previousOwner = prefs.getString("account.owner.v2", null)
        val previousEpoch = prefs.getString("account.epoch.v2", null)
        val previousMarker = prefs.getString("account.marker", null)
        val ownerId = owner.owner
        val epoch = owner.epoch
        // The stored state belongs to the same account only if owner, epoch and marker all still match.
        val sameVersion2Owner = owner.isValid() &&
            previousOwner == ownerId &&
            previousEpoch?.let { RayAccountStateOwner(ownerId, it).isValid() } == true &&
            previousMarker == marker
        // A matching account whose stored epoch equals the new one needs no write. For the same
        // account with a new epoch, the data is kept and only the three identity keys are
        // rewritten. For example, stored owner A with a valid epoch e1 and an incoming epoch e2
        // with the same marker keeps the profiles and timestamps and stores e2.
        if (sameVersion2Owner && prefs.getString("account.epoch.v2", null) == epoch) return
        prefs.edit().apply {
            // SharedPreferences.Editor performs clear() before the puts when it commits, so the
            // three identity keys land in the emptied file.
            if (!sameVersion2Owner) clear()
            putString("account.marker", marker)
            putString("account.owner.v2", ownerId)
            putString("account.epoch.v2", epoch)
        }.apply()
    }

    /**
     * Skips non-object entries, blank ids and guest profiles. A null obj or a missing profiles
     * array gives an empty list and a null active id. Nothing is written back here, and
     * saveProfiles keeps the remembered id in step.
     */
    fun parseProfiles(obj: JSONObject?): RayGuardianState {
        val list = buildList {
            val arr = obj?.optJSONArray("profiles") ?: JSONArray()
            for (i in 0 until arr.length()) {
                val p = arr.optJSONObject(i) ?: continue
                val id = p.optString("id")
                // A profile without a type counts as adult, so it gets disabled custom defaults
                // below.
                val type = p.optString("type", "adult")
                if (id.isBlank() || type == "guest") continue
                // Fallback settings depend on type: kids and family come back enabled with a
                // preset applied, and every other type comes back disabled and custom.
                val g = p.optJSONObject("guardian") ?: buildDefaultSettings(type)
                add(RayGuardianProfile(
                    id = id,
                    name = p.optString("name").ifBlank { "Profile" },
                    type = type,
                    enabled = g.optBoolean("enabled", false),
                    preset = g.optString("preset", "custom"),
                    strictness = g.optString("strictness", "balanced"),
                    visual = parseCategoryRules(g, "visual", visualCategories),
                    language = parseCategoryRules(g, "language", languageCategories)
                ))
            }
        }
        // The remembered id wins only if a parsed profile still has it. Otherwise the first
        // owner-type profile is chosen, then the first profile, then null. Example: remembered p9
        // with profiles [p1 adult, p2 owner] gives p2.
        val remembered = prefs.getString("guardian.active_profile", null)
        val active = when {
            remembered != null && list.any { it.id == remembered } -> remembered
            else -> list.firstOrNull { it.type == "owner" }?.id ?: list.firstOrNull()?.id
        }
        return RayGuardianState(list, active)
    }

    /**
     * Produces one rule per entry of categories, in list order, whatever the JSON holds. JSON keys
     * not in the list are ignored, labels always come from the list, and missing rules get
     * sensitivity balanced and action off.
     */
    private fun parseCategoryRules(
        settings: JSONObject,
        key: String,
        categories: List<Pair<String, String>>
    ): List<RayGuardianRule> {
        val category = settings.optJSONObject(key)
        return categories.map { (id, label) ->
            val rule = category?.optJSONObject(id)
            RayGuardianRule(
                key = id,
                label = label,
                sensitivity = rule?.optString("sensitivity", "balanced") ?: "balanced",
                action = rule?.optString("action", "off") ?: "off"
            )
        }
    }

    /**
     * Caches the raw JSON under profiles.remote and then repairs guardian.active_profile with the
     * same fallback order that parseProfiles uses, so a later parse finds the remembered id.
     */
    internal fun saveProfiles(obj: JSONObject) {
        prefs.edit().putString("profiles.remote", obj.toString()).apply()
        val state = parseProfiles(obj)
        val remembered = prefs.getString("guardian.active_profile", null)
        if (remembered == null || state.profiles.none { it.id == remembered }) {
            val fallback = state.profiles.firstOrNull { it.type == "owner" }?.id ?: state.profiles.firstOrNull()?.id
            // fallback is null when no profile parses. Android treats putString with null as
            // removing the key.
            prefs.edit().putString("guardian.active_profile", fallback).apply()
        }
    }

    /**
     * Runs block through DispatchFunction22 with profileId for the given owner. A gate failure or
     * null result falls back to loadProfileState, which checks the current owner rather than
     * owner.
     */
    fun resolveProfileState(profileId: String?, owner: RayAccountStateOwner?, block: Function<Any?>): RayGuardianState {
        return withAccount(owner, DispatchFunction22(this, profileId, block))
            as RayGuardianState?
            ?: loadProfileState()
    }

    /**
     * Returns true only when newer cloud settings were mapped into store.preferences. force only
     * stops uploads scheduled because local data already carries a timestamp. Cloud data is still
     * applied, and the first-time upload paths still schedule.
     */
    internal fun applySyncPayload(obj: JSONObject, force: Boolean): Boolean {
        // The version is stored only when the key is present, and a value optInt cannot read as a
        // number is saved as 0.
        val cloudVersion = if (obj.has("version")) obj.optInt("version", 0) else null
        cloudVersion?.let { prefs.edit().putInt("server.version", it).apply() }
        val sections = obj.optJSONObject("sections")
        val cloudSettings = sections?.optJSONObject("settings")
        val cloudSettingsData = cloudSettings?.optJSONObject("data")
        // A blank or unparseable updated_at becomes null, so the section counts as undated: it is
        // never applied and never triggers an upload through the timestamp comparisons below.
        val cloudSettingsAt = cloudSettings?.optString("updated_at")
            ?.takeUnless { it.isBlank() }
            ?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() }
        // 0 means settings have never been stamped locally.
        val localSettingsAt = prefs.getLong("settings.updated_at", 0L)
        var settingsChanged = false
        // The raw settings data is cached even when its timestamp is older than the local one.
        // Only the mapping into store.preferences below depends on the timestamp.
        cloudSettingsData?.let { prefs.edit().putString("settings.remote", it.toString()).apply() }
        // Example: local 1000 ms and cloud 2000 ms applies the settings. Local 0 accepts any cloud
        // timestamp. Local 3000 and cloud 2000 skips them and later schedules an upload unless
        // force is set.
        if (cloudSettingsAt != null && (localSettingsAt == 0L || cloudSettingsAt > localSettingsAt)) {
            // A dated settings section without a data object is treated as empty, so the three
            // optional subtitle keys below get removed.
            val data = cloudSettingsData ?: JSONObject()
            val mode = data.optString("preferences/compute/modeOverride").lowercase()
            val subtitleProvider = data.optString("preferences/subtitle/provider").lowercase()
            val subtitleMode = when {
                mode == "local" || mode.isBlank() && subtitleProvider == "ray local" -> "cloudFirst"
                mode == "cloud" -> "cloudFirst"
                subtitleProvider == "ray cloud" -> "cloudFirst"
                else -> "cloudFirst"
            }
            store.preferences.edit().putString("ray.subtitle.mode", subtitleMode).apply()
            // Each optional key mirrors presence in the cloud data: when the key is absent there,
            // the local key is removed rather than left with an older value.
            if (data.has("preferences/subtitle/localQuality")) {
                // fast, moonray and moonlight become fast. Anything else, including an empty
                // value, becomes best.
                val value = data.optString("preferences/subtitle/localQuality").lowercase()
                store.preferences.edit().putString(
                    "ray.subtitle.localQuality",
                    if (value == "fast" || value == "moonray" || value == "moonlight") "fast" else "best"
                ).apply()
            } else {
                store.preferences.edit().remove("ray.subtitle.localQuality").apply()
            }
            if (data.has("preferences/subtitle/cloudQuality")) {
                // The cloud value is first reduced to moonlight or sunlight, then passed through
                // SubtitleSettings.cloudQualityValue before it is stored.
                val value = data.optString("preferences/subtitle/cloudQuality").lowercase()
                store.preferences.edit().putString(
                    "ray.subtitle.cloudQuality",
                    SubtitleSettings.cloudQualityValue(
                        when (value) {
                            "moonlight", "fast", "moonray", "standard" -> "moonlight"
                            else -> "sunlight"
                        }
                    )
                ).apply()
            } else {
                store.preferences.edit().remove("ray.subtitle.cloudQuality").apply()
            }
            if (data.has("preferences/subtitle/languageCoverage")) {
                // Only extended, in any letter case, stays extended, and every other value becomes
                // standard before SubtitleSettings.languageCoverageValue.
                val value = if (data.optString("preferences/subtitle/languageCoverage")
                        .equals("extended", ignoreCase = true)
                ) {
                    "extended"
                } else {
                    "standard"
                }
                store.preferences.edit()
                    .putString("ray.subtitle.languageCoverage", SubtitleSettings.languageCoverageValue(value))
                    .apply()
            } else {
                store.preferences.edit().remove("ray.subtitle.languageCoverage").apply()
            }
            // Adopting the cloud timestamp means the same payload applied again is no longer
            // newer, so the mapping is not repeated.
            prefs.edit().putLong("settings.updated_at", cloudSettingsAt).apply()
            settingsChanged = true
        }

        // Without a cloud settings section, locally stamped settings are uploaded unless force is
        // set. Unstamped settings are stamped with the current time and uploaded only if
        // store.preferences holds any of the four subtitle keys.
        if (cloudSettings == null) {
            when {
                localSettingsAt > 0L && !force -> scheduleSync()
                localSettingsAt == 0L -> {
                    val keys = listOf(
                        "ray.subtitle.mode",
                        "ray.subtitle.localQuality",
                        "ray.subtitle.cloudQuality",
                        "ray.subtitle.languageCoverage"
                    )
                    if (keys.any { store.preferences.contains(it) }) {
                        prefs.edit().putLong("settings.updated_at", System.currentTimeMillis()).apply()
                        scheduleSync()
                    }
                }
            }
        } else if (cloudSettingsAt != null && localSettingsAt > cloudSettingsAt && !force) {
            // A dated cloud section older than the local stamp means local settings should be
            // pushed back, unless force is set.
            scheduleSync()
        }

        val cloudProfiles = sections?.optJSONObject("profiles")
        val cloudProfilesData = cloudProfiles?.optJSONObject("data")
        val cloudProfilesAt = cloudProfiles?.optString("updated_at")
            ?.takeUnless { it.isBlank() }
            ?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() }
        val localProfilesAt = prefs.getLong("profiles.updated_at", 0L)
        // Profiles follow the same newer-wins rule. A newer cloud timestamp is recorded even when
        // the section has no data object, and in that case saveProfiles is not called.
        if (cloudProfilesAt != null && (localProfilesAt == 0L || cloudProfilesAt > localProfilesAt)) {
            cloudProfilesData?.let(::saveProfiles)
            prefs.edit().putLong("profiles.updated_at", cloudProfilesAt).apply()
        } else if (cloudProfiles == null && localProfilesAt > 0L && !force) {
            // The cloud lacks profiles but local ones are stamped, so they are uploaded unless
            // force is set.
            scheduleSync()
        } else if (cloudProfiles == null && localProfilesAt == 0L && loadCachedProfiles() == null) {
            // Reached only when the cloud has no profiles section, nothing local is stamped and
            // loadCachedProfiles returns null. Unlike the neighbouring branches, this one
            // schedules an upload even when force is set, and it does nothing without a session.
            val active = store.currentSession()
            if (active != null) {
                // No profiles anywhere yet: create a single owner profile and upload it.
                val now = Instant.now().toString()
                // A fresh random id, so it cannot match any remembered active profile.
                val ownerId = UUID.randomUUID().toString().lowercase()
                // The name is the part of the session email before '@'. With no '@' the whole
                // address is used, and a blank result becomes Owner.
                val initial = active.emailAddress.substringBefore('@').ifBlank { "Owner" }
                val data = JSONObject()
                    .put("version", 1)
                    .put("counter", 1)
                    .put("askAtLaunch", true)
                    .put(
                        "profiles",
                        JSONArray().put(
                            JSONObject()
                                .put("id", ownerId)
                                .put("name", initial)
                                .put("type", "owner")
                                .put("avatarColor", "#7C5CFF")
                                .put("createdAt", now)
                                .put("lastUsedAt", now)
                                .put(
                                    "permissions",
                                    JSONObject()
                                        .put("downloads", true)
                                        .put("streaming", true)
                                        .put("bulkProcessing", true)
                                        .put(
                                            "allowedModes",
                                            JSONArray(
                                                listOf(
                                                    "cinema",
                                                    "studio",
                                                    "capture",
                                                    "homewide",
                                                    "channels",
                                                    "developer",
                                                    "account"
                                                )
                                            )
                                        )
                                        .put(
                                            "contentRestrictions",
                                            JSONObject().put("maxRating", "R").put("allowUnrated", true)
                                        )
                                )
                                .put("guardian", buildDefaultSettings("owner"))
                                .put("trakt", JSONObject())
                        )
                    )
                // Because the id is new, saveProfiles also points guardian.active_profile at this
                // owner profile.
                saveProfiles(data)
                // The local stamp makes the next payload's profiles count as older unless their
                // cloud timestamp is later than now.
                prefs.edit().putLong("profiles.updated_at", System.currentTimeMillis()).apply()
                scheduleSync()
            }
        } else if (cloudProfilesAt != null && localProfilesAt > cloudProfilesAt && !force) {
            scheduleSync()
        }
        // Reports settings changes only. Profile updates do not affect the result.
        return settingsChanged
    }

    /**
     * Cancel-then-launch collapses rapid calls toward the last one. A cancelled job still waiting
     * on the mutex stops there, and one already posting is caught by the ensureActive checks in
     * uploadAccountState.
     */
    internal fun scheduleSync() {
        syncJob?.cancel()
        // this@AccountStateSyncer is needed because inside launch this refers to the
        // CoroutineScope.
        syncJob = scope.launch { uploadAccountState(this@AccountStateSyncer) }
    }

    /**
     * Sends payload as UTF-8 JSON with the store's bearer token and returns the parsed response
     * body. Connect and read each time out after 15 s. A non-2xx status throws
     * IllegalStateException after the body is read, and a 2xx body that is not a JSON object makes
     * JSONObject throw.
     */
    internal fun postJson(path: String, payload: JSONObject): JSONObject {
        // baseUrl has its trailing slashes trimmed, so path is joined with exactly one '/' when it
        // has no leading slash.
        val url = URL("$baseUrl/$path")
        val connection = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 15_000
            readTimeout = 15_000
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Authorization", "Bearer ${store.accessToken()}")
        }
        try {
            connection.outputStream.use { stream ->
                stream.write(payload.toString().toByteArray(Charsets.UTF_8))
            }
            val status = connection.responseCode
            // errorStream can be null, and orEmpty then gives an empty body instead of failing.
            val body = (if (status in 200..299) connection.inputStream else connection.errorStream)
                ?.use { BufferedReader(InputStreamReader(it)).readText() }
                .orEmpty()
            if (status !in 200..299) throw IllegalStateException("Account state HTTP $status")
            return JSONObject(body)
        } finally {
            // Runs on both success and exception, so the connection is always released.
            connection.disconnect()
        }
    }

        /**
         * Builds the sensitivity and action pair that parseCategoryRules reads back.
         */
        fun rule(sensitivity: String, action: String) = JSONObject()
            .put("sensitivity", sensitivity)
            .put("action", action)
        /**
         * Levels cascade. strict sets all five filters, balanced sets the passionate, sexualized
         * and coercive filters, light sets only the last two, and any other level sets none.
         * Example: light gives false, false, false, true, true.
         */
        fun applyKissingFilters(level: String, value: JSONObject) {
            val strict = level == "strict"
            val high = strict || level == "balanced"
            val medium = high || level == "light"
            value.put("filterBriefRomanticKiss", strict)
                .put("filterRomanticKissing", strict)
                .put("filterPassionateKissing", high)
                .put("filterSexualizedIntimacy", medium)
                .put("filterCoerciveIntimacy", medium)
            // The affection flags are added only when absent, so existing choices survive.
            if (!value.has("allowFamilyAffection")) value.put("allowFamilyAffection", true)
            if (!value.has("allowNonRomanticAffection")) value.put("allowNonRomanticAffection", true)
        }
        /**
         * Every id starts at balanced and off. When the ids include kissingIntimacy, that rule
         * also gets the balanced filter flags, so passionate, sexualized and coercive are true by
         * default.
         */
        fun categorySettings(ids: List<String>): JSONObject {
            val value = JSONObject()
            ids.forEach { value.put(it, rule("balanced", "off")) }
            val kissing = value.optJSONObject("kissingIntimacy")
            kissing?.let { applyKissingFilters("balanced", it) }
            return value
        }
        /**
         * Replaces the kissingIntimacy rule outright. The values map by position onto the five
         * filter keys, and zip stops at the shorter list, so any key without a value is left out.
         */
        fun putKissingIntimacy(visual: JSONObject, level: String, action: String, values: List<Boolean>) {
            val kissing = rule(level, action)
                .put("allowFamilyAffection", true)
                .put("allowNonRomanticAffection", true)
            listOf(
                "filterBriefRomanticKiss",
                "filterRomanticKissing",
                "filterPassionateKissing",
                "filterSexualizedIntimacy",
                "filterCoerciveIntimacy"
            ).zip(values).forEach { (id, value) -> kissing.put(id, value) }
            visual.put("kissingIntimacy", kissing)
        }
        /**
         * defaultAction is fixed at playWithGuardian, and only the other three fields vary per
         * preset.
         */
        fun playback(advisory: String, unscanned: String, lowConfidence: String) = JSONObject()
            .put("advisory", advisory)
            .put("defaultAction", "playWithGuardian")
            .put("unscanned", unscanned)
            .put("lowConfidence", lowConfidence)
        /**
         * Mutates settings in place. custom restores and consumes a saved snapshot, or just marks
         * the preset when there is none. Each named preset first snapshots custom settings, then
         * rebuilds visual, language, subtitles, playback and overrides from fresh defaults. An
         * unrecognised preset returns at the else branch after the snapshot step has already run.
         */
        fun applyPreset(preset: String, settings: JSONObject) {
            when (preset) {
                "custom" -> {
                    settings.put("preset", "custom")
                    // Only keys present in the snapshot are copied back, so a missing key keeps
                    // its current value.
                    settings.optJSONObject("customSnapshot")?.let { snapshot ->
                        listOf("strictness", "visual", "language", "subtitles", "playback").forEach { key ->
                            if (snapshot.has(key)) settings.put(key, snapshot.get(key))
                        }
                        snapshot.opt("approvedTitlesOnly")?.let { approved ->
                            val overrides = settings.optJSONObject("overrides") ?: JSONObject()
                            overrides.put("approvedTitlesOnly", approved)
                            settings.put("overrides", overrides)
                        }
                        // Removed after restoring, so a snapshot is applied at most once.
                        settings.remove("customSnapshot")
                    }
                    return
                }
            }
            // Leaving a custom setup keeps a snapshot so it can be restored later.
            if (settings.optString("preset") == "custom") {
                // approvedTitlesOnly is saved as a boolean, false when missing, and the custom
                // branch above restores it into overrides.
                settings.put(
                    "customSnapshot",
                    JSONObject()
                        .put("strictness", settings.opt("strictness"))
                        .put("visual", settings.opt("visual"))
                        .put("language", settings.opt("language"))
                        .put("subtitles", settings.opt("subtitles"))
                        .put("playback", settings.opt("playback"))
                        .put("approvedTitlesOnly", settings.optJSONObject("overrides")?.optBoolean("approvedTitlesOnly", false) ?: false)
                )
            }
            // These defaults hold for any preset that does not set them. For example,
            // sensitiveViewer keeps strictness balanced, applyToCustom false and approvedOnly
            // false.
            var strictness = "balanced"
            var subtitleDisplay = "off"
            var applyToCustom = false
            var approvedOnly = false
            // Fresh maps start every category at balanced and off, so a preset lists only what it
            // raises, and all earlier category choices are discarded.
            val visual = categorySettings(visualCategories.map { it.first })
            val language = categorySettings(languageCategories.map { it.first })
            var visualPlayback = playback("whenFiltering", "allowWithWarning", "blur")
            when (preset) {
                "kids" -> {
                    strictness = "strict"
                    subtitleDisplay = "hideWords"
                    applyToCustom = true
                    approvedOnly = true
                    // Every visual category is blurred first, and the listed ones are then raised
                    // to skip.
                    visualCategories.forEach { (id, _) -> visual.put(id, rule("strict", "blur")) }
                    listOf("nudity", "sexual", "gore", "selfHarm", "animalCruelty").forEach {
                        visual.put(it, rule("strict", "skip"))
                    }
                    putKissingIntimacy(visual, "strict", "blur", listOf(true, true, true, true, true))
                    languageCategories.forEach { (id, _) -> language.put(id, rule("strict", "muteWord")) }
                    language.put("hateSpeech", rule("strict", "muteSentence"))
                    visualPlayback = playback("always", "blockUntilApproved", "treatAsMatch")
                    // Merges into any existing security object: the six listed actions require a
                    // PIN, and other requirePin entries are kept. No other preset touches
                    // security, so switching away from kids leaves these flags set.
                    val security = settings.optJSONObject("security") ?: JSONObject()
                    val pin = security.optJSONObject("requirePin") ?: JSONObject()
                    listOf(
                        "disableGuardian",
                        "playUnfiltered",
                        "lowerProtection",
                        "changePreset",
                        "approveBlockedTitle",
                        "unscannedContent"
                    ).forEach { pin.put(it, true) }
                    settings.put("security", security.put("requirePin", pin))
                }
                "familySafe" -> {
                    strictness = "balanced"
                    subtitleDisplay = "symbols"
                    applyToCustom = true
                    visual.put("nudity", rule("strict", "blur"))
                    visual.put("sexual", rule("strict", "skip"))
                    visual.put("gore", rule("strict", "skip"))
                    listOf("violence", "disturbing", "drugs", "animalCruelty", "medicalGore").forEach {
                        visual.put(it, rule("balanced", "blur"))
                    }
                    listOf("alcohol", "smoking").forEach { visual.put(it, rule("balanced", "warn")) }
                    visual.put("selfHarm", rule("strict", "skip"))
                    // The passionate, sexualized and coercive filters are on, and brief and
                    // romantic kissing stay allowed.
                    putKissingIntimacy(visual, "balanced", "blur", listOf(false, false, true, true, true))
                    listOf("mildProfanity", "strongProfanity", "sexualLanguage").forEach {
                        language.put(it, rule("balanced", "muteWord"))
                    }
                    language.put("slurs", rule("strict", "muteWord"))
                    language.put("hateSpeech", rule("strict", "muteSentence"))
                    visualPlayback = playback("whenFiltering", "requireScan", "blur")
                }
                "languageClean" -> {
                    strictness = "balanced"
                    subtitleDisplay = "symbols"
                    applyToCustom = true
                    // The kissing rule's action is off, but the coercive filter flag is still set.
                    // Visual categories and playback otherwise keep the defaults.
                    putKissingIntimacy(visual, "balanced", "off", listOf(false, false, false, false, true))
                    listOf("mildProfanity", "strongProfanity", "sexualLanguage").forEach {
                        language.put(it, rule("balanced", "muteWord"))
                    }
                    language.put("slurs", rule("strict", "muteWord"))
                    language.put("hateSpeech", rule("strict", "muteSentence"))
                }
                "teen" -> {
                    strictness = "light"
                    subtitleDisplay = "symbols"
                    visual.put("nudity", rule("balanced", "blur"))
                    visual.put("sexual", rule("light", "skip"))
                    visual.put("gore", rule("light", "skip"))
                    listOf("violence", "disturbing", "drugs").forEach { visual.put(it, rule("light", "warn")) }
                    visual.put("selfHarm", rule("balanced", "blur"))
                    // Only the sexualized and coercive filters are on, and the rule only warns.
                    putKissingIntimacy(visual, "light", "warn", listOf(false, false, false, true, true))
                    language.put("strongProfanity", rule("light", "muteWord"))
                    language.put("sexualLanguage", rule("light", "warn"))
                    language.put("slurs", rule("balanced", "muteWord"))
                    language.put("hateSpeech", rule("balanced", "muteSentence"))
                    visualPlayback = playback("whenFiltering", "allowWithWarning", "warn")
                }
                "sensitiveViewer" -> {
                    // strictness stays at the balanced default here.
                    subtitleDisplay = "off"
                    listOf("disturbing", "violence", "medicalGore").forEach { visual.put(it, rule("strict", "blur")) }
                    listOf("jumpScares", "gore", "animalCruelty", "selfHarm", "flashingLights").forEach {
                        visual.put(it, rule("strict", "skip"))
                    }
                    visual.put("loudSounds", rule("strict", "warn"))
                    visual.put("nudity", rule("balanced", "blur"))
                    visual.put("sexual", rule("balanced", "blur"))
                    visual.put("weapons", rule("balanced", "warn"))
                    putKissingIntimacy(visual, "balanced", "blur", listOf(false, false, true, true, true))
                    language.put("hateSpeech", rule("balanced", "muteSentence"))
                }
                else -> return
            }
            // Only these top-level keys are replaced. enabled, security, history, advanced and
            // other keys keep their values.
            settings.put("preset", preset)
                .put("strictness", strictness)
                .put("visual", visual)
                .put("language", language)
            // Existing subtitle fields such as customBlockedWords survive, because only display
            // and applyToCustomWords are overwritten.
            val subtitles = settings.optJSONObject("subtitles") ?: JSONObject()
            settings.put(
                "subtitles",
                subtitles.put("display", subtitleDisplay)
                    .put("applyToCustomWords", applyToCustom)
            )
            // playback is replaced whole, unlike subtitles and overrides, which are merged.
            settings.put("playback", visualPlayback)
            // Merging keeps per-title entries under overrides.titles.
            val overrides = settings.optJSONObject("overrides") ?: JSONObject()
            settings.put("overrides", overrides.put("approvedTitlesOnly", approvedOnly))
        }
    /**
     * Only kids and family types start enabled, and those two also get the kids or familySafe
     * preset. Example: family gives enabled true, preset familySafe, strictness balanced, subtitle
     * display symbols and applyToCustomWords true.
     */
    internal fun buildDefaultSettings(type: String): JSONObject {
        val value = JSONObject()
            .put("version", 3)
            .put("enabled", type == "kids" || type == "family")
            .put("preset", "custom")
            .put("strictness", "balanced")
            .put("visual", categorySettings(visualCategories.map { it.first }))
            .put("language", categorySettings(languageCategories.map { it.first }))
            .put(
                "subtitles",
                JSONObject()
                    .put("display", "off")
                    .put("applyToCustomWords", false)
                    .put("customBlockedWords", JSONArray())
            )
            .put("playback", playback("whenFiltering", "allowWithWarning", "blur"))
            .put("overrides", JSONObject().put("approvedTitlesOnly", false).put("titles", JSONObject()))
            .put("security", JSONObject().put("requirePin", JSONObject().apply {
                // Every PIN-protected action starts false, and the kids preset later sets six of
                // them to true.
                pinProtectedActions.forEach { put(it, false) }
            }))
            .put(
                "history",
                JSONObject()
                    .put("saveActivity", true)
                    .put("showPostPlayReport", true)
                    .put("retentionDays", 30)
            )
            .put(
                "advanced",
                JSONObject()
                    .put(
                        "filterSources",
                        JSONObject()
                            .put("officialRay", true)
                            .put("localAiScan", true)
                            .put("importedFilters", false)
                            .put("communityVerified", false)
                    )
                    .put("offlineBehavior", "useDownloadedData")
            )
        when (type) {
            "kids" -> applyPreset("kids", value)
            "family" -> applyPreset("familySafe", value)
        }
        // value starts with preset custom, so applyPreset saved a snapshot of these base defaults,
        // and that snapshot is dropped here.
        value.remove("customSnapshot")
        return value
    }

    companion object {
        /**
         * Computed once when the companion initialises. Trimming trailing slashes lets postJson
         * join paths with a single '/'.
         */
        private val baseUrl: String = run {
            val value = "https://api.service.example/access/v1".trimEnd('/')
            require(value.trimEnd('/') == "https://api.service.example/access/v1") {
                "Invalid Ray Access build configuration"
            }
            value
        }
        val presets = listOf("kids", "familySafe", "languageClean", "teen", "sensitiveViewer", "custom")
        val strictnessLevels = listOf("off", "light", "balanced", "strict")
        val subtitleDisplayModes = listOf("off", "warn", "blur", "skip", "block")
        val filterActions = listOf("off", "warn", "muteWord", "muteSentence", "block")
        /**
         * These keys make up security.requirePin, and buildDefaultSettings seeds each one with
         * false.
         */
        val pinProtectedActions = listOf(
            "disableGuardian",
            "playUnfiltered",
            "lowerProtection",
            "changePreset",
            "editSettings",
            "switchProfile",
            "approveBlockedTitle",
            "unscannedContent",
            "deleteHistory",
            "viewHistory"
        )
        /**
         * Pairs of JSON key and display label. The list order fixes the order of visual rules that
         * parseCategoryRules returns.
         */
        val visualCategories = listOf(
            "nudity" to "Nudity",
            "sexual" to "Sexual content",
            "violence" to "Violence",
            "gore" to "Gore",
            "weapons" to "Weapons",
            "drugs" to "Drugs",
            "alcohol" to "Alcohol",
            "smoking" to "Smoking",
            "disturbing" to "Disturbing images",
            "kissingIntimacy" to "Kissing & intimacy",
            "sexualDialogue" to "Sexual dialogue",
            "jumpScares" to "Jump scares",
            "selfHarm" to "Self-harm",
            "animalCruelty" to "Animal cruelty",
            "medicalGore" to "Medical gore",
            "flashingLights" to "Flashing lights",
            "loudSounds" to "Loud sounds"
        )
        /**
         * Same key and label shape as visualCategories. Its order fixes the order of the language
         * rules.
         */
        val languageCategories = listOf(
            "mildProfanity" to "Mild profanity",
            "strongProfanity" to "Strong profanity",
            "religiousProfanity" to "Religious profanity",
            "sexualLanguage" to "Sexual language",
            "slurs" to "Slurs",
            "hateSpeech" to "Hate speech",
            "bullyingInsults" to "Bullying & insults"
        )

        /** The account state sync (GuardianStore.kt's sync) as its continuation frame (ContinuationWrapper) calls it. */
        @JvmStatic
        suspend fun sync(syncer: AccountStateSyncer): RayGuardianState = syncer.sync()

        /**
         * The whole upload runs under syncer.mutex. It returns quietly when there is no session,
         * when sessionToken throws or gives null, or when the DeferredTask callback yields no
         * delta. The session, token and identity epoch are captured before the post, and the same
         * session and token are passed again with the response.
         */
        @JvmStatic
        suspend fun uploadAccountState(syncer: AccountStateSyncer) {
            syncer.mutex.withLock {
                val active = syncer.store.currentSession() ?: return
                val token = runCatching { syncer.store.sessionToken(active) }.getOrNull() ?: return
                val delta = syncer.store.withSessionData(active, token, DeferredTask(3, syncer, active, syncer.store.identityEpoch()))
                    as JSONObject? ?: return
                try {
                    // Checking before and after the blocking HTTP call means a job replaced by a
                    // newer scheduleSync neither posts nor applies a response it no longer owns.
                    coroutineContext.ensureActive()
                    val response = syncer.postJson("account-state-updates", delta)
                    coroutineContext.ensureActive()
                    syncer.store.withSessionData(active, token, DispatchAction(6, syncer, response))
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    // Upload failures are ignored.
                }
            }
        }
    }
}
