/*
 * Renders the text part of a channel cell in one of two layouts picked by an integer variant.
 * Variant 0 stacks the channel name over a subtitle built from country and genre. Every other
 * value draws one compact row with an optional small logo before the name. Text colours switch on
 * Theme.isDark.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
    fun cellPadding(variant: Int, channel: TvChannel) {
        // Only 0 selects the stacked column; any other value, including negative ones, falls
        // through to the compact row.
        when (variant) {
            0 -> {
                Column(
                    Modifier.fillMaxWidth().padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        channel.name,
                        color = if (Theme.isDark) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    // Blank fields are dropped before joining, so country "FR" with a blank genre
                    // gives just "FR" with no stray separator. If both are blank, the subtitle
                    // Text still renders an empty string and keeps its slot in the column.
                    val line = listOf(
                        channel.country,
                        channel.genre
                    ).filter { !it.isBlank() }.joinToString(" · ")
                    Text(
                        line,
                        color = if (Theme.isDark) Color(0xFF9BA0A8) else Color(0xFF55585F),
                        fontSize = 12.sp,
                        maxLines = 1
                    )
                }
            }
            else -> {
                Row(
                    Modifier.fillMaxSize().padding(horizontal = 9.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val logo = channel.logoUrl
                    // A null or blank logo URL draws nothing in its place, so the name then starts
                    // right at the row's 9dp horizontal padding.
                    if (!logo.isNullOrBlank()) {
                        ThumbnailImage(logo, null, Modifier.size(22.dp), ContentScale.Crop)
                    }
                    // weight(1f) gives the name whatever width is left after the 22dp logo and the
                    // 6dp gap, so long names wrap to two lines and then ellipsize instead of
                    // overflowing the row.
                    Text(
                        channel.name,
                        Modifier.weight(1f),
                        color = if (Theme.isDark) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }
        }
    }
