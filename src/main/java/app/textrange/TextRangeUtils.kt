package app.textrange

import androidx.compose.ui.text.TextRange

object TextRangeUtils {
    fun rangesEqual(a: TextRange, b: TextRange): Boolean = a == b
}
