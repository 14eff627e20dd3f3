package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The names EpisodeListContent (first commit) uses that no file holds. SeasonScreen hands it the
// chosen season's episodes as EpisodeItems, with no more pages; nothing in the tree builds an
// EpisodeGroupUi, so its card and the loading card are drawn only for a caller that pages.

/** The episode list's scroll state. */
typealias EpisodePage = LazyListState

/** The series header's state, which EpisodeListContent keeps and reads nothing of; no file shows its members. */
class CatalogHeaderState

/** One episode of the list. */
internal class EpisodeItem(val episode: RayEpisode)

/** A season of the list, its episodes in [group]. */
internal class EpisodeGroupUi(val season: Int, val group: List<RayEpisode>)

/** A season's row: its name and episode count; a press hands on its first episode. */
@Composable
internal fun SeasonGroupCard(group: List<RayEpisode>, onSeasonClick: (RayEpisode) -> Unit) {
    val first = group.firstOrNull() ?: return
    Row(
        Modifier.fillMaxWidth()
            .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
            .clickable { onSeasonClick(first) }
            .padding(horizontal = 18.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(localized("Season {n}", "n" to first.season), color = RayTextPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Text(localized("{n} episodes", "n" to group.size), color = RayTextSecondary, fontSize = 14.sp)
    }
}

/** A spinner with [message]; [compact] is the smaller form at a list's end. */
@Composable
internal fun LoadingCard(message: String, modifier: Modifier, compact: Boolean) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically) {
        CircularProgressIndicator(Modifier.size(if (compact) 18.dp else 28.dp), color = Color.White, strokeWidth = 2.dp)
        Text(localized(message), color = RayTextSecondary, fontSize = if (compact) 13.sp else 15.sp)
    }
}
