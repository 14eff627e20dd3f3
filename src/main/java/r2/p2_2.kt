package r2

import androidx.compose.foundation.text.TextFieldScrollerPosition

/**
 * R8-merged one-argument lambda of this package (R8 named it so); only the kind a first-commit file
 * names is written. Kind 13 (SettingsContentLambda's default kind, foundation's textFieldScrollable):
 * a scroll delta moves the text field's offset within 0..maximum and answers the part consumed.
 */
class p2_2(private val kind: Int, private val captured: Any?) : (Float) -> Float {
    override fun invoke(delta: Float): Float = when (kind) {
        13 -> {
            val position = captured as TextFieldScrollerPosition
            val newOffset = position.offset + delta
            val consumed = when {
                newOffset > position.maximum -> position.maximum - position.offset
                newOffset < 0f -> -position.offset
                else -> delta
            }
            position.offset += consumed
            consumed
        }
        else -> throw IllegalStateException("p2_2 kind $kind is not written")
    }
}
