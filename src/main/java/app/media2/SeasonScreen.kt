/*
 * Draws a full-screen series page: a header with a close button, the series name, subtitle and
 * episode count, then one of three bodies chosen from shared state. While loading it shows a
 * spinner, on an error it shows the message with a retry button, and otherwise it shows a row of
 * season chips above the episode list. All state arrives as MutableState owned by the caller. The
 * screen only reads it, except that chips write selectedSeason and retry increments retryCount,
 * which is how it asks the caller to act.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun SeasonScreen(
    seasons: List<Int>,
    selectedSeason: MutableState<Int>,
    episodes: List<RayEpisode>,
    onEpisodeClick: (RayEpisode) -> Unit,
    onClose: () -> Unit,
    series: RayChannel,
    episodeCount: MutableState<List<RayEpisode>>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    retryCount: MutableState<Int>,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(RayBackground)
            .padding(horizontal = 52.dp, vertical = 34.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().focusSection(),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CloseButton(
                onClick = onClose,
                size = 52.dp,
                cornerRadius = 12.dp,
                selected = false,
                contentDescription = "Close series",
            )
            // Weight 1 lets the title column take the width the close button and count leave, so a
            // long name ellipsizes instead of pushing the count off screen.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    series.name,
                    color = RayTextPrimary,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                val category = series.category
                // A blank category is left out of the subtitle line
                Text(
                    listOfNotNull(if (category.isBlank()) null else category, series.subtitle)
                        .joinToString(" \u2022 "),
                    color = RayTextSecondary,
                    fontSize = 14.sp,
                )
            }
            // The count comes from episodeCount, not from the episodes being shown, so it can
            // differ from the number of rows below.
            Text(
                localized("Episodes: {count}", "count" to episodeCount.value.size),
                color = RayTextSecondary,
                fontSize = 14.sp,
            )
        }
        // Loading is checked first, so an error stays hidden until loading turns false.
        if (loading.value) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    CircularProgressIndicator(color = Color.White)
                    Text(
                        localized("Loading seasons and episodes\u2026"),
                        color = RayTextSecondary,
                        fontSize = 16.sp,
                    )
                }
            }
        } else if (error.value != null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        localized("Episodes couldn\u2019t load"),
                        color = RayTextPrimary,
                        fontSize = 25.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The raw error message is itself used as the localization key.
                    Text(
                        localized(error.value ?: ""),
                        color = RayTextSecondary,
                        fontSize = 15.sp,
                    )
                    // The screen starts no request itself. Incrementing retryCount is the only
                    // signal it sends, so the caller must observe that counter to reload.
                    RayButton(
                        onClick = { retryCount.value++ },
                        shape = RoundedCornerShape(12.dp),
                        containerColor = Color.White.copy(alpha = 0.2f),
                    ) {
                        Text("Retry")
                    }
                }
            }
        } else {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(5.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // A chip only writes selectedSeason. The episodes list is not filtered here, so
                // the caller must supply the episodes for the chosen season.
                items(seasons) { season ->
                    FilterChip(
                        selected = season == selectedSeason.value,
                        onClick = { selectedSeason.value = season },
                        label = { Text("Season $season") },
                    )
                }
            }
            // The rows are the first commit's EpisodeListContent, given the episodes and no more pages.
            val listState = rememberLazyListState()
            // Remembered so the same header state survives recomposition of this screen.
            val headerState = remember { CatalogHeaderState() }
            // Weight 1 gives the list the height left under the header and chips, so it scrolls
            // within that space.
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(11.dp),
            ) {
                // Every row is wrapped as an EpisodeItem, so no season card is drawn here and the
                // season callback is never reached, which is why onEpisodeClick fills both slots.
                // hasMore and loadingMore are false, so no load-more footer appears. The retry
                // callback bumps retryCount just like the button above.
                EpisodeListContent(
                    episodes.map(::EpisodeItem), false, series, listState, onEpisodeClick, onEpisodeClick,
                    { retryCount.value++ }, headerState, {}, false, {},
                ).invoke(this)
            }
        }
    }
}
