/*
 * Renders a picker over a dimmed full-screen backdrop, with one chip per label inside a scrollable
 * rounded card. The open flag is a MutableState owned by the caller, so clearing it here, from
 * Back or from a chip click, is how the overlay asks to be dismissed. Each chip's click clears
 * that flag before calling onSelect with the row's position.
 */
package app.media2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Full-screen dimmed overlay listing labels; picking a row closes the overlay and reports that
 * row's index. System Back closes it.
 */
@Composable
internal fun BrowseListContent(
    labels: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    isOpen: MutableState<Boolean>,
) {
    // Back only clears the open flag and never calls onSelect, so dismissing this way leaves the
    // selection as it was.
    BackHandler { isOpen.value = false }
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.78f), RectangleShape),
    ) {
        // Padding placed before background leaves an 18dp margin outside the rounded card, while
        // the padding after verticalScroll insets the scrolling content inside it.
        Column(
            modifier = Modifier
                .width(340.dp)
                .padding(18.dp)
                .background(
                    if (isCinemaAuroraMode) Color(0xFF191919) else Color(0xFFFFFFFF),
                    RoundedCornerShape(20.dp),
                )
                .verticalScroll(rememberScrollState())
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                localizedString("Browse"),
                color = if (isCinemaAuroraMode) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 8.dp),
            )
            // The focus requester and focus flag are remembered by call position inside this loop,
            // so they follow the index rather than the label text.
            labels.forEachIndexed { index, label ->
                val focusRequester = rememberFocusRequester()
                val focused = remember { mutableStateOf(false) }
                // Only index 0 gets the initialFocus modifier, so the first row takes focus when
                // the overlay opens, not the selected one; selectedIndex changes only the
                // container color.
                TvChip(
                    onClick = {
                        isOpen.value = false
                        onSelect(index)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .then(if (index == 0) Modifier.initialFocus(focusRequester) else Modifier),
                    shape = RoundedCornerShape(12.dp),
                    containerColor = if (selectedIndex == index) Color(0xFF303033) else Color(0xFF272729),
                    contentColor = Color.White,
                    focusedScale = 1f,
                    borderColor = Color.Transparent,
                    onFocusChanged = { focused.value = it },
                ) {
                    // Label weight follows the flag written by onFocusChanged: SemiBold while the
                    // chip is focused, Normal otherwise.
                    Text(
                        label,
                        fontWeight = if (focused.value) FontWeight.SemiBold else FontWeight.Normal,
                    )
                }
            }
        }
    }
}
