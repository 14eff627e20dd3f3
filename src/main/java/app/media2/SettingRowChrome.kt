package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A settings row: icon, title, the current value under it, and a chevron; a tap calls [open]. */
@Composable
fun SettingRowChrome(icon: ImageVector, title: String, value: String, open: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(SyncUtils.surfaceColor())
            .clickable(onClick = open)
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, tint = SyncUtils.textColor())
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = SyncUtils.textColor(), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text(value, color = SyncUtils.secondaryTextColor(), fontSize = 13.sp)
        }
        Icon(Icons.Filled.ChevronRight, null, tint = SyncUtils.secondaryTextColor())
    }
}
