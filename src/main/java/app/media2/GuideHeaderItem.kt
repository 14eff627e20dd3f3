/*
 * Renders the header block above a channel grid as a callable object whose constructor carries
 * every value and callback it needs. Calling invoke lays out, top to bottom, an optional import
 * banner and subtitle, the title row, a selection button, the search field and section tabs. Below
 * those come a per-section toolbar and panel, filter chips, genre bulk actions and a loading row.
 * Apart from remembered click lambdas, no state lives here: the three MutableState flags belong to
 * the caller and are flipped in place, and every other change goes back out through the function
 * parameters, so the caller must rebuild the item with fresh values to show the result.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds the inputs for one render, all read fresh on each invoke. The selected and recents lists
 * are only checked for emptiness here, selected through selectedItems. selectedGenres is both
 * shown as checked chips and handed whole to the bulk toggles further down.
 */
internal class GuideHeaderItem(
    val banner: ImportResult?,
    val subtitle: String?,
    val selected: List<*>,
    val onSelectAll: () -> Unit,
    val title: String,
    val onItemClick: (String) -> Unit,
    val selectedSection: GuideSection,
    val onFilterChanged: (GuideSection) -> Unit,
    val onRetry: () -> Unit,
    val recents: List<*>,
    val details: FilterData?,
    val selectedGenres: Set<String>,
    val loading: Boolean,
    val onBannerClick: () -> Unit,
    val leadingIcon: () -> Unit,
    val isCompact: Boolean,
    val channelsHeader: () -> Unit,
    val selectAllLabel: String,
    val channelManagement: ChannelManagementState,
    val onPrimaryManage: () -> Unit,
    val onSecondaryManage: () -> Unit,
    val sortState: MutableState<Boolean>,
    val searchState: MutableState<Boolean>,
    val guideAction: () -> Unit,
    val guideSummary: GuideState,
    val recentChannels: () -> Unit,
    val genres: List<String>,
    val genreSheetState: MutableState<Boolean>,
    val onGenreSelected: (String) -> Unit,
    val selectedCountries: Set<String>,
    val onCountrySelected: (String) -> Unit,
    val selectedLanguages: Set<String>,
    val onLanguageSelected: (String) -> Unit,
    val onPrimaryToggle: (Set<String>) -> Unit,
    val onSecondaryToggle: (Set<String>) -> Unit,
    val onGenreAction: (String, Boolean) -> Unit
) {

    /**
     * Emits one Column whose children appear only when their inputs call for them, so the header's
     * height changes with banner, subtitle, section, filters and loading.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
            // The banner shows only for a non-null import result, and both its retry and click
            // handlers go straight to the caller.
            if (banner != null) {
                ImportBanner(banner, onRetry, onBannerClick)
            }
            // The subtitle text and its button appear together; the button is disabled while
            // loading is true, so it cannot be pressed during a load.
            if (subtitle != null) {
                Text(
                    localized(subtitle),
                    color = if (AppColors.isDark) Color(0xFF9BA0A8) else Color(0xFF55585F)
                )
                Button(onClick = leadingIcon, enabled = !loading, content = GuideHeaderSlots.subtitleAction)
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title all the width the button leaves, which pushes the
                // button to the row's end; the font is 44sp when compact and 34sp otherwise.
                Text(
                    localized("Channels"),
                    modifier = Modifier.weight(1f),
                    color = AppColors.textPrimary(),
                    fontSize = (if (isCompact) 44 else 34).sp,
                    fontWeight = FontWeight.Bold
                )
                Button(
                    onClick = channelsHeader,
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.container(),
                        contentColor = AppColors.textPrimary()
                    ),
                    content = GuideHeaderSlots.channelsAction
                )
            }

            // Shown only when selectedItems(selected) is non-empty; the label text comes from the
            // caller as selectAllLabel.
            if (selectedItems(selected).isNotEmpty()) {
                Button(
                    onClick = onSelectAll,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.container(),
                        contentColor = AppColors.textPrimary()
                    )
                ) {
                    Text(selectAllLabel)
                }
            }

            // Controlled field: it displays title and hands every edit to onItemClick, so the
            // visible text only changes once the caller passes the new title back in.
            OutlinedTextField(
                value = title,
                onValueChange = onItemClick,
                modifier = Modifier.fillMaxWidth(),
                placeholder = GuideHeaderSlots.searchPlaceholder,
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = searchFieldColors()
            )

            val section = selectedSection
            // Labels follow the enum's declaration order, which fixes the tab order.
            val labels = GuideSection.entries.map { it.label }
            // The clicked label is mapped back to its entry with first, so each label must be
            // present and unique. first throws NoSuchElementException when nothing matches, and
            // with duplicate labels the earlier entry wins. Keying remember on onFilterChanged
            // hands SectionTabs the same lambda across recompositions until the callback itself
            // changes.
            val onTabSelected = remember(onFilterChanged) {
                { label: String -> onFilterChanged(GuideSection.entries.first { it.label == label }) }
            }
            SectionTabs(section.label, labels, onTabSelected)

            // The toolbar is hidden for Guide and Sources and shown for every other section,
            // Recents included.
            if (!listOf(GuideSection.Guide, GuideSection.Sources).contains(section)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End),
                    verticalAlignment = Alignment.Top
                ) {
                    // The lambda reads the flag at click time, so keying only on the state object
                    // is enough; each click flips it, and the label below switches between
                    // "Sorted" and "Sort".
                    val toggleSort = remember(sortState) { { sortState.value = !sortState.value } }
                    Button(
                        onClick = toggleSort,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppColors.container(),
                            contentColor = AppColors.textPrimary()
                        )
                    ) {
                        Text(localized(if (sortState.value) "Sorted" else "Sort"))
                    }
                    // Appears when either the primary items or the primary extras are non-empty.
                    if (channelManagement.primaryItems.isNotEmpty() || channelManagement.primaryExtras.isNotEmpty()) {
                        Button(
                            onClick = onPrimaryManage,
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = AppColors.container(),
                                contentColor = AppColors.textPrimary()
                            ),
                            content = GuideHeaderSlots.primaryManageLabel
                        )
                    }
                    // Same rule for the secondary lists; both manage buttons can appear at once,
                    // and with all four lists empty the toolbar holds only sort and search.
                    if (channelManagement.secondaryItems.isNotEmpty() || channelManagement.secondaryExtras.isNotEmpty()) {
                        Button(
                            onClick = onSecondaryManage,
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = AppColors.container(),
                                contentColor = AppColors.textPrimary()
                            ),
                            content = GuideHeaderSlots.secondaryManageLabel
                        )
                    }
                    // Flips the caller's search flag; the icon shows Close while the flag is true
                    // and Search while it is false, with no content description.
                    val toggleSearch = remember(searchState) { { searchState.value = !searchState.value } }
                    IconButton(
                        onClick = toggleSearch,
                        modifier = Modifier.clip(RoundedCornerShape(12.dp)).background(AppColors.container())
                    ) {
                        Icon(if (searchState.value) Icons.Default.Close else Icons.Default.Search, contentDescription = null)
                    }
                }
            }

            // At most one panel shows: Sources gets onRetry, Guide gets the summary card, Recents
            // gets a link only when recents is non-empty, and any other section gets nothing here.
            if (section == GuideSection.Sources) {
                SourcesSection(onRetry)
            } else if (section == GuideSection.Guide) {
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(AppColors.card())
                        .padding(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(3.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            localized("Programme guide"),
                            color = AppColors.textPrimary(),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        // The summary is capped at three lines and ellipsized beyond that, so the
                        // card keeps a bounded height.
                        Text(
                            guideSummaryText(guideSummary),
                            color = AppColors.secondaryText(),
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3
                        )
                    }
                    Button(
                        onClick = guideAction,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppColors.container(),
                            contentColor = AppColors.textPrimary()
                        ),
                        content = GuideHeaderSlots.guideActionLabel
                    )
                }
            } else if (section == GuideSection.Recents && recents.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(onClick = recentChannels, content = GuideHeaderSlots.recentChannelsLabel)
                }
            }

            // The whole filter area, genre, country and language, is skipped when details is null.
            val filters = details
            if (filters != null) {
                val languages = filters.languages
                val countries = filters.countries
                // Short genre lists are shown as inline chips, otherwise a button toggles the genre picker
                if (filters.category == null && genres.size <= 80) {
                    // With no category and an empty genre list, neither chips nor the picker
                    // button appear.
                    if (genres.isNotEmpty()) {
                        FilterChipGroup("Genre", genres.map { it to it }, selectedGenres, onGenreSelected)
                    }
                } else {
                    // Reached when a category is set or there are more than 80 genres; with 81
                    // genres and no category, for example, the button replaces the chips.
                    val toggleGenreSheet = remember(genreSheetState) {
                        { genreSheetState.value = !genreSheetState.value }
                    }
                    Button(
                        onClick = toggleGenreSheet,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (AppColors.isDark) Color(0xFF252525) else Color(0xFFF1F2F5),
                            contentColor = if (AppColors.isDark) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)
                        )
                    ) {
                        // With three genres selected the label reads localized "Genre" plus "
                        // (3)"; the count suffix is not localized, and with none selected only the
                        // label shows.
                        Text(
                            localized("Genre") +
                                if (selectedGenres.isEmpty()) "" else " (${selectedGenres.size})"
                        )
                    }
                }
                if (countries.isNotEmpty()) {
                    // Chips are keyed by country code and labelled through countryName, so
                    // selectedCountries and onCountrySelected deal in codes, not display names.
                    FilterChipGroup(
                        "Country",
                        countries.map { it.code to countryName(it.code) },
                        selectedCountries,
                        onCountrySelected
                    )
                }
                if (languages.isNotEmpty()) {
                    // Languages use their name as both key and label, so selectedLanguages holds
                    // names.
                    FilterChipGroup(
                        "Language",
                        languages.map { it.name to it.name },
                        selectedLanguages,
                        onLanguageSelected
                    )
                }
            }

            // The bulk actions show whenever any genre is selected, even if the filter area above
            // was skipped because details is null.
            if (selectedGenres.isNotEmpty()) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Keying on selectedGenres rebuilds the lambda when the selection changes,
                        // so a click always sends the current set rather than one captured
                        // earlier.
                        val primaryToggle = remember(onPrimaryToggle, selectedGenres) {
                            { onPrimaryToggle(selectedGenres) }
                        }
                        Button(
                            onClick = primaryToggle,
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = AppColors.container(),
                                contentColor = AppColors.textPrimary()
                            ),
                            content = GuideHeaderSlots.primaryToggleLabel
                        )
                        val secondaryToggle = remember(onSecondaryToggle, selectedGenres) {
                            { onSecondaryToggle(selectedGenres) }
                        }
                        Button(
                            onClick = secondaryToggle,
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = AppColors.container(),
                                contentColor = AppColors.textPrimary()
                            ),
                            content = GuideHeaderSlots.secondaryToggleLabel
                        )
                    }
                    // singleOrNull yields the genre only when exactly one is selected; with
                    // {"News"} the buttons below call onGenreAction("News", true) and
                    // onGenreAction("News", false), while two or more selections hide this row.
                    val singleGenre = selectedGenres.singleOrNull()
                    if (singleGenre != null) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The first button passes true and the second false; both are keyed on
                            // the single genre so they follow a change of selection.
                            val firstGenreAction = remember(onGenreAction, singleGenre) {
                                { onGenreAction(singleGenre, true) }
                            }
                            Button(
                                onClick = firstGenreAction,
                                modifier = Modifier.weight(1f),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = AppColors.container(),
                                    contentColor = AppColors.textPrimary()
                                ),
                                content = GuideHeaderSlots.firstGenreActionLabel
                            )
                            val secondGenreAction = remember(onGenreAction, singleGenre) {
                                { onGenreAction(singleGenre, false) }
                            }
                            Button(
                                onClick = secondGenreAction,
                                modifier = Modifier.weight(1f),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = AppColors.container(),
                                    contentColor = AppColors.textPrimary()
                                ),
                                content = GuideHeaderSlots.secondGenreActionLabel
                            )
                        }
                    }
                }
            }

            // The same loading flag that disables the subtitle button also adds this spinner row
            // at the bottom of the header.
            if (loading) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Color(0xFF107EF2),
                        strokeWidth = 2.dp
                    )
                    Text(
                        localized("Loading channels\u2026"),
                        color = if (AppColors.isDark) Color(0xFF9BA0A8) else Color(0xFF55585F),
                        fontSize = 13.sp
                    )
                }
            }
        }
    }
}
