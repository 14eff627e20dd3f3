package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The names ListItemContent.java's rows call that no file held, written from its calls. Its row
// kinds are read from the lists their makers key: kind 1's rows are saved sources (CatalogueContent
// keys them "source:<id>", MappingLambda kind 17), kind 2's series episodes (LazyListContent2 kind 0
// keys them by SeriesEpisode::id), kind 3's and the last kind's videos (LazyListContent2 hands them to
// a (MediaItem) -> Unit). A reading: the first commit names the rows' classes nowhere else.

/** A source row's press: hands the [target] to the list's [callback]. */
class ItemCallback(private val callback: (Any?) -> Any?, private val target: Any?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = callback(target)
}

/** An episode card's press: hands the [item] to the list's [callback]. */
class CardCallback(private val callback: (Any?) -> Any?, private val item: Any?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = callback(item)
}

/** A video card's (kind 0) or row's (kind 1) press: hands the [entry] to the list's [callback]. */
class EntryCallback(private val callback: (Any?) -> Any?, private val entry: Any?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = callback(entry)
}

object ActionRows {
    /** A row that runs [onClick]: its [label] (in the accent colour while [selected]) after its [icon]. */
    @JvmStatic
    @Composable
    fun ActionRow(label: String, selected: Boolean, modifier: Modifier = Modifier, icon: ImageVector? = null, onClick: () -> Unit) {
        Row(
            modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (icon != null) Icon(icon, null)
            Text(label, color = if (selected) SyncUtils.accentColor() else SyncUtils.textColor(), fontSize = 15.sp)
        }
    }
}

object EntryViews {
    /** A video's row: the library's list row (MediaItemSlot) without its source line or Play button. */
    @JvmStatic
    @Composable
    fun EntryRow(entry: MediaItem, onClick: () -> Unit) = MediaItemSlot(entry, false, false, {}, onClick)
}

/**
 * One-argument selectors by kind: LazyListContent2's key of a video row (kinds 23 and 24, its id; a
 * reading, as its rows above) and MultiCaseLambda kind 7's QR code text (kind 4: the scanner's raw
 * value, which the ML Kit stand-in hands over as the text itself).
 */
class KeySelectorLambda(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = if (kind == 4) item as String else (item as MediaItem).id
}
