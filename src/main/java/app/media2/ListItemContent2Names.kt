package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape

// Names ListItemContent2 uses that no file holds, written from its own calls.

/**
 * The else kind's rows are a series' episodes (Reading: its rows pair with kind 1's season chips, drawn by
 * TvCardRenderer's season branch; each shows a badge 76 wide, a title, two detail lines joined by " • " and "Play",
 * which RaySeriesEpisode fills as its S01E02 label, name, length and plot).
 */
internal typealias PlayableItem = RaySeriesEpisode

/** An episode's badge: its S01E02 label. */
internal fun RaySeriesEpisode.badge(): String = label

/** An episode's title: its name. */
internal val RaySeriesEpisode.title: String get() = name

/** An episode's first detail: its length, empty when the provider gave none (blank details are left out). */
internal val RaySeriesEpisode.primaryDetail: String get() = duration.orEmpty()

/** An episode's second detail: its plot, empty when the provider gave none. */
internal val RaySeriesEpisode.secondaryDetail: String get() = plot.orEmpty()

/** The TV surface (SwitchRenderer's ClickableSurface) in the compiled form ListItemContent2 kind 1 calls. */
object SurfaceComponents {
    /**
     * Reading: the surface's twelve parameters in order, then the composer, its changed flags and [defaults], the
     * mask of the parameters left at the surface's own defaults (taken as SwitchRenderer gives them); colours come as
     * a Color or its packed Long.
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    @JvmStatic
    fun ClickableSurface(
        onClick: () -> Unit, onLongClick: (() -> Unit)?, modifier: Modifier?, enabled: Boolean, shape: Shape?,
        containerColor: Any, focusedContainerColor: Any, focusedScale: Float, focusedBorderColor: Any, borderColor: Color?,
        onFocusChange: ((androidx.compose.ui.focus.FocusState) -> Unit)?, content: Any,
        composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) {
        fun given(bit: Int) = defaults and (1 shl bit) == 0
        fun color(value: Any) = value as? Color ?: Color((value as Long).toULong())
        ComposerCalls.run(composer) {
            ClickableSurface(
                onClick,
                if (given(1)) onLongClick else null,
                if (given(2)) modifier ?: Modifier else Modifier,
                if (given(3)) enabled else true,
                if (given(4) && shape != null) shape else RoundedCornerShape(SurfaceCornerRadius),
                if (given(5)) color(containerColor) else Color(if (isDarkTheme) 0xFF191919 else 0xFFFFFFFF),
                if (given(6)) color(focusedContainerColor) else Color(if (isDarkTheme) 0xFF3C3C3F else 0xFFDCDCDD),
                if (given(7)) focusedScale else 1.02f,
                if (given(8)) color(focusedBorderColor) else Color.Transparent,
                if (given(9)) borderColor else null,
                if (given(10)) onFocusChange else null,
                content as @Composable androidx.compose.foundation.layout.BoxScope.() -> Unit,
            )
        }
    }
}

/**
 * Kind 0's row: a source record's panel (Reading: DispatchFunction22 kind 8 restarts the same merged ChannelPanel
 * over a ChannelSource; a SourceRecord holds only its id and sync state to show, so the row shows those; a click runs
 * [onClick], which picks the record).
 */
@Suppress("UNUSED_PARAMETER")
fun BrowseScreen.ChannelPanel(record: SourceRecord, modifier: Modifier?, onClick: () -> Any?, composer: Composer, changed: Int) =
    ComposerCalls.run(composer) {
        Column((modifier ?: Modifier).fillMaxWidth().clickable { onClick() }.padding(horizontal = 16.dp, vertical = 8.dp)) {
            Text(record.id, style = MaterialTheme.typography.titleSmall)
            Text(translate(record.syncState), style = MaterialTheme.typography.bodySmall)
        }
    }
