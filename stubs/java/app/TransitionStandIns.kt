// Stand-in for the suspend blocks TransitionCoroutine's kinds 2 and 4 run (a batch hand-off, a
// job's clean-up): R8 merged their bodies into classes no file of the first commit holds. Nothing
// in the app makes those kinds. The called members only: the hand-off and the clean-up do nothing.
package app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

interface BatchProcessor {
    companion object {
        suspend fun process(processor: BatchProcessor?, keys: List<Any?>, amount: Long): Any? = null
    }
}

class CleanupBlock(@JvmField val job: Job?, @JvmField val target: CleanupTarget?, @JvmField val delayMs: Long, @JvmField val completion: Any?) {
    suspend fun run(scope: CoroutineScope): Any? = null
}
