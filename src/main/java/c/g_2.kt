package c

import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * R8-merged lifecycle observer of this package (R8 named it so); only the app's kind that a
 * first-commit file names is written. Kind 1 (DispatchLambda kind 23): each resume of the screen
 * counts up [second], which the screen keys its reload on ([first], the panel's state, is held).
 */
class g_2(private val kind: Int, private val first: Any?, private val second: Any?) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            1 -> if (event == Lifecycle.Event.ON_RESUME) {
                val level = second as MutableIntState
                level.intValue = level.intValue + 1
            }
            else -> throw IllegalStateException("g_2 kind $kind is not written")
        }
    }
}
