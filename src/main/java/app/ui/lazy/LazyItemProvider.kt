/*
 * Adapts an ItemsSource and a SlotCache to the lazy layout item provider interface. Each
 * overridden member forwards to a plain method: the count comes from the source's interval list,
 * keys and indices come from the slot cache, and content types come from the source. Item composes
 * each entry inside a restartable group. That group skips work when the index, the key and the
 * provider report no change, and otherwise wraps the entry in a pinnable item tied to the owner's
 * pinned items. Equality depends on the source alone.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui.lazy

import app.cache.SlotCache
import app.media2.w2_2
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider as b0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.media2.ComposerCalls

class LazyItemProvider(
    val owner: LazyItemState,
    val itemSource: ItemsSource,
    val slotTable: SlotCache,
) : b0_2 {
    override val itemCount: Int get() = a()

    override fun getKey(index: Int): Any = b(index)

    override fun getContentType(index: Int): Any? = c(index)

    @Composable
    override fun Item(index: Int, key: Any) = d(index, key, currentComposer, 0)

    override fun getIndex(key: Any): Int = e(key)

    fun a(): Int = itemSource.intervals().size

    fun b(index: Int): Any {
        val s = slotTable.keyAt(index)
        // When the cache holds no key for this index, the source's default key is used, so a null
        // from the cache is never returned.
        return if (s == null) itemSource.defaultKey(index) else s
    }

    fun c(index: Int): Any? = itemSource.contentType(index)

    fun d(index: Int, key: Any, composer: androidx.compose.runtime.Composer, changed: Int) {
        val composerImpl = composer
        composerImpl.startRestartGroup(1493551140)
        // Change flags for the index, the key and this provider
        val dirty = (if (composerImpl.changed(index)) 4 else 2) or changed or
            (if (composerImpl.changedInstance(key)) 32 else 16) or
            (if (composerImpl.changed(this)) 256 else 128)
        // Worked case: with changed 0 and all three unchanged, dirty is 2 or 16 or 128 = 146, and
        // 146 and 0x93 is still 146, so the first argument is false and the group may be skipped.
        if (composerImpl.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            // The final flags move the key's bits (32/16) down to 4/2 and the index's bits (4/2)
            // up to 32/16, which matches the key-then-index argument order.
            ComposerCalls.lazyLayoutPinnableItem(
                key,
                index,
                owner.pinnedItems,
                ComposerCalls.rememberComposableLambda(726189336, true, q1.g_2(this, index, 1), composerImpl, 0),
                composerImpl,
                (dirty shr 3 and 0xe) or 0xc00 or (dirty shl 3 and 0x70)
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
        val scope = composerImpl.endRestartGroup()
        if (scope != null) {
            scope.updateScope(w2_2(this, index, key, changed, 22))
        }
    }

    fun e(key: Any): Int = slotTable.indexOf(key)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LazyItemProvider) return false
        // Owner and slotTable are not compared, so two providers over the same source are equal.
        // hashCode uses that same field so that it stays consistent with equals.
        if (itemSource != other.itemSource) return false
        return true
    }

    override fun hashCode(): Int {
        return itemSource.hashCode()
    }
}
