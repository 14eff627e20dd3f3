package app.media2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Kind 0 fills the phone list; any other kind reacts to a text field's focus change.
class PhoneListContent(
    private val source: Any?,
    private val listState: Boolean,
    private val scope: Boolean,
    private val callback: Any?,
    private val keys: Any?,
    private val firstMap: Any?,
    private val secondMap: Any?,
    private val text: Any?,
    private val target: Any?,
    private val listener: Any?,
    private val kind: Int
) : (Any?) -> Unit {
    /**
     * Each Any? field has a different type per kind. A wrong argument fails at these casts, or for
     * generic collections only when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(owner: Any?) {
        if (kind == 0) {
            val rows = source as List<PhoneListEntry>
            val onAction = callback as () -> Unit
            val selectedKeys = keys as Set<*>
            val firstLookup = firstMap as Map<*, *>
            val secondLookup = secondMap as Map<*, *>
            val currentKey = text as String
            val focusTarget = target as androidx.compose.ui.focus.FocusRequester
            val onSelect = listener as Function1<*, *>
            val listScope = owner as LazyListScope
            // Row ids must be unique, because Compose rejects duplicate keys in a lazy list.
            listScope.items(rows, key = { it.id }) { row ->
                PhoneListRow(row, scope, onAction, selectedKeys, firstLookup, secondLookup, currentKey, focusTarget, onSelect)
            }
            // The footer is added after all rows, and only when listState is true.
            if (listState) listScope.item { PhoneListFooter() }
        } else {
            val fieldState = source as y1.s0_2
            val inputService = callback as s4.x_2
            val fieldValue = keys as s4.w
            val fieldOptions = firstMap as s4.j
            val fieldMapping = secondMap as s4.p_2
            val selection = text as j2.o1_2
            val coroutineScope = target as CoroutineScope
            val requester = listener as v1.a_2
            val focusState = owner as androidx.compose.ui.focus.FocusState
            // Nothing happens unless focus actually changes, so repeated callbacks with the same
            // focus are ignored.
            if (fieldState.b() != focusState.b()) {
                // The new focus is stored first so that fieldState.b() below reads the updated
                // value.
                fieldState.f.value = focusState.b()
                if (fieldState.b() && listState && !scope) {
                    y1.n0_2.z(inputService, fieldState, fieldValue, fieldOptions, fieldMapping)
                } else {
                    y1.n0_2.q(fieldState)
                }
                if (focusState.b()) {
                    val layoutResult = fieldState.d()
                    // Before the field has a layout result, no reveal is launched.
                    if (layoutResult != null) {
                        coroutineScope.launch { revealSelection(requester, fieldValue, fieldState, layoutResult, fieldMapping) }
                    }
                }
                if (!focusState.b()) {
                    selection.g(null)
                }
            }
        }
    }
}
