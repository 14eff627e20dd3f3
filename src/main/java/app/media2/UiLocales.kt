package app.media2

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale

// The app's own translations: assets/ui-locales/index.json lists the language tags
// ({"locales": ["en", ...]}), and <tag>.json (lower case) maps each English text to its translation.

/** The listed tags; only "en" when the index can't be read. */
suspend fun loadAvailableLanguageTags(context: Context): List<String> = withContext(Dispatchers.IO) {
    runCatching {
        val text = context.assets.open("ui-locales/index.json").bufferedReader().use { it.readText() }
        val locales = JSONObject(text).getJSONArray("locales")
        (0 until locales.length()).map { locales.getString(it) }
    }.getOrDefault(listOf("en"))
}

/** The translations of [tag]; empty when its file is missing or not valid JSON (AppTask's kind 27). */
@Suppress("UNCHECKED_CAST")
suspend fun loadTranslations(context: Context, tag: String): Map<String, String> =
    withContext(Dispatchers.IO, app.media.AppTask(context, tag, null, 27) as suspend kotlinx.coroutines.CoroutineScope.() -> Map<String, String>)
