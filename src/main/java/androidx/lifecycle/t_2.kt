package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

/**
 * R8's merged coroutine bodies kept in this package under this name. Kind 21 (SuspendTask2 kind
 * 5's load action) has no maker in any file; it is written from that call alone.
 */
class t_2(
    @Suppress("UNUSED_PARAMETER") first: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = Unit
}
