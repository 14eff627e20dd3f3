package app.editing

import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue

/**
 * The field's text and selection while a mapped key command edits them (the text key handler's
 * buffer): starts from [value]; the command moves [selection] and changes [text].
 */
class TextFieldController(
    value: TextFieldValue,
    @JvmField val mapping: OffsetMapping,
    @JvmField val layout: TextLayoutResult?,
    @JvmField val composition: Any?,
) {
    var text: String = value.text
    var selection: TextRange = value.selection
}
