@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package q1

import androidx.compose.foundation.lazy.grid.LazyGridItemScopeImpl
import androidx.compose.runtime.Composer
import app.ui.lazy.LazyItemProvider

/**
 * R8's merged composable content lambdas under this name; kind 1 is a lazy grid item's content
 * (LazyItemProvider.d): the interval holding [second] draws its item in the grid's item scope.
 */
class g_2(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        val provider = first as LazyItemProvider
        val index = second as Int
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            provider.itemSource.withInterval(index) { localIndex, content ->
                (content.item as (Any?, Any?, Any?, Any?) -> Any?).invoke(LazyGridItemScopeImpl, localIndex, composer, 0)
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
