/*
 * Draws the full-screen programme guide for one channel. The header holds a close button, the
 * title and channel name, a programme count and a back button. Below it is either an empty-state
 * panel or a lazy list whose rows come from FolderListContent. Those rows receive the shared
 * focused-item state, the selection, the focus requester and both date formats. A launched effect
 * runs focusInitialProgramme whenever the channel's cache key, the selection or the programme list
 * changes.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import java.text.SimpleDateFormat

/**
 * Owns no state: the list state, focus requester and both MutableStates are supplied by the caller
 * and shared with focusInitialProgramme and the list rows.
 */
class ProgrammeGuideScreen(
    private val guide: RayChannel,
    private val selection: FocusSelection,
    private val programmes: List<ChannelProgramme>,
    private val initialFocusState: MutableState<*>,
    private val listState: LazyListState,
    private val focusRequester: FocusRequester,
    private val focusedItemState: MutableState<*>,
    private val now: Long,
    private val onBack: () -> Boolean,
    private val timeFormat: SimpleDateFormat,
    private val dayFormat: SimpleDateFormat,
    private val onClose: () -> Unit,
) {

    @Composable
    fun Content() {
        // Changing any of these three keys cancels a running pass and starts a new one; a new now
        // or a new format alone does not re-run it.
        LaunchedEffect(guide.cacheKey, selection, programmes) {
            focusInitialProgramme(programmes, listState, selection, initialFocusState, focusRequester)
        }
        // The 52 dp side and 34 dp vertical padding frame both the header and the list, and 22 dp
        // separates the two.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(SurfaceColor)
                .padding(horizontal = 52.dp, vertical = 34.dp),
            verticalArrangement = Arrangement.spacedBy(22.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().headerRow(),
                horizontalArrangement = Arrangement.spacedBy(18.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CloseButton(onClick = onClose, buttonSize = 52.dp, contentDescription = "Close programme guide")
                // weight(1f) gives the title column only the width left over by the buttons and
                // the count. A long channel name is therefore cut with an ellipsis on one line
                // instead of pushing the other controls away.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    Text(localized("Programme Guide"), color = Cream, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                    Text("${guide.name}  •  Select a programme for details", color = FaintText, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                // Pluralises by count: 1 gives "1 programme", while 0 or 3 give "0 programmes" and
                // "3 programmes". The "Next 24 hours" text is fixed and not computed from now.
                Text("${programmes.size} programme${if (programmes.size == 1) "" else "s"} • Next 24 hours", color = FaintText, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                // onBack is passed here as it is, and the button receives its Boolean result.
                HeaderIconButton(HeaderActionIcon, true, onBack)
            }
            // Programme list
            if (programmes.isEmpty()) {
                // Empty state — friendly message
                Box(
                    modifier = Modifier.fillMaxSize().background(OverlayColor, RoundedCornerShape(18.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The message column is centred in a panel that fills the space the list would
                    // take.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(localized("No upcoming programmes"), color = Cream, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
                        Text(localized("Guide listings are not available for this channel yet."), color = FaintText, fontSize = 15.sp)
                    }
                }
            } else LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(6.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // One row a programme: selecting the one on air watches the channel (onBack), any
                // other opens or closes its details; selection takes the focus.
                @Suppress("UNCHECKED_CAST")
                FolderListContent(
                    programmes, now, { onBack() }, focusedItemState as MutableState<Any?>, selection, focusRequester,
                    dayFormat, timeFormat,
                ).invoke(this)
            }
        }
    }
}
