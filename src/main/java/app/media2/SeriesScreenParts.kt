package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The names the series screens (SeasonScreen, EpisodeListContent) use: the episode type, the
// theme colours, the series header fields, the close and retry buttons and one episode's row.

internal typealias RayEpisode = RaySeriesEpisode

val RayBackground: Color get() = SyncUtils.backgroundColor()
val RayTextPrimary: Color get() = SyncUtils.textColor()
val RayTextSecondary: Color get() = SyncUtils.secondaryTextColor()

/** A row of controls the D-pad enters and leaves as one group. */
fun Modifier.focusSection(): Modifier = focusGroup()

/** A series' category: its group. */
val RayChannel.category: String get() = genre

/** The line under a series' name besides its category: the provider's rating, when it gave one. */
val RayChannel.subtitle: String? get() = rating?.trim()?.takeUnless { it.isEmpty() || it == "null" }?.let { "\u2605 $it" }

/** A series' picture: its provider's cover. */
val RayChannel.imageUrl: String? get() = logoUrl

/** A series' description: its provider's plot. */
val RayChannel.description: String get() = plot

/** The translation of [source] with each `{name}` filled in from [args]. */
@Composable
fun localized(source: String, vararg args: Pair<String, Any?>): String =
    localizeFormat(source, *args.map { (name, value) -> name to value.toString() }.toTypedArray())

/** The close button of a full-screen panel at the given size; a selected one is outlined in the accent colour. */
@Composable
fun CloseButton(onClick: () -> Unit, size: Dp, cornerRadius: Dp, selected: Boolean, contentDescription: String) {
    val outline = if (selected) Modifier.border(2.dp, SyncUtils.accentColor(), RoundedCornerShape(cornerRadius)) else Modifier
    CloseButton(onClick, outline, size, cornerRadius, contentDescription = contentDescription)
}

@Composable
fun RayButton(onClick: () -> Unit, shape: Shape, containerColor: Color, content: @Composable RowScope.() -> Unit) {
    Button(
        onClick = onClick,
        shape = shape,
        colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = Color.White),
        content = content,
    )
}

/** One episode: its S01E02 label and name, its length, and the start of its plot; highlighted while focused. */
@Composable
internal fun EpisodeRow(episode: RayEpisode, onClick: () -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    val shape = RoundedCornerShape(12.dp)
    Row(
        Modifier.fillMaxWidth()
            .background(if (focused) Color.White.copy(alpha = 0.22f) else Color.White.copy(alpha = 0.08f), shape)
            .border(2.dp, if (focused) SyncUtils.accentColor() else Color.Transparent, shape)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(episode.label, color = RayTextSecondary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(episode.name, color = RayTextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            episode.plot?.takeUnless { it.isBlank() }?.let {
                Text(it, color = RayTextSecondary, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
        episode.duration?.takeUnless { it.isBlank() }?.let { Text(it, color = RayTextSecondary, fontSize = 14.sp) }
    }
}
