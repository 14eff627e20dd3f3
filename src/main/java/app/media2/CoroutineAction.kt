package app.media2

import androidx.compose.animation.core.Animatable

class CoroutineAction(
    private val target: Any,
    private val argument: Any?,
    private val kind: Int,
) {
    /**
     * Kind 0 returns true when the binding is in neither deletion list. Any other kind returns
     * Unit.
     */
    suspend operator fun invoke(): Any {
        return when (kind) {
            0 -> {
                val client = target as RayApiClient
                val cache = client.store
                // The store must be loaded before its deletion bindings are read.
                cache.ensureLoaded()
                val binding = argument as RayAccountDeletionBinding
                // Both lookups run under one lock, so they see a consistent state.
                synchronized(LanguageCache.lock) { binding !in cache.deletionBindings() && binding !in SubtitleStoreRegistry.listForDomain(cache.accountDeletionDomain) }
            }
            else -> {
                val target = target as Animatable<*, *>
                Animatable.b(target)
                val updated = Animatable.a(target, argument)
                target.c.V.setValue(updated)
                target.e.setValue(updated)
                Unit
            }
        }
    }
}
