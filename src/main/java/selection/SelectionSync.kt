package selection

import app.media2.RayApiClient
import app.media2.RayChannelSource
import app.media2.SelectionKey
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive

/**
 * The start of a selection sync (SubtitleTaskLambda kind 0), written from its call: a sync whose
 * coroutine is cancelled stops here, before the store is read; the source being synced is what
 * the sync hands on.
 */
object SelectionSync {
    fun start(context: CoroutineContext, client: RayApiClient, key: SelectionKey, selected: RayChannelSource, resultRef: Ref.ObjectRef<Any?>) {
        context.ensureActive()
        resultRef.element = selected
    }
}
