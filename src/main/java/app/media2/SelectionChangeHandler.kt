/*
 * Handles a selection change in one of two modes. Mode 0 puts a MediaItem at the front of the
 * list, switches the source to Network and notifies. Any other mode stores a TextFieldValue and
 * notifies only when its text differs from the last recorded text.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class SelectionChangeHandler(
    private val onChanged: (Any) -> Unit,
    private val itemsState: MutableState<Any?>,
    private val sourceState: MutableState<Any?>,
    private val mode: Int
) {
    operator fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val item = value as MediaItem
                val updated = listOf(item) + (itemsState.value as List<MediaItem>)
                // distinctBy keeps the first occurrence, so the new item replaces any older one
                // with the same id and moves to the front.
                itemsState.value = updated.distinctBy(MediaItem::id)
                sourceState.value = MediaSourceKind.Network
                onChanged(item)
            }
            else -> {
                val fieldValue = value as TextFieldValue
                itemsState.value = fieldValue
                // Changes that only move the cursor or selection leave the text equal, so no
                // notification is sent.
                val unchanged = (sourceState.value as String?) == fieldValue.text
                sourceState.value = fieldValue.text
                if (!unchanged) {
                    onChanged(fieldValue.text)
                }
            }
        }
    }
}
