package app.startup

import app.media2.RayApiClient
import app.ray.tasks.SuspendTaskLambda
import kotlinx.coroutines.CoroutineScope

/**
 * The session load SubtitleTrackLoader variant 0 runs on the IO dispatcher: SuspendTaskLambda's
 * task [kind] (2: the client over the application's store, its legacy channel lists migrated and
 * the launch intent's referral link kept as pending) on [input], the activity.
 */
class SessionLoader(private val input: Any, private val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(scope: CoroutineScope): RayApiClient =
        (SuspendTaskLambda(input, null, kind) as suspend (Any?) -> Any?)(scope) as RayApiClient
}
