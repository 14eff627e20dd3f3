package d4

import kotlinx.coroutines.CoroutineScope

/**
 * R8's merged coroutine bodies under this name. The form SuspendTask2 kind 5 makes (an entry
 * source, its processor and channel) has no maker in any file; it is written from that call alone.
 */
class h3_2(
    @Suppress("UNUSED_PARAMETER") first: Any?,
    @Suppress("UNUSED_PARAMETER") second: Any?,
    @Suppress("UNUSED_PARAMETER") third: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = Unit
}
