package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The names GuideHeaderItem and GroupsGridContent (the phone browse list's header and grid) call
// that no file declares, written from their calls.

/** The browse list's filter choices: a category chosen, and the countries and languages offered. */
internal class FilterData(val category: String?, val countries: List<RayCountryOption>, val languages: List<FilterLanguage>)

/** A language the filters offer, by its shown name. */
internal class FilterLanguage(val name: String)

/** A country code's shown name, as the channel lists label countries. */
internal fun countryName(code: String): String = ChannelKeys.countryLabel(code)

/** The entries a selection holds (the select-all button shows while there are any). */
internal fun selectedItems(selected: List<*>): List<Any> = selected.filterNotNull()

/** The hidden side of the channel controls: channels hidden, and groups hidden. */
internal val ChannelManagementState.primaryItems: Set<String> get() = hiddenChannelTokens
internal val ChannelManagementState.primaryExtras: Set<String> get() = hiddenGroupTokens

/** The locked side: channels locked, and groups locked. */
internal val ChannelManagementState.secondaryItems: Set<String> get() = lockedChannelTokens
internal val ChannelManagementState.secondaryExtras: Set<String> get() = lockedGroupTokens

/** The guide panel's line: the loaded guide's message and its cache warning. */
@Composable
internal fun guideSummaryText(guide: GuideState): String =
    listOfNotNull(guide.message, guide.cacheWarning).filter { it.isNotBlank() }.map { translate(it) }.joinToString(" \u00b7 ")

/** The last import's outcome at the top of the list; a tap opens it, a failed one offers Retry. */
@Composable
internal fun ImportBanner(result: ImportResult, onRetry: () -> Unit, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        ImportErrorBanner(result)
        if (!result.success) TextButton(onClick = onRetry) { Text(localized("Retry")) }
    }
}

/** The search field's colours: the app's outlined-field colours. */
@Composable
internal fun searchFieldColors(): TextFieldColors = rayTextFieldColors()

/** The sections as tabs: [selected] is marked, a tap reports the tab's label. */
@Composable
internal fun SectionTabs(selected: String, labels: List<String>, onSelect: (String) -> Unit) {
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        labels.forEach { label -> FilterChip(label == selected, { onSelect(label) }, { Text(localized(label)) }) }
    }
}

/** One filter's chips under its [title]: each option is a value and its label; a tap reports the value. */
@Composable
internal fun FilterChipGroup(title: String, options: List<Pair<String, String>>, selected: Set<String>, onSelect: (String) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(localized(title), color = AppColors.secondaryText(), fontSize = 13.sp)
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            options.forEach { (value, label) -> FilterChip(value in selected, { onSelect(value) }, { Text(label) }) }
        }
    }
}

/** The header's button labels and the search field's placeholder. */
internal object GuideHeaderSlots {
    private fun label(text: String): @Composable RowScope.() -> Unit = { Text(localized(text)) }

    val subtitleAction = label("Retry")
    val channelsAction = label("Add Channels")
    val searchPlaceholder: @Composable () -> Unit = { Text(localized("Search channels")) }
    val primaryManageLabel = label("Hidden")
    val secondaryManageLabel = label("Locked")
    val guideActionLabel = label("Refresh")
    val recentChannelsLabel = label("Clear recents")
    val primaryToggleLabel = label("Hide")
    val secondaryToggleLabel = label("Lock")
    val firstGenreActionLabel = label("Hide")
    val secondGenreActionLabel = label("Lock")
}

/** The list's empty state: nothing imported yet, with its Add Channels ([onAdd]). */
@Composable
internal fun EmptyGuideItem(
    query: String,
    selectedGenres: Set<String>,
    selectedCountries: Set<String>,
    selectedLanguages: Set<String>,
    selected: List<Any>,
    onAdd: () -> Unit,
    onRetry: () -> Unit,
) = MediaUtils.EmptyChannelsState(onAdd, currentComposer, 0)

/** The list's end while more is loading: [label] beside a spinner; reaching it asks for more. */
@Composable
internal fun GuideFooterItem(label: String, loading: Boolean, onReached: () -> Unit) {
    LaunchedEffect(Unit) { onReached() }
    Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        if (loading) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
        Text(localized(label), color = AppColors.secondaryText(), fontSize = 13.sp)
    }
}
