package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The language directory as the subtitle coverage card reads it. */
typealias CatalogueState = RayLanguageDirectoryState

/**
 * A settings line: a label and its value, below it or, with [trailingOn], at the row's end.
 * [emphasized] draws the value in the accent colour, [copyable] lets it be selected and copied, and
 * [showDivider] draws a divider under the row.
 */
@Composable
fun infoRow(
    title: String,
    value: String,
    showDivider: Boolean = false,
    emphasized: Boolean = false,
    copyable: Boolean = false,
    trailingOn: Boolean = false,
) {
    val valueColor = if (emphasized) SyncUtils.accentColor() else SyncUtils.textColor()
    val valueText: @Composable () -> Unit = {
        if (copyable) {
            SelectionContainer { Text(value, color = valueColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold) }
        } else {
            Text(value, color = valueColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
    }
    val label: @Composable () -> Unit = {
        Text(translate(title), color = SyncUtils.secondaryTextColor(), fontSize = 14.sp)
    }
    Column(Modifier.fillMaxWidth()) {
        if (trailingOn) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                label()
                valueText()
            }
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                label()
                valueText()
            }
        }
        if (showDivider) {
            HorizontalDivider(Modifier.padding(top = 10.dp), color = SyncUtils.outlineColor())
        }
    }
}
