package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The kinds of source the add-source form offers, in the order of its chips and messages. */
enum class SourceType { Stream, Playlist, Xtream, Stalker }

typealias SourceKind = SourceType

/** A step of the add-source flow that a caller shows. */
data class SetupStep(val label: String)

/** What closes the add-source sheet once its source is saved. */
fun interface Dismissible {
    fun dismiss()
}

/** The source form's Connect button's store (SourceSubmitButton): the client's import of the account that is current. */
class SourceStore(val client: RayApiClient) {
    suspend fun importSource(request: SourceRequest): Any? = client.importSource(client.store.currentAccount(), request)
}

/**
 * The server, username and password as the provider needs them, or null when one is missing. A
 * bare host such as provider.example:8080 gets http://.
 */
internal fun XtreamRequest.toServerAccount(): RayNormalizedXtreamAccount? {
    val user = username.trim()
    val server = serverUrl.trim().let { if (it.isEmpty() || it.contains("://")) it else "http://$it" }.trimEnd('/')
    val host = UrlTools.parse(server)?.takeIf { it.scheme.lowercase() in setOf("http", "https") }?.host
    if (host.isNullOrBlank() || user.isEmpty() || password.isEmpty()) return null
    return RayNormalizedXtreamAccount(name.trim(), server, user, password)
}

/**
 * Saves the form's source: focus and keyboard go, then the fields of its kind become the request
 * that kind's import takes (each a suspend call: [addStream] a CustomStreamRequest made from the
 * name and address fields as it runs (the first commit's SubmitRequestCoroutine), [addPlaylist] a
 * RayPlaylistUploadRequest with [guideUrl], [addXtream] an XtreamRequest, [addStalker] a
 * StalkerRequest), run in [importJob]; [busy] while it runs. A failed import leaves its message
 * in [error]; a successful one goes to [onResult] with the kind.
 */
internal fun saveSource(
    focusManager: FocusManager,
    keyboard: SoftwareKeyboardController,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    error: MutableState<String>,
    notice: MutableState<String?>,
    onResult: (Any?, Any?) -> Any?,
    addStream: (Any?, Any?) -> Any?,
    addPlaylist: (Any?, Any?) -> Any?,
    addStalker: (Any?, Any?) -> Any?,
    kind: MutableState<SourceKind>,
    name: MutableState<String>,
    streamUrl: MutableState<String>,
    guideUrl: MutableState<String>,
    username: MutableState<String>,
    password: MutableState<String>,
    addXtream: (Any?, Any?) -> Any?,
    macAddress: MutableState<String>,
    @Suppress("UNUSED_PARAMETER") flagA: MutableState<Boolean>,
    importJob: MutableState<Job?>,
    @Suppress("UNUSED_PARAMETER") skippedValidation: Boolean,
) {
    focusManager.clearFocus()
    keyboard.hide()
    error.value = ""
    notice.value = null
    val type = kind.value
    val title = name.value.trim()
    val address = streamUrl.value.trim()
    val (request, add) = when (type) {
        SourceType.Stream -> Unit to addStream
        SourceType.Playlist -> RayPlaylistUploadRequest(title, address, null, null, guideUrl.value.trim().ifEmpty { null }, true) to addPlaylist
        SourceType.Xtream -> XtreamRequest(title, address, username.value.trim(), password.value) to addXtream
        SourceType.Stalker -> StalkerRequest(title, address, macAddress.value.trim()) to addStalker
    }
    busy.value = true
    importJob.value = scope.launch {
        @Suppress("UNCHECKED_CAST")
        val outcome = try {
            if (type == SourceType.Stream) {
                SubmitRequestCoroutine(add as suspend (CustomStreamRequest) -> Any?, true, name, streamUrl).invoke()
            } else {
                (add as suspend (Any) -> Any?).invoke(request)
            }
        } catch (e: CancellationException) {
            busy.value = false
            throw e
        } catch (e: Exception) {
            ImportResult(false, (e as? ApiException)?.userMessage ?: e.message ?: "Ray could not add this source. Retry.", emptyList())
        }
        busy.value = false
        importJob.value = null
        val result = outcome as? ImportResult
        if (result != null && result.success) onResult(result, type) else error.value = result?.message ?: "Ray could not add this source. Retry."
    }
}
