/*
 * Turns account and language JSON from the service into RayPlanDetails and RayLanguage values,
 * tolerating missing, null and mistyped fields. parseAccount reads the account object, passes each
 * usage counter to parseUsageQuota, and builds live usage and session-pack data from nested
 * objects. parseLanguages accepts both a nested and a flat entry shape and drops duplicates. The
 * JSONObject and JSONArray extensions are the lenient readers these parsers share, each turning an
 * absent value into null or an empty list. defaultLanguages gives a fixed list that does not
 * depend on any JSON.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

internal object ApiJsonParser {

    val lock = Any()

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope, and
     * Dispatchers.IO runs them on the blocking-I/O thread pool.
     */
    val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The pattern is anchored at both ends, so it accepts only the literal prefix "rpc1." followed
     * by exactly 43 characters from letters, digits, "_" and "-", with nothing before or after.
     */
    val rpcTokenPattern = Regex("^rpc1\\.[A-Za-z0-9_-]{43}$")

    /**
     * used falls back to 0 when the count is missing, and known is false then, so callers can tell
     * a real zero from an absent count. unlimited needs the limit key to be present and then
     * either JSON null or not a non-negative integer. For example, {"cloud_sessions": null} or
     * {"cloud_sessions": -1} gives limit null and unlimited true, while a missing key gives limit
     * null and unlimited false.
     */
    fun parseUsageQuota(
        usageCurrent: JSONObject,
        usageLimits: JSONObject,
        usageRemaining: JSONObject,
        currentKey: String,
        limitKey: String,
        remainingKey: String,
    ): SessionAllowance {
        return SessionAllowance(
            used = usageCurrent.optInt(currentKey, 0),
            limit = usageLimits.optNonNegativeInt(limitKey),
            remaining = usageRemaining.optNonNegativeInt(remainingKey),
            unlimited = usageLimits.has(limitKey) && (usageLimits.isNull(limitKey) || usageLimits.optNonNegativeInt(limitKey) == null),
            known = usageCurrent.optNonNegativeInt(currentKey) != null,
        )
    }

    /**
     * Only the first five constructor arguments are passed. The two English entries share language
     * code "en" and differ only by locale and names.
     */
    fun defaultLanguages(): List<RayLanguage> {
        return listOf(
            RayLanguage(
                "en", "en-US", "English (United States)", "English (United States)",
                "https://flags.example/public/assets/flags/jpg/us.jpg",
            ),
            RayLanguage(
                "en", "en-GB", "English (United Kingdom)", "English (United Kingdom)",
                "https://flags.example/public/assets/flags/jpg/gb.jpg",
            ),
            RayLanguage(
                "es", "es", "Spanish", "Espa\u00f1ol",
                "https://flags.example/public/assets/flags/jpg/es.jpg",
            ),
            RayLanguage(
                "fr", "fr", "French", "Fran\u00e7ais",
                "https://flags.example/public/assets/flags/jpg/fr.jpg",
            ),
        )
    }

    /**
     * A null value is false, and a token with a trailing newline or extra characters fails the
     * full match.
     */
    fun isRpcToken(value: String?): Boolean = value != null && rpcTokenPattern.matches(value)

    /** Trimmed string value, or null when missing, JSON null, empty or the literal text "null". */
    fun JSONObject.optTrimmedString(key: String): String? {
        if (!has(key) || isNull(key)) return null
        // optString turns non-string values into text, so a number 5 comes back as "5" instead of
        // being rejected.
        val value = optString(key).trim()
        return value.takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }
    }

    /** Integer value parsed from the raw JSON value, or null when missing, unparsable or negative. */
    fun JSONObject.optNonNegativeInt(key: String): Int? {
        if (!has(key) || isNull(key)) return null
        // The value goes through its text form, so the string "12" gives 12, but 3.0 becomes "3.0"
        // and gives null, as does any number outside the Int range.
        return opt(key)?.toString()?.toIntOrNull()?.takeIf { it >= 0 }
    }

    /** Trimmed value when the JSON value is a non-empty string, else null. */
    fun JSONObject.optStringField(key: String): String? =
        (opt(key) as? String)?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Entries that are not objects are skipped. The output keeps the input order and holds only
     * the first entry for each dedupe key.
     */
    fun parseLanguages(array: JSONArray): ArrayList<RayLanguage> {
        val seenCodes = LinkedHashSet<String>()
        val languages = ArrayList<RayLanguage>()
        for (index in 0 until array.length()) {
            val entry = array.optJSONObject(index) ?: continue
            // Entries either nest details under "language" or carry flat fields.
            val language = entry.optJSONObject("language")
            val catalogCode = language?.optTrimmedString("iso_639_3") ?: entry.optTrimmedString("catalog_code") ?: ""
            // When there is no nested iso_639_1 and a catalog code exists, that catalog code
            // becomes the language code. For example, a flat entry with catalog_code "spa" and
            // language_code "es" gives "spa"; the flat language_code is read only when no catalog
            // code was found.
            val languageCode = language?.optTrimmedString("iso_639_1")
                ?: if (catalogCode.isBlank()) entry.optTrimmedString("language_code") ?: "" else catalogCode
            // Nested entries take the locale from primary_locale_code and flat ones from
            // language_locale_code; both fall back to the language code.
            val rawLocale = if (language != null) {
                entry.optTrimmedString("primary_locale_code") ?: languageCode
            } else {
                entry.optTrimmedString("language_locale_code") ?: languageCode
            }
            // An underscore-style locale such as "en_US" becomes "en-US".
            val localeCode = rawLocale.trim().replace("_", "-")
            // A blank locale drops the entry before dedupe, so it never reserves a key.
            if (localeCode.isBlank()) continue
            val dedupeKey = if (catalogCode.isBlank()) localeCode else catalogCode
            // The catalog code is preferred as the key, and lowercasing with Locale.US makes "SPA"
            // and "spa" collide; a later duplicate is dropped even if its other fields differ.
            if (!seenCodes.add(dedupeKey.lowercase(Locale.US))) continue
            val englishName = language?.optTrimmedString("name_english")
                ?: entry.optTrimmedString("language_name_en")
                ?: localeCode
            // Native name falls back to the English name, which itself falls back to the locale
            // code, so neither is ever null.
            val nativeName = language?.optTrimmedString("name_native")
                ?: entry.optTrimmedString("language_name_local")
                ?: englishName
            // Nested entries carry the flag under assets.flag_url and flat entries at the top
            // level; either can yield null.
            val flagUrl = if (language != null) {
                entry.optJSONObject("assets")?.optTrimmedString("flag_url")
            } else {
                entry.optTrimmedString("flag_url")
            }
            val capabilities = entry.optJSONObject("capabilities")
            val transcription = entry.optJSONObject("transcription")
            // If a capabilities or transcription object exists, a key missing from it reads as
            // false, because optBoolean defaults to false, and the flat supports_* fields are not
            // consulted. Without those objects, the flat defaults apply: captioning and both
            // transcription kinds true, translation and application UI false.
            languages.add(
                RayLanguage(
                    languageCode,
                    localeCode,
                    englishName,
                    nativeName,
                    flagUrl,
                    catalogCode.ifBlank { entry.optString("catalog_code") },
                    capabilities?.optBoolean("captioning") ?: entry.optBoolean("supports_captioning", true),
                    capabilities?.optBoolean("translation") ?: entry.optBoolean("supports_translation", false),
                    capabilities?.optBoolean("application_ui") ?: entry.optBoolean("supports_application_ui", false),
                    transcription?.optBoolean("standard") ?: entry.optBoolean("supports_standard_transcription", true),
                    transcription?.optBoolean("extended") ?: entry.optBoolean("supports_extended_transcription", true),
                ),
            )
        }
        return languages
    }

    fun parseAccount(baseUrl: String, account: JSONObject): RayPlanDetails {
        // Missing usage objects become empty ones, so every quota still parses, with known and
        // unlimited false and limit and remaining null.
        val usageCurrent = account.optJSONObject("usage_current") ?: JSONObject()
        val usageLimits = account.optJSONObject("usage_limits") ?: JSONObject()
        val usageRemaining = account.optJSONObject("usage_remaining") ?: JSONObject()
        val usagePeriod = account.optJSONObject("usage_period")
        val accountRole = account.optString("account_role")
        // Members prefer member_email_address and fall back to email_address when it is absent or
        // blank; optString yields an empty string, never null, if neither exists.
        val email = if (accountRole == "member") {
            account.optStringField("member_email_address") ?: account.optString("email_address")
        } else {
            account.optString("email_address")
        }
        // Plan code, name, display name and status use optStringField, so only real non-blank
        // strings count and anything else becomes empty. First name, last name and activation time
        // become null when blank. legacyUnlimited is true only for a literal true at
        // usage_policy.cloud_session_allowance.legacy_unlimited, and hasCloudTrial only checks
        // that a cloud_trial object exists.
        return RayPlanDetails(
            licenseKey = account.optString("license_key"),
            emailAddress = email,
            firstName = account.optString("first_name").takeIf { it.isNotBlank() },
            lastName = account.optString("last_name").takeIf { it.isNotBlank() },
            activated = account.optBoolean("activated", true),
            activationTime = account.optString("activation_time").takeIf { it.isNotBlank() },
            platforms = account.optJSONArray("platforms").toStringList(),
            planCode = account.optStringField("plan_code").orEmpty(),
            planName = account.optStringField("plan_name").orEmpty(),
            licenseDisplayName = account.optStringField("license_display_name").orEmpty(),
            subscriptionStatus = account.optStringField("subscription_status").orEmpty(),
            moduleNames = account.optJSONArray("module_names").toStringList(),
            usagePeriodEndsAt = usagePeriod?.optString("ends_at")?.takeIf { it.isNotBlank() },
            cloudSessions = parseUsageQuota(
                usageCurrent = usageCurrent,
                usageLimits = usageLimits,
                usageRemaining = usageRemaining,
                currentKey = "cloud_sessions",
                limitKey = "cloud_sessions",
                remainingKey = "cloud_sessions",
            ),
            cloudMicroSessions = parseUsageQuota(
                usageCurrent = usageCurrent,
                usageLimits = usageLimits,
                usageRemaining = usageRemaining,
                currentKey = "cloud_micro_sessions",
                limitKey = "cloud_micro_sessions",
                remainingKey = "cloud_micro_sessions",
            ),
            localSessions = parseUsageQuota(
                usageCurrent = usageCurrent,
                usageLimits = usageLimits,
                usageRemaining = usageRemaining,
                currentKey = "local_sessions",
                limitKey = "local_sessions",
                remainingKey = "local_sessions",
            ),
            localMicroSessions = parseUsageQuota(
                usageCurrent = usageCurrent,
                usageLimits = usageLimits,
                usageRemaining = usageRemaining,
                currentKey = "local_micro_sessions",
                limitKey = "local_micro_sessions",
                remainingKey = "local_micro_sessions",
            ),
            apiRequests = parseUsageQuota(
                usageCurrent = usageCurrent,
                usageLimits = usageLimits,
                usageRemaining = usageRemaining,
                currentKey = "api_requests",
                limitKey = "api_requests",
                remainingKey = "api_requests",
            ),
            refreshMessage = baseUrl,
            microSessionMaxSeconds = account.optJSONObject("usage_policy")?.optNonNegativeInt("micro_session_max_seconds"),
            sessionMaxSeconds = account.optJSONObject("usage_policy")?.optNonNegativeInt("session_max_seconds"),
            accountId = account.optStringField("account_id"),
            liveUsage = account.optJSONObject("live_usage")?.let { live ->
                val period = live.optJSONObject("period") ?: live.optJSONObject("usage_period")
                val breakdown = live.optJSONObject("breakdown")
                val allowance = live.optJSONObject("session_allowance")
                // state defaults to "unknown". unlimited is true only for a JSON boolean true, so
                // the string "true" counts as false. periodRenews and sharedWithFileJobs stay null
                // unless the value is a boolean. The period comes from "period" or else
                // "usage_period", with top-level period fields as the fallback.
                LiveUsage(
                    state = live.optFirstString("state") ?: "unknown",
                    meter = live.optFirstString("meter"),
                    usedSeconds = live.optFirstLong("used_seconds"),
                    limitSeconds = live.optFirstLong("limit_seconds"),
                    remainingSeconds = live.optFirstLong("remaining_seconds"),
                    unlimited = live.opt("unlimited") == true,
                    periodStartsAt = period?.optFirstString("starts_at") ?: live.optFirstString("period_starts_at"),
                    periodEndsAt = period?.optFirstString("ends_at") ?: live.optFirstString("period_ends_at"),
                    periodRenews = period?.opt("renews") as? Boolean,
                    resetAt = live.optFirstString("resets_at", "reset_at"),
                    availableAgainAt = live.optFirstString("available_at", "available_again_at", "paused_until"),
                    sittingCount = live.optFirstLong("sittings", "sitting_count", "sittings_count"),
                    sourceSeconds = breakdown?.optFirstLong("source_seconds", "source") ?: live.optFirstLong("source_seconds"),
                    translatedSeconds = breakdown?.optFirstLong("translated_seconds", "translated") ?: live.optFirstLong("translated_seconds"),
                    sharedWithFileJobs = live.opt("shared_with_file_jobs") as? Boolean,
                    shortAllowance = parseSessionAllowance(allowance?.optJSONObject("short")),
                    longAllowance = parseSessionAllowance(allowance?.optJSONObject("long")),
                )
            },
            activePlanCodes = account.optJSONArray("active_plan_codes").toStringList(),
            availableSessionPackCodes = account.optJSONObject("usage_policy")
                ?.optJSONObject("cloud_session_allowance")
                ?.optJSONArray("session_packs")
                ?.let { array ->
                    buildList {
                        for (index in 0 until array.length()) {
                            // continue skips entries that are not objects or have no usable
                            // product_code, and toSet below collapses repeated codes.
                            add(array.optJSONObject(index)?.optStringField("product_code") ?: continue)
                        }
                    }
                }
                .orEmpty()
                .toSet(),
            legacyUnlimited = account.optJSONObject("usage_policy")
                ?.optJSONObject("cloud_session_allowance")
                ?.optBoolean("legacy_unlimited") == true,
            hasCloudTrial = account.optJSONObject("cloud_trial") != null,
        )
    }

    /**
     * A null array gives an empty list. Blank items are dropped, and non-string items become their
     * text form through optString.
     */
    fun JSONArray?.toStringList(): List<String> {
        if (this == null) return emptyList()
        return buildList {
            for (index in 0 until length()) {
                optString(index).takeIf { it.isNotBlank() }?.let(::add)
            }
        }
    }
}
