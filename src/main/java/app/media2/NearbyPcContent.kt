/*
 * Draws a sheet for picking a nearby PC from state holders that the caller owns. The class reads
 * searching, errorMessage and pcs but never writes them. Its only write is to scanRequest, and
 * selection and closing go back through the two callbacks. At most one status line shows:
 * searching wins over an error, and an error wins over the empty-list hint.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class NearbyPcContent(
    private val onClose: () -> Unit,
    private val searching: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val pcs: MutableState<List<MediaItem2>>,
    private val onSelect: (MediaItem2) -> Unit,
    private val scanRequest: MutableIntState,
) {
    @Composable
    fun Content() {
        // The background is chosen from SyncUtils.isDarkTheme each time this composes: near-black
        // when dark, white otherwise.
        Surface(color = Color(if (SyncUtils.isDarkTheme) 0xFF191919 else 0xFFFFFFFF)) {
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text("Create subtitles on a nearby Ray PC")
                Text("Only this video's extracted audio goes to the PC you choose. Ray Cloud is not used.")
                // Searching is checked first, so an old error stays hidden while a new search
                // runs.
                if (searching.value) {
                    Text("Looking for PCs on this network\u2026")
                } else if (errorMessage.value != null) {
                    // The state is read a second time here without a smart cast, so the
                    // empty-string fallback satisfies Text's non-null parameter.
                    Text(errorMessage.value ?: "")
                } else if (pcs.value.isEmpty()) {
                    Text("No Ray PC with Nearby processing is available on this network. Open Ray on your PC and enable Nearby processing.")
                }
                // The buttons are drawn whatever the status, so a list already loaded stays
                // selectable during a new search or after an error.
                for (pc in pcs.value) {
                    Button(onClick = { onSelect(pc) }, modifier = Modifier.fillMaxWidth()) {
                        Text(pc.name)
                    }
                }
                // Bumping the request counter starts a new search for PCs.
                TextButton(onClick = { scanRequest.intValue += 1 }) {
                    Text("Search again")
                }
                // Cancel only calls onClose and leaves every state holder unchanged.
                TextButton(onClick = onClose) {
                    Text("Cancel")
                }
            }
        }
    }
}
