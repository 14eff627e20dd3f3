package app.text

import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import app.textvalue.TextInsert

/**
 * A text field's hardware-key handling (ReceiverFunction's last kind): typed characters, with a
 * pending dead key combined into the next one, are inserted; other keys go through [keyMapping].
 */
abstract class TextKeyHandler {
    /** The composition in progress; typing ends it. */
    class Composition {
        @JvmField var pending: Any? = null
    }

    class DeadKeyCombiner {
        @JvmField var deadKey: Int? = null
    }

    class LayoutState {
        @JvmField var layout: TextLayoutResult? = null

        fun snapshot(): TextLayoutResult? = layout
    }

    class EditFlags {
        @JvmField var changed = false
    }

    /** A key's command; one that edits text runs only on an editable field. */
    interface KeyCommand {
        val editsText: Boolean
    }

    fun interface KeyMapping {
        fun map(event: android.view.KeyEvent): KeyCommand?
    }

    @JvmField val composition = Composition()
    @JvmField val deadKeyCombiner = DeadKeyCombiner()
    @JvmField val layoutState = LayoutState()
    abstract val editable: Boolean
    abstract val keyMapping: KeyMapping
    abstract val value: TextFieldValue
    abstract val mapping: OffsetMapping
    abstract val onValueChange: (TextFieldValue) -> Unit
    abstract val editFlags: EditFlags?

    abstract fun applyCommands(commands: List<TextInsert>)
}
