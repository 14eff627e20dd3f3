package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Language
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// The names ComposeLambda6 (kinds 5 and 6) and LanguageListItem call that no file holds, written
// from those calls.

/** A video's picture (the library's thumbnail) with the part watched as a bar along its foot. */
@Composable
fun MediaThumbnail(item: MediaItem, progress: Float?, modifier: Modifier) {
    Box(modifier) {
        videoThumbnail(item, Modifier.fillMaxSize())
        if (progress != null) {
            Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(3.dp).background(Color.White.copy(alpha = 0.3f))) {
                Box(Modifier.fillMaxWidth(progress).fillMaxHeight().background(Color(0xFF107EF2)))
            }
        }
    }
}

/** Where a video comes from, as the TV's source column shows it: its origin's label and icon. */
fun sourceBadge(item: MediaItem): TvProvider = TvProvider(
    item.kind.name.lowercase(),
    item.kind.label,
    when (item.kind) {
        ItemOrigin.Local -> Icons.Filled.Download
        ItemOrigin.Network -> Icons.Filled.Folder
        ItemOrigin.Streaming -> Icons.Filled.Language
    },
)

/** The line's second part beside a video's subtitle: its quality, as AppUtils' rows show it. */
val MediaItem.details: String
    get() = quality

/** The dialog's content (ComposeLambda6's last kind): the What's New catalogue. */
typealias DialogModel = WhatsNewCatalog

/** The dialog's body: the catalogue's entries for [platform] and Done, larger on the TV. */
@Composable
fun DialogBody(isTv: Boolean, model: DialogModel, platform: String, onDismiss: () -> Unit) =
    WhatsNewContent(model, platform, onDismiss, isTv)

/** A video's row of the TV list: ComposeLambda6 kind 5 (picture, title, dates, source), clickable. */
@Composable
fun SubtitleSearchField(item: MediaItem, active: Boolean, duration: Long?, story: ProgressInfo?, onClick: () -> Unit, modifier: Modifier) {
    val content = remember(item, story, duration, active) { ComposeLambda6(item, story, duration, active) }
    Box(modifier.clickable(onClick = onClick)) { content(null) }
}
