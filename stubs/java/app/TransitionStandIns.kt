// Stand-in for the suspend blocks TransitionCoroutine's kinds 1, 2 and 4 run (a range read, a batch
// hand-off, a job's clean-up), the clock and response checks kind 1 hands on, and its handler
// (a3.h_2): R8 merged their bodies into classes no file of the first commit holds. Nothing in the
// app makes those kinds. The called members only: the read fetches nothing, the hand-off and the
// clean-up do nothing, the clock reads the monotonic clock.
package app

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class RangeFetchBlock(
    @JvmField val size: Int,
    @JvmField val request: RangeRequest,
    @JvmField val range: ByteRange,
    @JvmField val stateRef: kotlin.jvm.internal.Ref.BooleanRef,
    @JvmField val progressRef: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    @JvmField val clock: TimeSource,
    @JvmField val startedAt: Long,
    @JvmField val handler: Any?,
    @JvmField val checks: ResponseChecks,
    @JvmField val metadata: RangeMetadata,
    @JvmField val completion: Any?,
) {
    suspend fun run(scope: CoroutineScope): Any? = null
}

object ResponseChecks

class TimeSource(@JvmField val kind: Int) : () -> Any {
    override fun invoke(): Any = SystemClock.elapsedRealtime()
}

interface BatchProcessor {
    companion object {
        suspend fun process(processor: BatchProcessor?, keys: List<Any?>, amount: Long): Any? = null
    }
}

class CleanupBlock(@JvmField val job: Job?, @JvmField val target: CleanupTarget?, @JvmField val delayMs: Long, @JvmField val completion: Any?) {
    suspend fun run(scope: CoroutineScope): Any? = null
}
