package maintenance

import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RayChannelSource
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive

/** The checkpoints of a removal running in the foreground (removeChannelAcrossAccount's). */
object ForegroundMaintenanceProgress {
    /**
     * One step of [source]'s removal: stops (throws) when the work is cancelled, and keeps [source]
     * as the removal's target. Returns false: not stopped (ChannelDatabase's isStopped reads it).
     * Reading: as SelectionSync.start, the same five values; the client and account are unread.
     */
    @Suppress("UNUSED_PARAMETER")
    fun removeChannelAcrossAccount(
        context: CoroutineContext,
        repository: RayApiClient,
        channel: RayActivationSession,
        source: RayChannelSource,
        selectedSourceRef: Ref.ObjectRef<RayChannelSource?>,
    ): Boolean {
        context.ensureActive()
        selectedSourceRef.element = source
        return false
    }
}
