/*
 * Builds the body of a phone track sheet inside a column. It contains a strip of tabs with one per
 * Filter value, a search field and a lazy list of tracks. The tabs and the search field read and
 * write the shared selectedType and searchQuery states, so choosing a tab recomposes everything
 * below it. The list content comes from SubtitleListContent and is kept with remember until one of
 * its keyed inputs changes. PhonePlayerTrackSheet implements the column-scope function shape, and
 * invoke forwards to the compiled composable lambda.
 */
@file:Suppress("UNCHECKED_CAST")

package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope

/**
 * selectedType and searchQuery are mutable states shared with the caller, and the other parameters
 * stay fixed for each instance and are forwarded to the list content.
 */
internal class PhonePlayerTrackSheet(
    private val isTablet: Boolean,
    private val trackSelection: PhonePlayerTracks,
    private val onClose: () -> Unit,
    private val player: ExoPlayer,
    private val showSearch: Boolean,
    private val onSelect: () -> Unit,
    private val tracks: ArrayList<Any?>,
    private val onQueryChange: (Any?) -> Unit,
    private val showSubtitles: Boolean,
    private val selectionState: Placeholder,
    private val onShowMore: () -> Unit,
    private val isFullscreen: Boolean,
    private val onReset: () -> Unit,
    private val selectedType: MutableState<Filter>,
    private val searchQuery: MutableState<String>,
) : (ColumnScope, Composer, Int) -> Unit {

    /**
     * Sheet body with the column scope as receiver. The tab strip background follows
     * SyncUtils.isDarkTheme, and the list takes the remaining height through weight.
     */
    private val content: @Composable ColumnScope.() -> Unit = {
        val color = Color(if (SyncUtils.isDarkTheme) 4279834905 else 4294967295)

        // Tabs switching between the track types
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(color)
                .padding(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each Filter constant gets one tab in declaration order. The tab equal to
            // selectedType.value gets a highlighted background and the others stay transparent.
            for (filter in Filter.values()) {
                val tabColor = if (selectedType.value == filter) {
                    Color(if (SyncUtils.isDarkTheme) 4280624421 else 4294046453)
                } else {
                    Color.Transparent
                }
                // The click lambda is remembered per filter, so each tab keeps the same lambda
                // across recompositions. A tab switch also empties searchQuery, so the search
                // field starts blank for the new type.
                val onTabClick = remember(filter) {
                    {
                        selectedType.value = filter
                        searchQuery.value = ""
                    }
                }
                // Weight 1 gives every tab an equal share of the row, at least 44 dp tall, with
                // the whole box clickable.
                Box(
                    modifier = Modifier
                        .weight(1.0f)
                        .defaultMinSize(minHeight = 44.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(tabColor)
                        .clickable(onClick = onTabClick),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = Localization.translate(filter.label),
                        color = Color(if (SyncUtils.isDarkTheme) 4294309624 else 4278913804),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }

        val query = searchQuery.value
        val text = if (selectedType.value == Filter.Audio) "Search audio tracks" else "Search subtitles"
        val onSearchChange = remember { { value: String -> searchQuery.value = value } }
        SearchField(query, text, onSearchChange)

        val listContent = remember(
            isTablet,
            trackSelection,
            onClose,
            player,
            showSearch,
            onSelect,
            tracks,
            onQueryChange,
            showSubtitles,
            selectionState,
            onShowMore,
            isFullscreen,
            onReset,
        ) {
            // The remember keys are every constructor value except the two states, so the list
            // content is rebuilt only when one of those changes. selectedType is passed as the
            // state object itself, so tab changes reach the content without a rebuild.
            SubtitleListContent(
                showSearch,
                tracks,
                selectedType,
                isTablet,
                trackSelection,
                onClose,
                player,
                onSelect,
                onQueryChange,
                showSubtitles,
                selectionState,
                onShowMore,
                isFullscreen,
                onReset,
            )
        }

        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1.0f),
            contentPadding = PaddingValues(bottom = 18.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = listContent as LazyListScope.() -> Unit,
        )
    }

    // The Compose compiler turns the composable body into a function that also takes the composer.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: ColumnScope,
        composer: Composer,
        intValue: Int,
    ) {
        (content as androidx.compose.runtime.internal.ComposableLambda).invoke(scope, composer, intValue)
    }
}
