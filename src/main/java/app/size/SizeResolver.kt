package app.size

import app.request.SizeContinuation
import coil.size.Size
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** coil's SizeResolver as ImageLayoutNode (Java) implements it: the size through a continuation. */
interface SizeResolver : coil.size.SizeResolver {
    fun resolveSize(continuation: SizeContinuation): Any?

    override suspend fun size(): Size = suspendCoroutineUninterceptedOrReturn { resolveSize(SizeContinuation(it)) }
}
