package app.ui.lazy

import app.cache.SlotCache
import app.media2.w2_2
import ui.lazylist.b0_2
import ui.lazylist.y_2

class LazyItemProvider(
    val owner: LazyItemState,
    val itemSource: ItemsSource,
    val slotTable: SlotCache,
) : b0_2 {
    override fun a(): Int = itemSource.intervals().size

    override fun b(index: Int): Any {
        val s = slotTable.keyAt(index)
        // A null cached key falls back to the source's default key for that index, so every index
        // has a key.
        return if (s == null) itemSource.defaultKey(index) else s
    }

    override fun c(index: Int): Any? = itemSource.contentType(index)

    override fun d(index: Int, key: Any, composer: androidx.compose.runtime.Composer, changed: Int) {
        val composerImpl = composer as r2.r_2
        composerImpl.d0(1493551140)
        // Change flags for the index, the key and this provider
        val dirty = (if (composerImpl.d(index)) 4 else 2) or changed or
            (if (composerImpl.h(key)) 32 else 16) or
            (if (composerImpl.f(this)) 256 else 128)
        // 146 is the three "unchanged" flags (2, 16, 128) with bit 0 clear; only that exact
        // pattern lets the body be skipped.
        if (composerImpl.S(dirty and 1, (dirty and 0x93) != 146)) {
            y_2.d(
                key,
                index,
                owner.pinnedItems,
                z2.d_2.e(726189336, q1.g_2(this, index, 1), composerImpl),
                composerImpl,
                (dirty shr 3 and 0xe) or 0xc00 or (dirty shl 3 and 0x70)
            )
        } else {
            composerImpl.V()
        }
        val scope = composerImpl.u()
        if (scope != null) {
            // The restart lambda gets the caller's changed flags, not dirty, so flags are
            // recomputed on restart.
            scope.d = w2_2(this, index, key, changed, 22)
        }
    }

    override fun e(key: Any): Int = slotTable.indexOf(key)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LazyItemProvider) return false
        // Equality and hashCode use only itemSource; providers with different owner or slotTable
        // still compare equal.
        if (itemSource != other.itemSource) return false
        return true
    }

    override fun hashCode(): Int {
        return itemSource.hashCode()
    }
}
