package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The pieces of the add-source form (PortalSourceScreen) and the sources screen: the import
// progress, the failed-import banner, the source type chips and the field colours.

/** A provider import's progress as the importers publish it (section, counts, categories). */
typealias ImportStatus = RayProviderImportProgress

typealias ProviderImportProgress = RayProviderImportProgress

/**
 * What an import has done so far: the section and its count (of the total when the provider
 * gave one), the channels imported in all, and the categories read. Before the first report it
 * says how long the import has run.
 */
@Composable
internal fun ProgressContent(status: ImportStatus?, fallbackProgress: Long) {
    val secondary = Color(if (isDarkTheme) 0xFF9BA0A8 else 0xFF55585F)
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        if (status == null) {
            Text(localizedString("Importing channels…"), color = SyncUtils.textColor(), fontSize = 15.sp, fontWeight = FontWeight.Medium)
            Text("${(fallbackProgress / 1000L).coerceAtLeast(0L)} s", color = secondary, fontSize = 13.sp)
        } else {
            val section = status.section.ifBlank { localizedString("Channels") }
            val count = status.sectionTotal?.let { "${status.sectionImported} / $it" } ?: "${status.sectionImported}"
            Text("$section: $count", color = SyncUtils.textColor(), fontSize = 15.sp, fontWeight = FontWeight.Medium)
            Text("${localizedString("Imported")}: ${status.imported}", color = secondary, fontSize = 13.sp)
            if (status.categories > 0) {
                Text("${localizedString("Categories")}: ${status.categories}", color = secondary, fontSize = 13.sp)
            }
        }
    }
}

/** The outcome of the last import above the form: its message, in the alert colour when it failed. */
@Composable
internal fun ImportErrorBanner(result: ImportResult) {
    val color = if (result.success) SyncUtils.accentColor() else SyncUtils.alertColor()
    Box(
        Modifier.fillMaxWidth()
            .background(color.copy(alpha = 0.12f), RoundedCornerShape(12.dp))
            .border(1.dp, color, RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
    ) {
        Text(localizedString(result.message), color = SyncUtils.textColor(), fontSize = 14.sp)
    }
}

/** One source type to pick: filled in the accent colour while selected. */
@Composable
internal fun SourceTypeChip(label: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val shape = RoundedCornerShape(12.dp)
    Box(
        modifier.height(42.dp)
            .background(if (selected) SyncUtils.accentColor() else SyncUtils.containerColor(), shape)
            .border(1.dp, if (selected) SyncUtils.accentColor() else SyncUtils.outlineColor(), shape)
            .semantics { this.selected = selected }
            .clickable(role = Role.Tab, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            localizedString(label),
            color = if (selected) SyncUtils.onAccentColor() else SyncUtils.textColor(),
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}

/** The add-source fields in the theme's field, outline, text and accent colours. */
@Composable
internal fun portalFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = SyncUtils.textColor(),
    unfocusedTextColor = SyncUtils.textColor(),
    focusedContainerColor = SyncUtils.fieldColor(),
    unfocusedContainerColor = SyncUtils.fieldColor(),
    focusedBorderColor = SyncUtils.accentColor(),
    unfocusedBorderColor = SyncUtils.outlineColor(),
    focusedLabelColor = SyncUtils.accentColor(),
    unfocusedLabelColor = SyncUtils.secondaryTextColor(),
    focusedPlaceholderColor = SyncUtils.secondaryTextColor(),
    unfocusedPlaceholderColor = SyncUtils.secondaryTextColor(),
    cursorColor = SyncUtils.accentColor(),
)

/** The password as typed while shown, masked otherwise. */
fun passwordTransformation(visible: Boolean): VisualTransformation =
    if (visible) VisualTransformation.None else PasswordVisualTransformation()
