/*
 * Turns a chosen string into a coroutine on scope that runs SuspendTask3 with repository and the
 * selection; kind 0 and 1 pass through as they are, and any other kind becomes 2.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectionCallback(
    private val scope: CoroutineScope,
    private val repository: SubtitleRepository2,
    private val kind: Int
) : (String) -> Unit {
    override fun invoke(selection: String) {
        val value = selection
        when (kind) {
            0 -> {
                scope.launch(block = SuspendTask3(repository, value, null, 0))
            }
            1 -> {
                scope.launch(block = SuspendTask3(repository, value, null, 1))
            }
            else -> {
                scope.launch(block = SuspendTask3(repository, value, null, 2))
            }
        }
    }
}
