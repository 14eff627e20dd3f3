/*
 * Runs one of two suspendable actions chosen by kind. Kind 0 checks a deletion binding against two
 * lists, and any other kind snaps an Animatable to argument through reflection. The file
 * suppressions allow reading the Animatable's internal state and casting its type parameters.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import androidx.compose.animation.core.Animatable

class CoroutineAction(
    private val target: Any,
    private val argument: Any?,
    private val kind: Int,
) {
    suspend operator fun invoke(): Any {
        return when (kind) {
            0 -> {
                val client = target as RayApiClient
                val cache = client.store
                cache.ensureLoaded()
                val binding = argument as RayAccountDeletionBinding
                // ensureLoaded is awaited before the lists are read; under the shared lock, the
                // result is true only when the binding is in neither list.
                synchronized(LanguageCache.lock) { binding !in cache.deletionBindings() && binding !in SubtitleStoreRegistry.listForDomain(cache.accountDeletionDomain) }
            }
            else -> {
                // Animatable.snapTo's block: end the animation, clamp the value, set the state and the
                // target. The three private members are reached through the library's own bridges.
                val target = target as Animatable<Any?, *>
                bridge("access\$endAnimation").invoke(null, target)
                val updated = bridge("access\$clampToBounds", Any::class.java).invoke(null, target, argument)
                target.internalState.value = updated
                bridge("access\$setTargetValue", Any::class.java).invoke(null, target, updated)
                Unit
            }
        }
    }

    /**
     * Finds a public static bridge on Animatable whose first parameter is the Animatable itself,
     * followed by values; getMethod throws if none matches.
     */
    private fun bridge(name: String, vararg values: Class<*>) =
        Animatable::class.java.getMethod(name, Animatable::class.java, *values)
}
