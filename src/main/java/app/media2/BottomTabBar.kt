package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A row of text tabs along the bottom of a screen. The tab at [selectedIndex] is drawn in
 * [accent] with a bar under it; tapping any tab hands its index to [onTabSelected]. It runs as the
 * first commit's compiled form, BillingUtils.showSelectList, which ComponentRenderer restarts.
 */
@Composable
fun BottomTabBar(accent: Color, tabs: List<String>, selectedIndex: Int, onTabSelected: (Int) -> Unit) =
    BillingUtils.showSelectList(accent.value.toLong(), tabs, selectedIndex, onTabSelected, currentComposer, 0)

/** The tab bar's body, which BillingUtils.showSelectList draws in its restart group. */
@Composable
internal fun TabBarContent(accent: Color, tabs: List<String>, selectedIndex: Int, onTabSelected: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (SyncUtils.enabled) Color(0xFF1D1E1E) else Color(0xFFFFFFFF))
            .navigationBarsPadding()
            .selectableGroup(),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        tabs.forEachIndexed { index, label ->
            // Each tab through its compiled form, BillingUtils.drawNavItem, which the first
            // commit's PdfAttachmentLambda kind 0 restarts.
            Box(Modifier.weight(1f)) {
                BillingUtils.drawNavItem(label, index == selectedIndex, accent.value.toLong(), { onTabSelected(index) }, currentComposer, 0)
            }
        }
    }
}

/** One tab of the bar: [label], in [accent] with a bar under it while [selected]; a tap runs [onClick]. */
@Composable
internal fun TabItemContent(label: String, selected: Boolean, accent: Color, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(role = Role.Tab, onClick = onClick)
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = label,
                color = if (selected) accent else if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
                fontSize = 14.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            )
            Box(
                modifier = Modifier
                    .padding(top = 6.dp)
                    .width(24.dp)
                    .height(3.dp)
                    .background(if (selected) accent else Color.Transparent),
            )
        }
    }
}

/** The same tab bar under the name the settings scaffold calls it by. */
@Composable
fun BandwidthGaugeCanvas(accent: Color, tabs: List<String>, selectedIndex: Int, onTabSelected: (Int) -> Unit) =
    BottomTabBar(accent, tabs, selectedIndex, onTabSelected)
