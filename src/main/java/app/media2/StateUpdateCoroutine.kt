package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StateUpdateCoroutine(
    val source: SubtitleRepository2,
    val stateHolder: MutableState<Any?>,
    val kind: Int,
) : suspend (RayChannelSource?, Boolean) -> Any? {

    override suspend fun invoke(record: RayChannelSource?, flag: Boolean): Any? {
        when (kind) {
            0 -> {
                val sourceList = ListDefaults.items
                // The state is read when invoke runs, not when this object is built. A value that
                // is not a RayActivationSession makes the cast throw.
                val value = stateHolder.value as RayActivationSession
                return withContext(Dispatchers.IO) { runSourceSync(checkNotNull(record), value, source, flag) }
            }

            else -> {
                // This branch does exactly what kind 0 does.
                val sourceList = ListDefaults.items
                val value = stateHolder.value as RayActivationSession
                return withContext(Dispatchers.IO) { runSourceSync(checkNotNull(record), value, source, flag) }
            }
        }
    }
}
