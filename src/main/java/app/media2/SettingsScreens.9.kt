package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

const val PlainActionsPrimary = "Your Ray Plan"
const val LabelSubtitles = "Subtitles"

@Composable
fun RayTabBar(
    selected: Boolean,
    state: TabBarState,
    controller: TabBarController,
    onTabSelected: (Int) -> Unit,
    onBackClick: () -> Unit,
    onSearchClick: () -> Unit,
    onAccountClick: () -> Unit
) {
    RayTabContentRow(selected = selected) {
        RayTabBarItems(
            selected = selected,
            onAccountClick = onAccountClick,
            onSearchClick = onSearchClick,
            controller = controller,
            state = state,
            onTabSelected = onTabSelected,
            onBackClick = onBackClick
        )
    }
}

// Scrollable row whose padding grows when the row is selected.
@Composable
fun RayTabContentRow(
    selected: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = if (selected) 72.dp else 24.dp,
                vertical = if (selected) 56.dp else 32.dp
            ),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RayTab(
    label: String,
    onClick: () -> Unit,
    leadingContent: (@Composable () -> Unit)?
) {
    // These sheets open fully expanded instead of stopping half-way.
    val active = label == PlainActionsPrimary || label == LabelSubtitles
    // Both swiping the sheet away and tapping the close button run the same onClick, so the caller
    // must treat it as the dismiss handler.
    ModalBottomSheet(
        onDismissRequest = onClick,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = active),
        containerColor = Color(if (isDarkTheme) 0xFF111111 else 0xFFF6F7FA),
        contentColor = Color(if (isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (active) Modifier.fillMaxHeight() else Modifier)
                .padding(horizontal = 24.dp, vertical = 16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = label,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    modifier = Modifier.weight(1f)
                )
                IconButton(onClick = onClick) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }
            // When null, the sheet shows only the header row.
            leadingContent?.invoke()
        }
    }
}
