package app.media2

import android.app.Activity
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The external player's service load (what MultiTaskSuspendLambda's kind 2 does; that class can
 * come into the build only with MainActivity): the app's client is made from the app's store on
 * the IO dispatcher and published into the holder that ActivitySlotBody waits for.
 */
class ExternalServiceLoader(
    private val activity: Activity,
    private val serviceHolder: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val service = withContext(Dispatchers.IO) { SubtitleRepository2(RayStore(activity.applicationContext)) }
        serviceHolder.value = service
    }
}
