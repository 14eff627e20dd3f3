package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID

// The names SubtitleSearchTask (the online subtitle search) runs through. The code names no
// endpoint for the search: subtitleSearchUrl is a setting, which points at the backend's host.

/**
 * The search form SubtitleSearchTask hands to [runWithProgress]: whether the search may run, the
 * callbacks it reports through, and the states holding the query, language, title, year, season,
 * episode and page. [onSelect] is kept for the result list's pick; the search itself picks nothing.
 */
class SubtitleSearchRequest(
    val enabled: Boolean,
    val onStart: suspend (Any?) -> Unit,
    val onUpdate: suspend (Any?) -> Unit,
    val onComplete: suspend (Any?) -> Unit,
    val queryState: MutableState<String>,
    val languageState: MutableState<String>,
    val titleState: MutableState<String>,
    val yearState: MutableState<String>,
    val seasonState: MutableState<String>,
    val episodeState: MutableState<String>,
    val onSelect: suspend (Any?) -> Unit,
    val pageState: MutableState<String>,
) {
    /** The form's values now, as the request sends them (blank ones are not sent). */
    // Reading: the states are the form's fields, read under the search service's parameter names.
    fun parameters(): Map<String, String> = linkedMapOf(
        "q" to queryState.value.trim(),
        "language" to languageState.value.trim(),
        "title" to titleState.value.trim(),
        "year" to yearState.value.trim(),
        "season" to seasonState.value.trim(),
        "episode" to episodeState.value.trim(),
        "page" to pageState.value.trim().ifBlank { "1" },
    ).filterValues { it.isNotBlank() }
}

/** One subtitle the search found. */
data class SubtitleSearchItem(val id: String, val name: String, val language: String?, val url: String?)

/**
 * A search's outcome: the page's [items], the [totalCount] the service reports, its [message], and
 * whether the service refused the search ([blocked]); [sent] are the values the search was sent with.
 */
class SubtitleSearchResult(
    val request: SubtitleSearchRequest,
    val sent: Map<String, String>,
    val items: List<SubtitleSearchItem>,
    val totalCount: Int,
    val message: String?,
    val blocked: Boolean,
)

/** The search service's address: blank means the backend's own. */
fun subtitleSearchUrl(): String {
    // Reading: configured like RayApiClient.channelsBaseUrl, a blank setting taking the backend host.
    val configured = "".trim().trimEnd('/')
    return if (configured.isBlank()) "https://api.service.example/v4/subtitles/search" else configured
}

/**
 * Runs [request]'s search on the IO thread, reporting 0 and 1 to [onProgress] as it is sent and
 * answered. A disabled form (signed out) comes back blocked with the sign-in message, a refusal
 * (401, 403, 429) blocked with the service's message; another failure as its message, no items.
 */
// Reading: onStart gets the values sent, onUpdate the page's items, onComplete the result.
suspend fun runWithProgress(request: SubtitleSearchRequest, onProgress: suspend (Any?) -> Unit): SubtitleSearchResult {
    val sent = request.parameters()
    if (!request.enabled) {
        return SubtitleSearchResult(request, sent, emptyList(), 0, SignInRequiredException().message, true)
    }
    request.onStart(sent)
    onProgress(0f)
    val url = subtitleSearchUrl() + sent.entries.joinToString("&", prefix = "?") { (key, value) ->
        key + "=" + URLEncoder.encode(value, "UTF-8")
    }
    val (status, body) = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "GET"
            connection.connectTimeout = 25000
            connection.readTimeout = 25000
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("X-Ray-Request-ID", UUID.randomUUID().toString().lowercase(Locale.US))
            val code = connection.responseCode
            code to ((if (code in 200..299) connection.inputStream else connection.errorStream)?.use { String(it.readBytes(), Charsets.UTF_8) } ?: "")
        } finally {
            connection.disconnect()
        }
    }
    onProgress(1f)
    val result = if (status !in 200..299) {
        SubtitleSearchResult(request, sent, emptyList(), 0, RayApiClient.apiErrorMessage(status, body), status == 401 || status == 403 || status == 429)
    } else {
        val json = JSONObject(body)
        val array = json.optJSONArray("items")
        val items = (0 until (array?.length() ?: 0)).mapNotNull { index ->
            val item = array!!.optJSONObject(index) ?: return@mapNotNull null
            SubtitleSearchItem(
                item.optString("id"),
                item.optString("name"),
                item.optString("language").takeIf { it.isNotBlank() },
                item.optString("url").takeIf { it.isNotBlank() },
            )
        }
        val message = json.optString("message").takeIf { it.isNotBlank() }
        SubtitleSearchResult(request, sent, items, json.optInt("total_count", items.size), message, false)
    }
    if (!result.blocked) request.onUpdate(result.items)
    request.onComplete(result)
    return result
}

/** Whether the form changed since [result]'s search was sent, so that its answer is stale. */
// Reading: the result keeps the values it was sent with; a newer search starts from changed ones.
fun isSuperseded(result: SubtitleSearchResult): Boolean = result.request.parameters() != result.sent
