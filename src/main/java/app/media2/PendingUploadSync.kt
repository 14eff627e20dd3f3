/*
 * Runs one upload load for the session held in the state. Kinds 0 and 2 go through the
 * repository's request cache; every other kind imports subtitle uploads on the IO dispatcher.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PendingUploadSync(
    val repository: RayApiClient,
    val state: MutableState<AccountCredentials>,
    val kind: Int
) {
    suspend fun run(): Any? {
        // The session is read once, so the cache key and the load use the same credentials.
        val session = state.value
        return when (kind) {
            // The lambda is true when any loaded file is still processing or cancelling.
            0, 2 -> repository.store.requestCache.getOrLoad(SessionStore.sessionKey(session), { it.files.any { file -> file.state == "processing" || file.state == "cancelling" } }) {
                repository.loadUploads(session)
            }
            else -> withContext(Dispatchers.IO) {
                repository.importSubtitleUploads(session) { Unit }
            }
        }
    }
}
