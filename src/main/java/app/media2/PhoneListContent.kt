/*
 * Eleven untyped slots are reused by position, so the meaning of each slot and its cast type
 * depend on kind, and a wrong type throws ClassCastException inside invoke. Kind 0 reads the slots
 * as rows, lookups and callbacks and adds keyed rows to a LazyListScope, plus an optional footer.
 * Any other kind reads them as text-field state. It reacts to a FocusState by storing the focus
 * flag, then opening or closing the IME session through the two private helpers, and then
 * scrolling the selection end into view or deselecting.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.bringSelectionEndIntoView
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.TextFieldDelegate
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputService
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
            // Each row's id is its key. Compose's lazy list rejects keys used twice, so duplicate
            // ids throw.
            listScope.items(rows, key = { it.id }) { row ->
                PhoneListRow(row, scope, onAction, selectedKeys, firstLookup, secondLookup, currentKey, focusTarget, onSelect)
            }
            // The footer is added after the last row, only when the first Boolean slot is true.
            if (listState) listScope.item { PhoneListFooter() }
        } else {
            val fieldState = source as LegacyTextFieldState
            val inputService = callback as TextInputService
            val fieldValue = keys as TextFieldValue
            val fieldOptions = firstMap as ImeOptions
            val fieldMapping = secondMap as OffsetMapping
            val selection = text as TextFieldSelectionManager
            val coroutineScope = target as CoroutineScope
            val requester = listener as BringIntoViewRequester
            val focusState = owner as androidx.compose.ui.focus.FocusState
            // Nothing happens unless the focus really changed, so repeated callbacks with the same
            // focus cause no work.
            if (fieldState.hasFocus != focusState.isFocused) {
                // The new focus is stored first so that fieldState.hasFocus below reads the updated
                // value.
                fieldState.hasFocus = focusState.isFocused
                // A session is opened only when focused, listState is true and scope is false. For
                // example, focused with listState true and scope true goes to endInputSession.
                if (fieldState.hasFocus && listState && !scope) {
                    startInputSession(inputService, fieldState, fieldValue, fieldOptions, fieldMapping)
                } else {
                    endInputSession(fieldState)
                }
                if (focusState.isFocused) {
                    val layoutResult = fieldState.layoutResult
                    if (layoutResult != null) {
                        // bringSelectionEndIntoView is a suspend call, so it runs in the given
                        // scope. It is skipped while the field has no layout result.
                        coroutineScope.launch { requester.bringSelectionEndIntoView(fieldValue, fieldState.textDelegate, layoutResult.value, fieldMapping) }
                    }
                }
                if (!focusState.isFocused) {
                    // Losing focus clears any selection the manager holds.
                    selection.deselect(null)
                }
            }
        }
    }
}

// Kind 1 is foundation's text-field focus callback; these are the library's private
// `startInputSession`/`endInputSession` it calls (y1.n0_2.z/q), in the library's internal calls.
private fun startInputSession(service: TextInputService, state: LegacyTextFieldState, value: TextFieldValue, options: ImeOptions, mapping: OffsetMapping) {
    // The session returned by onFocus is kept in the state, and endInputSession later reads it.
    state.inputSession = TextFieldDelegate.onFocus(service, value, state.processor, options, state.onValueChange, state.onImeActionPerformed)
    // Reads made here are not recorded by the current snapshot observer, so this work adds no
    // state dependencies.
    Snapshot.withoutReadObservation {
        // If any one of layout, session or coordinates is missing, the focused rectangle is not
        // reported.
        val layoutResult = state.layoutResult ?: return@withoutReadObservation
        val session = state.inputSession ?: return@withoutReadObservation
        val coordinates = state.layoutCoordinates ?: return@withoutReadObservation
        TextFieldDelegate.notifyFocusedRect(value, state.textDelegate, layoutResult.value, coordinates, session, state.hasFocus, mapping)
    }
}

private fun endInputSession(state: LegacyTextFieldState) {
    // onBlur runs only when a session exists. Nulling it afterwards makes a second call do
    // nothing.
    state.inputSession?.let { TextFieldDelegate.onBlur(it, state.processor, state.onValueChange) }
    state.inputSession = null
}
