/*
 * As a no-argument callback, passes action to owner.performAction together with a
 * CatalogueStateUpdate built from all its fields and the constant 2.
 */
package app.media2

internal class PageLoadAction(
    private val owner: GroupOrderStore,
    private val action: () -> Unit,
    private val store: ChannelGroupCheck,
    private val reference: kotlin.jvm.internal.Ref.IntRef,
    private val delayMillis: Long,
    private val key: String,
    private val token: String,
) : () -> Unit {
    override fun invoke() {
        owner.performAction(action, CatalogueStateUpdate(action, store, reference, delayMillis, key, token), 2)
    }
}
