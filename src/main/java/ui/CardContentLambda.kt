package ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.ComposerCalls
import app.media2.MediaItem
import app.media2.RaySeriesEpisode
import app.media2.SyncUtils
import app.media2.line

/**
 * The content of ListItemContent's cards (written from its calls): kind 8 an episode's (its label
 * and name, then its length), kind 18 a video's (its title, then its line).
 */
class CardContentLambda(private val kind: Int, private val item: Any?) : (BoxScope, Composer, Int) -> Unit {
    override fun invoke(scope: BoxScope, composer: Composer, changed: Int) {
        val (title, line) = when (kind) {
            8 -> (item as RaySeriesEpisode).let { "${it.label} \u2022 ${it.name}" to it.duration.orEmpty() }
            else -> (item as MediaItem).let { it.title to it.line }
        }
        ComposerCalls.run(composer) {
            Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(title, color = SyncUtils.textColor(), fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                if (line.isNotEmpty()) Text(line, color = SyncUtils.secondaryTextColor(), fontSize = 12.sp, maxLines = 1)
            }
        }
    }
}
