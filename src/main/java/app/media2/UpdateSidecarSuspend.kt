/*
 * Suspends the caller while the block made from the given client, auth, token, chunk size and
 * request runs on Dispatchers.IO.
 */
package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateSidecar(apiClient: RayApiClient, auth: RayAuth, accessToken: String, chunkSize: Int, request: RayChannelGroupRequest) {
    withContext(Dispatchers.IO, androidx.lifecycle.n0_2(apiClient, auth, accessToken, chunkSize, request, null, 6) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
}
