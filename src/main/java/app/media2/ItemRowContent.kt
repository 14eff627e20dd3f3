package app.media2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * A source's row under DatabaseAction kind 0's "All sources" row: the source's label, selected
 * while it is the chosen source, choosing it hands its id on.
 * reading: written from its sibling, the "All sources" row (ComposeLambda6 kind 2: the same
 * ActionButton, the flag its compact form, null for no source), and the rows' key, MappingLambda
 * kind 11's "source:<id>", which makes the items ChannelSources.
 */
internal class ItemRowContent(
    private val items: List<*>,
    private val selectedId: String?,
    private val compact: Boolean,
    private val onSelect: Function1<*, *>,
) : (LazyItemScope, Int, Composer?, Int) -> Unit {
    override fun invoke(lazyItem: LazyItemScope, index: Int, composer: Composer?, changed: Int) = ComposerCalls.run(composer!!) {
        val source = items[index] as ChannelSource
        @Suppress("UNCHECKED_CAST")
        val select = onSelect as (String?) -> Unit
        val onClick = remember(select, source.id) { { select(source.id) } }
        BrowseScreen.ActionButton(null, source.label, source.id == selectedId, compact, Modifier, onClick)
    }
}
