package app.media2

import android.os.Build
import android.util.Log
import kotlin.coroutines.Continuation

/**
 * The per-value step of a flow operator, in R8's merged form (arity, completion, kind). Kind 3 is
 * paging's page-event step (VolumeFlowLambda kind 6 hands it to onEach): each page event sent
 * downstream is logged when the Paging tag is verbose-loggable, as kind 5 logs its refresh key.
 */
// Reading: only kind 3 is made (VolumeFlowLambda kind 6); its body is PageFetcher's
// `onEach { log(VERBOSE) { "Sent $it" } }`.
internal class FlowOperatorLambda(
    @Suppress("UNUSED_PARAMETER") arity: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        check(kind == 3) { "FlowOperatorLambda kind $kind is not made by any file" }
        if (Build.ID != null && Log.isLoggable("Paging", Log.VERBOSE)) {
            Log.v("Paging", "Sent $value", null)
        }
    }
}
