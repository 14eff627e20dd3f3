package app.media2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The two items SessionListContent (the Studio's subtitle list) adds besides its rows, written
// from its calls: the header and the empty list's item.

/**
 * The Studio subtitle list's header (always its first item): the chosen [language], how far the
 * batch over [items] has come, a bar while [isLoading], and a button per action.
 */
class BatchProgressItem(
    @JvmField val isLoading: Boolean,
    @JvmField val selectedIndex: Int,
    @JvmField val items: ArrayList<MediaItem>,
    @JvmField val language: String,
    @JvmField val onRetry: () -> Any?,
    @JvmField val done: Set<Any?>,
    @JvmField val onSelect: () -> Any?,
    @JvmField val onDismiss: () -> Any?,
    @JvmField val onRefresh: () -> Any?,
) : ListItemBody() {
    override val body: @Composable LazyItemScope.() -> Unit = {
        Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
            Text(language, color = CinemaColors.primaryText(), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // Reading: the index is the item the batch is at, the set the items it has finished.
            Text(
                "${minOf(selectedIndex + 1, items.size)} / ${items.size} \u00b7 ${done.size} ${translate("done")}",
                color = CinemaColors.secondaryText(), fontSize = 12.sp,
            )
            if (isLoading) {
                val fraction = if (items.isEmpty()) 0f else done.size.toFloat() / items.size
                LinearProgressIndicator(progress = { fraction }, modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp))
            }
            Row {
                TextButton(onClick = { onSelect() }) { Text(translate("Select")) }
                TextButton(onClick = { onRetry() }, enabled = !isLoading) { Text(translate("Retry")) }
                TextButton(onClick = { onRefresh() }, enabled = !isLoading) { Text(translate("Refresh")) }
                TextButton(onClick = { onDismiss() }) { Text(translate("Dismiss")) }
            }
        }
    }
}

/**
 * The Studio subtitle list's item when it holds no video (R8 kind 2 of its class, the only kind
 * any file makes): a line saying so and the list's close, [action].
 */
class ComposableItemContent(@JvmField val action: () -> Unit, @JvmField val kind: Int) : ListItemBody() {
    override val body: @Composable LazyItemScope.() -> Unit = {
        Column(Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
            Text(translate("No videos yet"), color = CinemaColors.secondaryText(), fontSize = 14.sp)
            // Reading: the action is the one the rows get as their dismiss, so the empty list offers it as a close.
            TextButton(onClick = action) { Text(translate("Close")) }
        }
    }
}
