package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The body of MediaUtils.Sidebar (the phone's browse list, which SidebarCallback restarts): the
 * first commit's GroupsGridContent in a one-column grid. Its 49 values are, by kind, the grid's own
 * but for the seven states the grid takes: the header's sort, search and genre-sheet flags come as
 * a flag and its setter each, the channels as a list, and a row's focus and the guide row's two
 * states are kept here. [filters] gives the country and language choices, [group] the chosen one.
 * The last three callbacks (a two-value, a no-value and a one-value one) are read by no built piece.
 */
@Composable
internal fun BrowseSidebar(
    modifier: Any?, section: GuideSection, onSection: (Any) -> Unit, channels: List<*>, groups: List<String>,
    search: String, onRetry: () -> Unit, loading: Boolean, recents: List<Any>, selection: List<Any>, picked: Set<Any>,
    guide: RayChannelGuideResult, time: Long, filters: RayChannelFilters, sorted: Boolean, searchShown: Boolean,
    notice: String?, group: String?, banner: ImportResult?, onBanner: () -> Unit, groupSheet: Boolean,
    selectAllLabel: String, genres: Set<String>, countries: Set<String>, languages: Set<String>,
    management: ChannelManagementState, onSearch: (Any) -> Unit, onSelectAll: () -> Unit, onGroup: (Any) -> Unit,
    onNotice: () -> Unit, onCountry: (Any) -> Unit, onLanguage: (Any) -> Unit, onAdd: () -> Unit, onHidden: () -> Unit,
    onLocked: () -> Unit, onHideGenres: (Any) -> Unit, onGuide: () -> Unit, onLockGenres: (Any) -> Unit,
    onClearRecents: () -> Unit, onOpen: (Any) -> Unit, onActions: (Any) -> Unit, onSort: (Any) -> Unit,
    onGenreAction: (Any, Any) -> Unit, onSearchShown: (Any) -> Unit, onGroupSheet: (Any) -> Unit, onFooter: () -> Unit,
) {
    val sortState = flagState(sorted, onSort)
    val searchState = flagState(searchShown, onSearchShown)
    val sheetState = flagState(groupSheet, onGroupSheet)
    val noGuide = remember { mutableStateOf<Any?>(null) }
    val guideChannel = remember { mutableStateOf<Any?>(null) }
    val focus = remember { mutableStateOf<Any?>(null) }
    val details = FilterData(
        group, filters.countries.map { RayCountryOption(it, countryName(it), countryName(it)) }, filters.languages.map(::FilterLanguage),
    )
    LazyVerticalGrid(GridCells.Fixed(1), modifier as Modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        GroupsGridContent(
            loading, notice, section, false, banner, selection, onSelectAll, search, onSearch, onSection, onRetry, recents,
            details, genres, onBanner, onNotice, false, onAdd, selectAllLabel, management, onHidden, onLocked, sortState,
            searchState, onGuide, guide, onClearRecents, groups, sheetState, onGroup, countries, onCountry, languages,
            onLanguage, onHideGenres, onLockGenres, onGenreAction, mutableStateOf<Any?>(channels), time, noGuide, guideChannel,
            false, picked, onOpen, focus, onActions, "", false, onFooter,
        )(this)
    }
}

/** A flag the caller keeps, as the header's MutableState: read from [flag], written through [onChange]. */
@Composable
private fun flagState(flag: Boolean, onChange: (Any) -> Unit): MutableState<Boolean> {
    val now = rememberUpdatedState(flag)
    val set = rememberUpdatedState(onChange)
    return remember {
        object : MutableState<Boolean> {
            override var value: Boolean
                get() = now.value
                set(flag) { set.value(flag) }
            override fun component1() = value
            override fun component2(): (Boolean) -> Unit = { value = it }
        }
    }
}
