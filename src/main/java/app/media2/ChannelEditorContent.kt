/*
 * Renders a full-screen editor for choosing the channel shown in one tile: a header with a title,
 * a subtitle and a Cancel chip, then a search field, then a four-column grid whose items come from
 * channelEditorItems. All state lives in MutableState holders owned by the caller. This composable
 * reads tileChannels, writes filterText and editingTile, and passes the rest of the shared state
 * through to the grid items.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

@Composable
fun ChannelEditorContent(
    channels: ArrayList<CachedChannelEntry>,
    onSelect: (Int, CachedChannelEntry, Boolean) -> Unit,
    scope: CoroutineScope,
    repo: RayApiClient,
    tile: Int,
    tileChannels: MutableState<List<Any?>>,
    editingTile: MutableState<Int?>,
    filterText: MutableState<String>,
    currentId: MutableState<Any?>,
    pendingChannel: MutableState<Any?>,
    playable: MutableState<Any?>
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(if (Settings.isLightTheme) Color(0xFF111111) else Color(0xFFF6F7FA))
            .padding(42.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // tile is a zero-based index into tileChannels, so it must be in range or this
                // throws. An empty slot (null) gives "Add channel", and a filled one gives
                // "Replace channel".
                val text = if (tileChannels.value[tile] == null) "Add channel" else "Replace channel"
                Text(
                    text = text.loc(),
                    color = if (Settings.isLightTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold
                )
                // The subtitle shows tile + 1, so tile 0 is displayed as tile 1.
                Text(
                    text = "Choose a channel for tile {number}".loc("number" to tile + 1),
                    color = if (Settings.isLightTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
                    fontSize = 14.sp
                )
            }
            // Cancel only sets editingTile to null. filterText is left as it is, so the search
            // text is still there the next time the editor opens.
            ActionChip(
                text = "Cancel",
                enabled = true,
                onClick = { editingTile.value = null }
            )
        }
        // Each edit is written straight into filterText. This composable only stores the text and
        // does not pass it to channelEditorItems.
        OutlinedTextField(
            value = filterText.value,
            onValueChange = { filterText.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Search channels".loc()) },
            singleLine = true,
            colors = editorFieldColors()
        )
        // weight(1f) lets the grid take whatever height is left below the header and the search
        // field.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The selection callback, the repository and every shared state holder are passed
            // through, so the item code can update the tile and playback state itself.
            channelEditorItems(
                channels,
                onSelect,
                scope,
                repo,
                tile,
                editingTile,
                currentId,
                tileChannels,
                pendingChannel,
                playable
            )
        }
    }
}
