/*
 * Wraps RayApiClient calls in suspend functions that read the current session from a Compose
 * MutableState and pass it, with one request value, to a single client method, returning the
 * result as Any?. loadScope, loadSourceList and loadChannelSource run their call on
 * Dispatchers.IO; the other loaders call the client on the caller's context and may pass a null
 * session.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadScope(
    viewerToken: RayChannelQuery,
    apiClient: RayApiClient,
    sessionState: MutableState<RayActivationSession>
): Any? {
    // The session is read before switching to IO, so this request uses the value current at call
    // time even if the state changes during the call.
    val session = sessionState.value
    return withContext(Dispatchers.IO) {
        apiClient.queryChannels(session, viewerToken)
    }
}

suspend fun loadSourceList(
    guideBounds: List<*>,
    apiClient: RayApiClient,
    sessionState: MutableState<RayActivationSession>
): Any? {
    val session = sessionState.value
    return withContext(Dispatchers.IO) {
        apiClient.loadSources(session, guideBounds, false)
    }
}

suspend fun loadCustomStream(
    customStreamRequest: CustomStreamRequest,
    apiClient: RayApiClient,
    sessionState: MutableState<RayActivationSession?>
): Any? {
    // Without withContext, this call runs on the caller's dispatcher.
    return apiClient.importStreamSource(sessionState.value, customStreamRequest, null)
}

suspend fun loadPlaylist(
    playlistImportRequest: RayPlaylistUploadRequest,
    apiClient: RayApiClient,
    sessionState: MutableState<RayActivationSession?>
): Any? {
    return apiClient.importPlaylistSource(sessionState.value, playlistImportRequest)
}

suspend fun loadXtream(
    xtreamConnectionRequest: XtreamRequest,
    apiClient: RayApiClient,
    sessionState: MutableState<RayActivationSession?>
): Any? {
    return apiClient.importXtreamSource(sessionState.value, xtreamConnectionRequest)
}

suspend fun loadStalker(
    stalkerConnectionRequest: StalkerRequest,
    apiClient: RayApiClient,
    sessionState: MutableState<RayActivationSession?>
): Any? {
    return apiClient.importStalkerSource(sessionState.value, stalkerConnectionRequest)
}

suspend fun loadChannelSource(
    rayChannelSource: RayChannelSource,
    apiClient: RayApiClient,
    sessionState: MutableState<RayActivationSession?>
): Any? {
    val session = sessionState.value
    return withContext(Dispatchers.IO) {
        apiClient.importChannelSource(session, rayChannelSource)
    }
}
