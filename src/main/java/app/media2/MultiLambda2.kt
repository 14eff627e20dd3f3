package app.media2

import java.util.concurrent.CancellationException

/**
 * A one-argument lambda R8 merged from several; [kind] picks the one that runs. Kind 0 runs a
 * Studio queue write (its argument) while queue [first] still belongs to owner [second], the
 * signed-in owner of the store [third]; other parts add their kinds.
 */
class MultiLambda2(val kind: Int, val first: Any?, val second: Any?, val third: Any?) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val store = (third as Lazy<*>).value as RayStore
            synchronized(RayStore.LOCK) {
                if (!store.ownsStudioQueue(first as String, second as RayAccountStateOwner)) throw CancellationException("Studio owner ended")
                (arg as () -> Any?).invoke()
            }
        }
        else -> throw IllegalArgumentException("MultiLambda2 kind $kind")
    }
}
