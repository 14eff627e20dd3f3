package app.media2

import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Names PendingUploadSync.kt uses that no other file declares.

/** One of the account's cloud subtitle uploads as the uploads list answers it. */
// Reading: PendingUploadSync reads only `state` ("processing", "cancelling", ...); the id and file name are the list's keys.
data class AccountUpload(val id: String, val fileName: String, val state: String)

/** The account's cloud subtitle uploads (RayApiClient.loadUploads). */
data class AccountUploads(val files: List<AccountUpload>)

/**
 * Replies kept per key (RayStore.requestCache): a kept reply is answered again until [getOrLoad]'s
 * check calls it stale, then it is loaded anew and kept.
 */
class RequestCache {
    private val entries = ConcurrentHashMap<String, Any>()

    // Reading: the check is PendingUploadSync's "a file is still processing or cancelling": such a
    // reply will change, so it is fetched again; a settled one is answered from the cache.
    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Any> getOrLoad(key: String, stale: (T) -> Boolean, load: suspend () -> T): T {
        val kept = entries[key] as T?
        if (kept != null && !stale(kept)) return kept
        return load().also { entries[key] = it }
    }
}

/** The key a session's cached replies are kept under: its account's key (RayStore.accountKey). */
fun RayStore.Companion.sessionKey(session: RayActivationSession?): String = accountKey(session)

/**
 * The signed-in account's cloud subtitle uploads, from the cloud subtitle service's uploads list
 * (GET .../v4/subtitles/generations/uploads, the session token as bearer); a refused reply is an
 * ApiException with the service's code.
 */
// Reading: the list sits under the generations endpoint the uploads are made at (CloudSubtitleApi.JOBS_URL), read with the account's session token as AccountRequest sends it.
suspend fun RayApiClient.loadUploads(session: RayActivationSession): AccountUploads = withContext(Dispatchers.IO) {
    val connection = URL(CloudSubtitleApi.JOBS_URL + "/uploads").openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    connection.connectTimeout = 25000
    connection.readTimeout = 25000
    connection.setRequestProperty("Accept", "application/json")
    connection.setRequestProperty("X-Ray-Installation-ID", installationId)
    connection.setRequestProperty("X-Ray-Request-ID", UUID.randomUUID().toString().lowercase(Locale.US))
    store.sessionToken(session)?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
    try {
        val responseCode = connection.responseCode
        val text = RayApiClient.readResponseBody(connection, responseCode, 1048576)
        if (responseCode !in 200..299) {
            throw ApiException(responseCode, RaySupport.errorCode(text), RayApiClient.apiErrorMessage(responseCode, text))
        }
        val files = JSONObject(text).optJSONArray("files")
        AccountUploads(
            (0 until (files?.length() ?: 0)).mapNotNull { index ->
                val file = files!!.optJSONObject(index) ?: return@mapNotNull null
                val id = file.optString("id").takeUnless { it.isBlank() } ?: return@mapNotNull null
                AccountUpload(id, file.optString("file_name"), file.optString("state"))
            },
        )
    } finally {
        connection.disconnect()
    }
}

/**
 * Takes in the account's finished uploads: the list is read again, each upload whose subtitles are
 * ready goes to [onImported], and those are returned.
 */
// Reading: "import" as the uploads whose state is "ready" handed on; PendingUploadSync's kind 1 passes a callback that does nothing.
suspend fun RayApiClient.importSubtitleUploads(session: RayActivationSession, onImported: (AccountUpload) -> Unit): List<AccountUpload> {
    val ready = loadUploads(session).files.filter { it.state == "ready" }
    ready.forEach(onImported)
    return ready
}
