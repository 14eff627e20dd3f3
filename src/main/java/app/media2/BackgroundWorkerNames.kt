package app.media2

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

// The names BackgroundWorker's kinds call: the player's language list of a coverage tier (kind 0,
// kept six hours under cinema_languages_v1_<tier>), a state read back on resume (kind 1), a
// request's state (kind 4).

/** A coverage tier as the language list's address and cache name it: "extended", else "standard". */
fun SyncUtils.getTierName(tier: String): String =
    tier.trim().replace('_', '-').lowercase(Locale.ROOT).let { if (it == "extended") "extended" else "standard" }

/**
 * The languages of the backend's list (a bare array, or one under "languages", "data" or "items"):
 * catalog code, language and locale codes, English and local names, flag, whether it is only
 * transcribed, and its BCP 47 locales. Entries without a catalog code are skipped.
 */
fun SyncUtils.parseLanguages(body: String): List<RayCinemaLanguage> {
    val text = body.trim()
    val array = if (text.startsWith("[")) JSONArray(text) else JSONObject(text).let {
        it.optJSONArray("languages") ?: it.optJSONArray("data") ?: it.optJSONArray("items") ?: JSONArray()
    }
    return (0 until array.length()).mapNotNull { index ->
        val item = array.optJSONObject(index) ?: return@mapNotNull null
        val id = item.optString("catalog_code").trim().takeIf { it.isNotEmpty() } ?: return@mapNotNull null
        val locales = item.optJSONArray("locales")?.let { list ->
            (0 until list.length()).mapNotNull { list.optJSONObject(it)?.optString("bcp_47_code")?.takeIf(String::isNotBlank) }
        }
        RayCinemaLanguage(
            id, item.optString("language_code").takeIf { it.isNotBlank() }, item.optString("language_locale_code"),
            item.optString("language_name_en"), item.optString("language_name_local"),
            item.optString("flag_url").takeUnless { it.isBlank() || it == "null" }, locales,
            if (item.has("transcribe_only")) item.optBoolean("transcribe_only") else null,
        )
    }
}

/** The language list of [tier] kept by BackgroundWorker kind 0, or none. */
fun RayStore.cachedLanguages(tier: String): List<RayCinemaLanguage> =
    prefs.getString("cinema_languages_v1_" + SyncUtils.getTierName(tier), null)?.let { runCatching { SyncUtils.parseLanguages(it) }.getOrNull() }.orEmpty()

/** A GET of [url]'s text (BackgroundWorker kind 0's language list). */
fun RayApiClient.fetch(url: String): String = fetchText(url)

// A language of the list under the names of its fields.
val RayCinemaLanguage.catalogCode: String get() = id
val RayCinemaLanguage.languageCode: String? get() = baseCode
val RayCinemaLanguage.languageLocaleCode: String get() = localeCode
val RayCinemaLanguage.languageNameEn: String get() = name
val RayCinemaLanguage.languageNameLocal: String get() = nativeName
val RayCinemaLanguage.locales: List<String> get() = aliases.orEmpty()

object ContextUtils {
    /** Whether the app may post its notifications (the upload services' progress), read again on resume. */
    fun readState(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}

/** Whether the request was answered (its status is no longer "pending"). */
val RequestState.handled: Boolean get() = status != "pending"
