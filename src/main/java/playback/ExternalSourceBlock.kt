package playback

import android.app.Activity
import app.media2.RayApiClient
import app.media2.RayStore
import kotlinx.coroutines.CoroutineScope

/**
 * MultiTaskSuspendLambda kind 2's load, run on the IO dispatcher: the external player's service
 * client, made from the app's store. [isTv] is kept as the activity hands it; the load does not
 * read it.
 */
class ExternalSourceBlock(
    private val activity: Activity,
    @Suppress("unused") private val isTv: Boolean,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("unused") private val kind: Int,
) : suspend (CoroutineScope) -> RayApiClient {
    override suspend fun invoke(scope: CoroutineScope): RayApiClient = RayApiClient(RayStore(activity.applicationContext))
}
