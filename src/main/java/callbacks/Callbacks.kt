package callbacks

import app.media2.RayAccount
import app.media2.RayApiClient
import app.media2.RayStore

/** Kind 3: the progress of an import job, published as the client's active import state. */
class Callbacks(@Suppress("UNUSED_PARAMETER") kind: Int, private val client: RayApiClient, private val account: RayAccount?) : (Any?) -> Unit {
    override fun invoke(progress: Any?) {
        client.activeImportState.value = RayStore.accountKey(account) to progress
    }
}
