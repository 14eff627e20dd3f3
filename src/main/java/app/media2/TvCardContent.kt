/*
 * Draws the inside of a card as a vertical stack of an icon, a title, a subtitle and a body line,
 * spaced 6 dp apart and padded 20 dp by 12 dp. Colors depend on ThemeState.isDark and the selected
 * flag, and each string is passed through StringResources.translate before display.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun TvCardContent(
    selected: Boolean,
    icon: ImageVector,
    title: String,
    subtitle: String,
    body: String
) {
    // A selected card shows its icon and its last line in red.
    val content = if (selected) Color(0xFFFF3B32) else if (ThemeState.isDark) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)
    // This muted color is shared by the subtitle and by the body when the card is not selected.
    val secondary = if (ThemeState.isDark) Color(0xFF9BA0A8) else Color(0xFF55585F)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = content
        )
        // The title color matches the unselected value of content, so selection never changes the
        // title.
        Text(
            StringResources.translate(title),
            color = if (ThemeState.isDark) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        // A 17 sp line height over 13 sp text spaces out subtitles that wrap.
        Text(StringResources.translate(subtitle), color = secondary, fontSize = 13.sp, lineHeight = 17.sp)
        // The body uses the subtitle's 13 sp size but is bold, and it uses the muted color when
        // the card is not selected.
        Text(
            StringResources.translate(body),
            color = if (selected) Color(0xFFFF3B32) else secondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
