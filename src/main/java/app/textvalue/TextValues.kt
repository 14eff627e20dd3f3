package app.textvalue

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Text typed into a field, with the cursor's place after it (1: after the text). */
data class TextInsert(val text: String, val newCursorPosition: Int)

/** TextFieldValue.copy with R8's mask: text and selection given, the composition kept. */
object NodeCoordinator2 {
    fun copy(value: TextFieldValue, text: String, selection: TextRange, mask: Int): TextFieldValue =
        value.copy(text = text, selection = selection)
}
