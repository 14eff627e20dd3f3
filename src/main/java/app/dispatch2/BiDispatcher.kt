package app.dispatch2

import androidx.compose.runtime.saveable.SaveableStateRegistry

/**
 * Two-argument lambdas merged into one class, chosen by kind. Kind 0 is SaveableStateHolder's
 * save (its Saver's first half): each composed key's registry saves into the holder's map, which
 * is handed back, or null when it holds nothing.
 */
class BiDispatcher(@JvmField val kind: Int) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val holder = p2 as SaveableStateHolder
                val saved = holder.restored as MutableMap<Any?, Any?>
                holder.entries.forEach { key, registry -> saveRegistry(registry as SaveableStateRegistry, saved, key) }
                return saved.ifEmpty { null }
            }
            else -> throw IllegalArgumentException("BiDispatcher kind $kind")
        }
    }
}
