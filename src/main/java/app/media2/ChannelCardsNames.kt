package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The channel cards that ComposeBlock restarts (kinds 0 and 1), in their compiled form: each is
 * drawn with the caller's composer and ends its group with its ComposeBlock.
 */
object ChannelCards {
    /**
     * A channel's details card (ComposeBlock kind 0 is its restart): the channel's name, its genre,
     * country and quality on one line, and two buttons, [firstAction] and [secondAction], that
     * [enabled] enables.
     */
    // Reading: the two unlabelled actions read as the card's play ("Play") and dismiss ("Close"), the flag as the buttons' enabled (the kind's constructor names it enabled).
    @JvmStatic
    fun DetailsCard(channel: RayChannel, enabled: Boolean, firstAction: () -> Unit, secondAction: () -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_511_374_020)
        val body: @Composable () -> Unit = {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(channel.name, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                    val details = listOf(channel.genre, channel.country, channel.quality).filter { it.isNotBlank() }
                    if (details.isNotEmpty()) Text(details.joinToString(" · "), fontSize = 13.sp)
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End)) {
                        TextButton(onClick = secondAction, enabled = enabled) { Text(StringResources.translate("Close")) }
                        Button(onClick = firstAction, enabled = enabled) { Text(StringResources.translate("Play")) }
                    }
                }
            }
        }
        composeRestartable(restart, body, ComposeBlock(channel, enabled, firstAction, secondAction, changed, 0))
    }

    /**
     * A status badge (ComposeBlock kind 1 is its restart): [text] in a small rounded surface that
     * runs [onClick] when tapped while [enabled].
     */
    // Reading: text, flag, modifier and click read as a badge's label, its enabled, its modifier and its tap.
    @JvmStatic
    fun StatusBadge(text: String, enabled: Boolean, modifier: Modifier, onClick: () -> Unit, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_511_374_021)
        val body: @Composable () -> Unit = {
            Surface(modifier.clickable(enabled = enabled, onClick = onClick), shape = RoundedCornerShape(50), tonalElevation = 2.dp) {
                Text(text, Modifier.padding(horizontal = 10.dp, vertical = 4.dp), fontSize = 12.sp, fontWeight = FontWeight.Medium)
            }
        }
        composeRestartable(restart, body, ComposeBlock(changed, modifier, text, onClick, enabled))
    }
}
