package text

import androidx.compose.ui.text.font.FontWeight

/** The weights of the buttons' labels and of the titles in the merged contents (ComposeContent). */
object FontWeights {
    val labelWeight: FontWeight = FontWeight.Medium
    val titleWeight: FontWeight = FontWeight.SemiBold
}
