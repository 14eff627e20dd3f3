/*
 * Adapts a no-argument suspend function to the suspend CoroutineScope receiver shape that launch
 * expects; both kind branches call the delegate the same way, and the scope is unused.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope

class SuspendWrapper2(
    private val delegate: suspend () -> Unit,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> delegate()
            else -> delegate()
        }
    }
}
