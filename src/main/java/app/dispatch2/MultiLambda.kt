package app.dispatch2

import androidx.compose.runtime.MutableState
import app.media2.MediaItem

/**
 * One-argument callbacks merged into one class, chosen by kind. Kind 0 is SaveableStateHolder's
 * keyValidator. Kind 25 is the external player's
 * duration callback (PlaybackPositionTracker.onSeek): once the player knows the duration of a
 * stream that is not live, the item in the holder takes it as its durationMs. The argument and
 * result types are those of the callback each caller expects.
 */
class MultiLambda<A, R>(private val kind: Int, private val target: Any?) : (A) -> R {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: A): R {
        when (kind) {
            // SaveableStateHolder's key check: a key the parent registry can't save is refused.
            0 -> return ((target as SaveableStateHolder).registry?.canBeSaved(argument) ?: true) as R
            25 -> {
                @Suppress("UNCHECKED_CAST")
                val holder = target as MutableState<Any?>
                val item = holder.value as MediaItem? ?: return Unit as R
                val durationMs = (argument as Number).toLong()
                if (durationMs > 0 && item.durationMs != durationMs) {
                    holder.value = item.copy(durationMs = durationMs)
                }
            }
            else -> throw IllegalArgumentException("MultiLambda kind $kind")
        }
        return Unit as R
    }
}
