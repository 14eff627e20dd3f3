/*
 * Draws the label inside a selection button, with the text taken from kind and the number of items
 * in the selected set. An empty set gives a prompt, and a non-empty set shows its size.
 */
package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class SelectionButtonContent(
    private val kind: Int,
    private val selected: Set<*>,
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(p1: RowScope, p2: Composer, p3: Int) = ComposerCalls.run(p2) {
        when (kind) {
        0 -> {
            // For example, an empty set gives "Groups · All categories", both parts passed through
            // translate, and three entries give "Groups (3)".
            Text(
            text = "${LanguageSettings.translate("Groups", p2)}${if (selected.isEmpty()) " · ${LanguageSettings.translate("All categories", p2)}" else " (${selected.size})"}",
            )
        }
        1 -> {
            // For example, two entries give "Add 2 to playlist".
            Text(
            text = if (selected.isEmpty()) "Add to playlist" else "Add ${selected.size} to playlist",
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            )
        }
        else -> {
            // A single entry reads "Process 1 item", and five read "Process 5 items", so the
            // plural suffix depends only on the size equalling one.
            Text(
            text = if (selected.isEmpty()) "Select media to process"
            else "Process ${selected.size} item${if (selected.size == 1) "" else "s"}",
            fontWeight = FontWeight.SemiBold,
            )
        }
        }
    }
}
