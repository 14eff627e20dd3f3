/*
 * Persists subtitle language choices in a private SharedPreferences file: a global preferred
 * language, plus two JSON maps keyed by hashed content IDs. One map remembers a language per item
 * and the other marks items whose automatic subtitles are suppressed. getLanguageFor combines them
 * into one answer. Remembering and suppressing exclude each other for an item, because each write
 * removes the ID from the other map in the same edit.
 */
package app.media2

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Locale

/**
 * Keys are hashed before storage, and the two stores are capped at
 * 256 entries each (least-recently-updated evicted).
 */
class ContentLanguageStore(context: Context) {
    val prefs: SharedPreferences = context.applicationContext.getSharedPreferences("ray.subtitle.automatic.v1", Context.MODE_PRIVATE)

    /**
     * A stored code wins; otherwise the device locale is used, so en-US gives code en-us named
     * English, and an undetermined tag falls back to the bare language or en.
     */
    fun getPreferredLanguage(): SubtitleTarget {
        val code = prefs.getString("preferred_language_code", null).orEmpty().trim()
        val name = prefs.getString("preferred_language_name", null).orEmpty().trim()
        if (code.isNotEmpty()) return SubtitleTarget(code, name.ifBlank { code })
        return Locale.getDefault().let { locale ->
            val fallback = locale.toLanguageTag().takeIf { it.isNotBlank() && it != "und" }
                ?: locale.language.ifBlank { "en" }
            SubtitleTarget(fallback.lowercase(Locale.ROOT), locale.getDisplayLanguage(locale).ifBlank { fallback })
        }
    }

    fun getLanguageFor(contentId: String): SubtitleTarget? {
        val id = hashId(contentId)
        val enabled = prefs.getBoolean("enabled", false)
        val suppressed = readJsonPref("suppressed_content").has(id)
        val remembered = readJsonPref("remembered_content").optJSONObject(id)?.let {
            normalizeLanguage(SubtitleTarget(it.optString("code"), it.optString("name")))
        }
        val preferred = getPreferredLanguage()
        // The enabled flag defaults to false, so null is returned until it is written as true; a
        // remembered entry failing normalization falls through to the preferred language.
        return if (!enabled || suppressed) null else remembered ?: preferred
    }

    fun rememberLanguage(contentId: String, target: SubtitleTarget) {
        // An invalid code writes nothing, not even the unsuppression below; a valid one also
        // becomes the global preferred language.
        val normalized = normalizeLanguage(target) ?: return
        savePreferredLanguage(normalized)
        val id = hashId(contentId)
        val entries = readJsonPref("remembered_content")
        entries.put(id, JSONObject().put("code", normalized.code).put("name", normalized.name).put("updated_at", System.currentTimeMillis()))
        evictOldest(entries)
        val suppressed = readJsonPref("suppressed_content")
        suppressed.remove(id)
        prefs.edit().putString("remembered_content", entries.toString()).putString("suppressed_content", suppressed.toString()).apply()
    }

    fun suppressContent(contentId: String) {
        val id = hashId(contentId)
        val remembered = readJsonPref("remembered_content")
        // Dropping the remembered entry means a later unsuppress falls back to the preferred
        // language, not the old choice.
        remembered.remove(id)
        val suppressed = readJsonPref("suppressed_content")
        suppressed.put(id, System.currentTimeMillis())
        evictOldest(suppressed)
        prefs.edit().putString("remembered_content", remembered.toString()).putString("suppressed_content", suppressed.toString()).apply()
    }

    fun unsuppress(contentId: String) {
        val id = hashId(contentId)
        val entries = readJsonPref("suppressed_content")
        if (entries.has(id)) {
            entries.remove(id)
            prefs.edit().putString("suppressed_content", entries.toString()).apply()
        }
    }

    fun isSuppressed(contentId: String) = readJsonPref("suppressed_content").has(hashId(contentId))

    fun savePreferredLanguage(target: SubtitleTarget) {
        val normalized = normalizeLanguage(target) ?: return
        prefs.edit().putString("preferred_language_code", normalized.code).putString("preferred_language_name", normalized.name).apply()
    }

    /**
     * Missing or unparsable JSON yields an empty object, so a corrupt map is replaced wholesale on
     * the next write.
     */
    fun readJsonPref(key: String): JSONObject =
        runCatching { JSONObject(prefs.getString(key, "{}").orEmpty()) }.getOrElse { JSONObject() }

    companion object {
        /**
         * Keeps the first 16 digest bytes as 32 lowercase hex characters, so only hashed IDs reach
         * storage.
         */
        fun hashId(contentId: String): String = MessageDigest.getInstance("SHA-256").digest(contentId.toByteArray(Charsets.UTF_8)).take(16).joinToString("") { "%02x".format(it) }

        fun normalizeLanguage(target: SubtitleTarget): SubtitleTarget? {
            // Example: " pt_BR " becomes pt-br, while "en--us" or an empty code fails the pattern
            // and yields null; a blank name is replaced by the code.
            val code = target.code.trim().replace('_', '-').lowercase(Locale.ROOT).take(64)
            if (code.isBlank() || !code.matches(Regex("^[a-z0-9]+(?:-[a-z0-9]+)*$"))) return null
            val name = target.name.trim().ifBlank { code }.take(160)
            return SubtitleTarget(code, name)
        }

        fun evictOldest(entries: JSONObject) {
            while (entries.length() > 256) {
                // Remembered objects rank by updated_at, suppressed entries by their bare
                // timestamp, and anything else counts as 0 and goes first; each removal rescans
                // all keys.
                val oldest = entries.keys().asSequence().minByOrNull {
                    val value = entries.opt(it)
                    (value as? JSONObject)?.optLong("updated_at", 0) ?: (value as? Number)?.toLong() ?: 0L
                } ?: return
                entries.remove(oldest)
            }
        }
    }
}
