/*
 * Runs one ManagedJob step chosen by kind: 0 runs action, 1 and 3 await stopSignal, 2 awaits
 * startSignal, others await the job.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope

internal class VolumeSuspendLambda(private val owner: ManagedJob, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        0 -> owner.action()
        1, 3 -> owner.stopSignal.await()
        2 -> { owner.startSignal.await(); Unit }
        else -> { owner.awaitJob(); Unit }
    }
}
