/*
 * Adapts a one-argument callback for library items: it wraps the item and controller in an
 * ItemActionJob and launches it in the given scope and state, or calls onLocked when isUnlocked
 * rejects the account state.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Runs an action for a library item when access is unlocked, otherwise calls [onLocked]. */
class ItemActionHandler(
    @JvmField val controller: LibraryController,
    @JvmField val accountState: AccountState,
    @JvmField val onLocked: (() -> Unit)?,
    @JvmField val scope: CoroutineScope,
    @JvmField val state: MutableState<*>,
    @JvmField val variant: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        // A value that is not a LibraryItem throws ClassCastException here.
        val item = value as LibraryItem
        // Both branches are the same except for the last number given to ItemActionJob: 0 for
        // variant 0, 1 for any other variant.
        when (variant) {
            0 -> {
                val job = ItemActionJob(controller, item, null, 0)
                if (!isUnlocked(accountState)) {
                    onLocked?.invoke()
                } else {
                    launchItemAction(scope, state, job)
                }
                return Unit
            }
            else -> {
                val job = ItemActionJob(controller, item, null, 1)
                if (!isUnlocked(accountState)) {
                    onLocked?.invoke()
                } else {
                    launchItemAction(scope, state, job)
                }
                return Unit
            }
        }
    }
}
