/*
 * Draws a row of three equally wide tappable boxes for picking a text size, each showing its label
 * at its own size in sp. The box whose value equals selectedSize gets the highlighted background,
 * and a tap reports that box's value through onSizeSelected. Colours switch between a dark and a
 * light palette according to ChannelPanel.enabled.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class PlayerSettingsSizeSection(
    val selectedSize: Float,
    val onSizeSelected: (Float) -> Unit,
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Two entries share the label aA and differ only in font size. Selection compares
            // exact floats, so a selectedSize of 16f highlights no box.
            listOf(
                Pair("aA", 15f),
                Pair("aA", 18f),
                Pair("AA", 23f),
            ).forEach { (label, value) ->
                val selected = selectedSize == value
                // weight(1f) splits the row evenly after the two 8 dp gaps; for example, a 320 dp
                // row gives each box (320 - 16) / 3 ≈ 101 dp. The click lambda is remembered per
                // callback and value, so recomposition reuses it.
                Box(
                    modifier =
                        Modifier
                            .weight(1f)
                            .height(44.dp)
                            .clip(RoundedCornerShape(10))
                            .background(
                                if (selected) {
                                    Color(if (ChannelPanel.enabled) 0xFF252525 else 0xFFF1F2F5)
                                } else {
                                    Color(if (ChannelPanel.enabled) 0xFF191919 else 0xFFFFFFFF)
                                },
                            )
                            .clickable(
                                onClick = remember(onSizeSelected, value) { { onSizeSelected(value) } },
                            ),
                    contentAlignment = Alignment.Center,
                ) {
                    // The label goes through LanguageSettings.translate, and its size reuses the
                    // option's value, so the 23f option draws at 23 sp.
                    Text(
                        LanguageSettings.translate(label),
                        color =
                            Color(
                                if (ChannelPanel.enabled) 0xFFF5F6F8 else 0xFF0B0B0C,
                            ),
                        fontSize = value.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}
