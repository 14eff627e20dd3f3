package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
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

/** Where the add-source form saves: the client's import of the account that is current. */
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
 * Saves the form's source: the fields of its kind become a SourceRequest that the store imports.
 * busy and progress are set while it runs; a failed import leaves its message in error, a
 * successful one closes the sheet.
 */
internal fun saveSource(
    store: SourceStore,
    client: Dismissible,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    error: MutableState<String>,
    progress: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") onSave: (SetupStep?, String?) -> Unit,
    @Suppress("UNUSED_PARAMETER") onTest: (String?, String?) -> Unit,
    @Suppress("UNUSED_PARAMETER") onCancel: (String?, String?) -> Unit,
    onDone: (String?, String?) -> Unit,
    kind: MutableState<SourceKind>,
    name: MutableState<String>,
    streamUrl: MutableState<String>,
    playlistUrl: MutableState<String>,
    username: MutableState<String>,
    password: MutableState<String>,
    @Suppress("UNUSED_PARAMETER") onFinish: (String?, String?) -> Unit,
    macAddress: MutableState<String>,
    @Suppress("UNUSED_PARAMETER") flagA: MutableState<Boolean>,
    flagB: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") skippedValidation: Boolean,
) {
    val title = name.value.trim()
    val address = streamUrl.value.trim()
    val request = when (kind.value) {
        SourceType.Stream -> SourceRequest("stream", title, streamUrl = address)
        SourceType.Playlist -> SourceRequest("m3u_url", title, playlistUrl = address, epgUrl = playlistUrl.value.trim().ifEmpty { null })
        SourceType.Xtream -> SourceRequest("xtream", title, serverUrl = address, username = username.value.trim(), password = password.value)
        SourceType.Stalker -> SourceRequest("stalker_mag", title, portalUrl = address, macAddress = macAddress.value.trim())
    }
    busy.value = true
    progress.value = true
    error.value = ""
    scope.launch {
        val outcome = try {
            store.importSource(request)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ImportResult(false, (e as? ApiException)?.userMessage ?: e.message ?: "Ray could not add this source. Retry.", emptyList())
        } finally {
            busy.value = false
            progress.value = false
        }
        val result = outcome as? ImportResult
        if (result != null && result.success) {
            flagB.value = true
            onDone(title.ifEmpty { null }, result.message)
            client.dismiss()
        } else {
            error.value = result?.message ?: "Ray could not add this source. Retry."
        }
    }
}
