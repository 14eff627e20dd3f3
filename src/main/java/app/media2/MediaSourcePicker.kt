package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The media source list's header parts: where the videos come from, and how they are laid out.

/**
 * Where the listed videos come from: the library's sources. The first commit's grid content
 * (PlaylistGridContent) hands one state to this header and to its empty item (ComposeSlotLambda
 * kind 3, which reads the favourites, history and network sources), so they are one type.
 */
typealias MediaSourceKind = LibrarySource

/** The videos as tiles or as a list. */
enum class LayoutMode {
    Tiles,
    List,
}

/** A saved network folder, as the folder list shows it. */
typealias SavedFolder = ItemValue

val TextMuted: Color get() = SyncUtils.mutedTextColor()
val FieldSurface: Color get() = SyncUtils.fieldColor()
val FieldBorder: Color get() = SyncUtils.outlineColor()
val AccentSurface: Color get() = SyncUtils.accentColor().copy(alpha = 0.24f)

/** One tab a source kind; the selected one shows how many items the list holds. */
@Composable
fun SourceKindTabs(selected: MediaSourceKind, count: Int, onSelect: (MediaSourceKind) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        for (kind in MediaSourceKind.entries) {
            val isSelected = kind == selected
            Box(
                modifier = Modifier.height(34.dp)
                    .clip(CircleShape)
                    .background(if (isSelected) SyncUtils.accentColor() else FieldSurface)
                    .semantics { this.selected = isSelected; role = Role.Tab }
                    .clickable { onSelect(kind) }
                    .padding(horizontal = 14.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = localized(kind.label) + if (isSelected) " ($count)" else "",
                    color = if (isSelected) SyncUtils.onAccentColor() else TextPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
            }
        }
    }
}

/** A layout toggle: the first commit's icon button for it, AppUtils.LabeledImageRow (blue while in use). */
@Composable
fun LayoutToggleButton(icon: ImageVector, description: String, selected: Boolean, onClick: () -> Unit) =
    AppUtils.LabeledImageRow(icon, description, selected, onClick, androidx.compose.runtime.currentComposer, 0)
