/*
 * Draws a channel filter panel: a fixed header row with a title and two buttons sits above a
 * scrolling column of sort, selected-group, channel-management, groups, country and language
 * controls. All channel data and selections come in through the constructor, and each user action
 * goes straight out through a callback. The caller therefore owns the state and must build a new
 * object with new values for changes to appear. The selected-group, channel-management, country
 * and language sections appear only when their inputs make them relevant. Colors switch between
 * two palettes on SyncUtils.enabled.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape

class FilterChannelsContent(
    private val onIncludeChanged: () -> Unit,
    private val onExcludeChanged: () -> Unit,
    private val sortOrder: SortOrder,
    private val onSortChanged: (String) -> Unit,
    private val selectedGroup: String?,
    private val hiddenCount: Int,
    private val lockedCount: Int,
    private val options: RayChannelFilters,
    private val selectedCountry: String?,
    private val onCountryChanged: (String) -> Unit,
    private val selectedLanguage: String?,
    private val onLanguageChanged: (String) -> Unit,
    private val groupVisible: Boolean,
    private val onToggleVisibility: () -> Unit,
    private val groupLocked: Boolean,
    private val onToggleLock: () -> Unit,
    private val onMoveEarlier: () -> Unit,
    private val onMoveLater: () -> Unit,
    private val onShowAllHidden: () -> Unit,
    private val onUnlockAll: () -> Unit,
    private val stateHolder: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Both lists are nullable, and a null or empty list hides its grid below.
        val languages = options.languages
        val countries = options.countries
        // The panel takes 92% of the available width and 90% of the available height. In every
        // color pair, the first color is used when SyncUtils.enabled is true.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .fillMaxHeight(0.9f)
                .background(
                    if (SyncUtils.enabled) Color(0xff111111) else Color(0xfff6f7fa),
                    RoundedCornerShape(24.dp)
                )
                .padding(28.dp),
            verticalArrangement = Arrangement.spacedBy(22.dp)
        ) {
            // The title's weight(1f) takes all space left over, so the two buttons keep their
            // natural width at the right; 26sp keeps "Channels" whole at phone width.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = LanguageSettings.translate("Filter Channels"),
                    modifier = Modifier.weight(1f),
                    color = if (SyncUtils.enabled) Color(0xfff5f6f8) else Color(0xff0b0b0c),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold
                )
                // Both buttons pass scale 1.03f. Only this button's color follows
                // SyncUtils.enabled, while the exclude button is always white at 20% alpha.
                ClickableSurface(
                    onClick = onIncludeChanged,
                    content = includeButtonContent,
                    color = if (SyncUtils.enabled) Color(0xff252525) else Color(0xfff1f2f5),
                    shape = RoundedCornerShape(12.dp),
                    scale = 1.03f
                )
                ClickableSurface(
                    onClick = onExcludeChanged,
                    content = excludeButtonContent,
                    color = Color.White.copy(alpha = 0.20f),
                    shape = RoundedCornerShape(12.dp),
                    scale = 1.03f
                )
            }
            // Only this inner column scrolls, so the header row above stays in place.
            // fillMaxHeight takes whatever height the header and the 22dp spacing leave.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                // Keys are enum names and the shown text is each entry's label, so onSortChanged
                // receives a SortOrder entry's name string rather than its label.
                BrowseScreen.renderGrid(
                    key = "Sort",
                    items = SortOrder.entries.map { it.name to it.label },
                    selectedKey = sortOrder.name,
                    onSelected = { onSortChanged(it) }
                )
                // With no selected group, the heading and both button rows are left out entirely.
                if (selectedGroup != null) {
                    Text(
                        LanguageSettings.translate("Selected group"),
                        color = if (SyncUtils.enabled) Color(0xfff5f6f8) else Color(0xff0b0b0c),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The label flips with groupVisible, and the third argument is true only
                        // while the group is not visible.
                        BrowseScreen.GuideNotice(
                            if (groupVisible) "Show group" else "Hide group",
                            onToggleVisibility,
                            !groupVisible,
                            Modifier.weight(1f)
                        )
                        BrowseScreen.GuideNotice(
                            if (groupLocked) "Unlock group" else "Lock group",
                            onToggleLock,
                            false,
                            Modifier.weight(1f)
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        BrowseScreen.GuideNotice(
                            "Move group earlier",
                            onMoveEarlier,
                            false,
                            Modifier.weight(1f)
                        )
                        BrowseScreen.GuideNotice(
                            "Move group later",
                            onMoveLater,
                            false,
                            Modifier.weight(1f)
                        )
                    }
                }
                // The heading appears if either count is positive, and inside the row each button
                // has its own check. With weight(1f), a lone button spans the whole row:
                // hiddenCount 3 and lockedCount 0 give one full-width Show all hidden button.
                if (hiddenCount > 0 || lockedCount > 0) {
                    Text(
                        LanguageSettings.translate("Channel management"),
                        color = if (SyncUtils.enabled) Color(0xfff5f6f8) else Color(0xff0b0b0c),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        if (hiddenCount > 0) {
                            BrowseScreen.GuideNotice(
                                "Show all hidden",
                                onShowAllHidden,
                                false,
                                Modifier.weight(1f)
                            )
                        }
                        if (lockedCount > 0) {
                            BrowseScreen.GuideNotice(
                                "Unlock all",
                                onUnlockAll,
                                false,
                                Modifier.weight(1f)
                            )
                        }
                    }
                }
                Text(
                    LanguageSettings.translate("Groups"),
                    color = if (SyncUtils.enabled) Color(0xfff5f6f8) else Color(0xff0b0b0c),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // remember builds the lambda once for this call site, so GuideNotice gets the same
                // instance on every recomposition. That lambda keeps writing to the stateHolder
                // seen on the first composition.
                val reset= remember { { stateHolder.value = true } }
                // Shows the selected group name, or the translated All categories text when none
                // is selected. Tapping it sets stateHolder to true.
                BrowseScreen.GuideNotice(selectedGroup ?: LanguageSettings.translate("All categories"),reset)

                // The empty-string key stands for all countries, and selectedCountry.orEmpty()
                // maps a null selection onto it. So a null selection highlights the first entry,
                // and choosing that entry passes an empty string to onCountryChanged.
                if (countries?.isNotEmpty() == true) {
                    BrowseScreen.renderGrid(
                        key = "Country",
                        items = listOf("" to "🌍 All countries") + countries.map { it to it.toFlagEmoji() },
                        selectedKey = selectedCountry.orEmpty(),
                        onSelected = { onCountryChanged(it) }
                    )
                }
                if (languages?.isNotEmpty() == true) {
                    // Uses the same empty-key scheme as countries, but each language is shown by
                    // its own value instead of being converted by toFlagEmoji.
                    BrowseScreen.renderGrid(
                        key = "Language",
                        items = listOf(
                            ""
                            to "All languages"
                        ) + languages.map { it to it },
                        selectedKey = selectedLanguage.orEmpty(),
                        onSelected = { onLanguageChanged(it) }
                    )
                }
            }
        }
    }

}
