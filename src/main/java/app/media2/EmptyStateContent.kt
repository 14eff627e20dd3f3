/*
 * Renders the message a lazy grid item shows when there is nothing to list: an icon, a title, a
 * body text and up to two action controls. Title and body depend on the current BrowseSection, the
 * search text, the genre, category and source filters, the channels and sources lists,
 * errorMessage and sourcesMessage. A Try Again button can appear first; after it, at most one of
 * Clear search, an add-channels chip or Clear filters is shown. Click handlers are kept in
 * remembered slots, so later passes reuse the stored instances.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.materialize
import androidx.compose.ui.unit.sp
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.tv.TvIcon
import app.tv.TvText
import androidx.compose.foundation.layout.Arrangement
import app.tv.MaterialCalls

/**
 * Every argument except query and settings is a state holder read during composition. query
 * supplies the Guide body text, and settings goes to the filter reset action, which is rebuilt
 * when it changes.
 */
class EmptyStateContent(
    val query: String,
    val settings: SectionStore,
    val genreSelection: MutableState<Any?>,
    val genreFilter: MutableState<String?>,
    val categorySelection: MutableState<Any?>,
    val categoryFilter: MutableState<String?>,
    val sourceFilter: MutableState<String?>,
    val section: MutableState<BrowseSection>,
    val channels: MutableState<List<*>>,
    val sources: MutableState<List<*>>,
    val searchText: MutableState<String>,
    val sourcesMessage: MutableState<String?>,
    val errorMessage: MutableState<String?>,
    val retryState: MutableState<Any?>,
    val filterPanelState: MutableState<Any?>,
    val addChannelsState: MutableState<Any?>,
) : (Any?, Any?, Any?) -> Any {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val itemScope = p1 as LazyGridItemScope
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        // This uses the usual skip test on changed. The casts to ComposerImpl throw if a different
        // Composer implementation is passed in.
        if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
            (composer as ComposerImpl).skipToGroupEnd()
        } else {
            val modifierCompanion = Modifier
            val modifier = modifierCompanion.fillMaxWidth(1.0f).padding(horizontal = 24.dp, vertical = 48.dp)
            val centerHorizontally = Alignment.CenterHorizontally
            val measurePolicy = ComposerCalls.columnMeasurePolicy(Arrangement.spacedBy(8.dp), centerHorizontally, composer, 54)
            val composerImpl = composer as ComposerImpl
            val hashCode = composerImpl.compoundKeyHash
            val localMap = composerImpl.currentCompositionLocalMap
            val composedMod = composer.materialize(modifier)
            val factory = ComposeUiNode.Constructor
            // The column node is created on first insertion and reused afterwards; every child
            // emitted before the final endNode belongs to it.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) composerImpl.createNode(factory) else composerImpl.useNode()
            Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHashCode = ComposeUiNode.SetCompositeKeyHash
            if (composerImpl.inserting || composerImpl.rememberedValue() != hashCode) {
                composerImpl.updateRememberedValue(hashCode); composerImpl.apply(hashCode, setCompositeKeyHashCode)
            }
            Updater<ComposeUiNode>(composer).set(composedMod, ComposeUiNode.SetModifier)
            val icon = Icons.Filled.PlayArrow
            val iconTint = if (SyncUtils.enabled) Color(4288389288L) else Color(4283783263L)
            TvIcon.icon(icon, null, modifierCompanion.size(36.dp), iconTint, composer,
                432)
            val titleTab = section.value
            composerImpl.startReplaceGroup(1045398560)
            // Guide only checks whether channels exist. Any other section that is not Favorites,
            // Recents or Sources reports "No channels match" once there is search text, a filter
            // or any channel: a blank search, no filters and an empty list give "Add your
            // channels".
            val isGuide = titleTab == BrowseSection.Guide
            val emptyTitle = if (!isGuide) {
                if (titleTab == BrowseSection.Favorites) {
                    "No favorite channels"
                } else if (titleTab == BrowseSection.Recents) {
                    "No recently watched channels"
                } else if (titleTab == BrowseSection.Sources) {
                    // Only the Sources title goes through localizedString: "No sources added" for
                    // an empty sources list, "No matches" otherwise.
                    localizedString(if (sources.value.isEmpty()) "No sources added" else "No matches", composer)
                } else {
                    if (!searchText.value.isBlank() || genreFilter.value != null || categoryFilter.value != null ||
                        sourceFilter.value != null || !channels.value.isEmpty()
                    ) "No channels match" else "Add your channels"
                }
            } else {
                if (!channels.value.isEmpty()) "No programme guide" else "Add your channels"
            }
            composerImpl.endReplaceGroup()
            TvText.text(emptyTitle, null, Color(if (SyncUtils.enabled) 4294309624L else 4278913804L),
                22.sp, FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026)
            val bodyTab = section.value
            composerImpl.startReplaceGroup(1045430694)
            val emptyBody: String
            if (bodyTab != BrowseSection.Guide) {
                if (bodyTab == BrowseSection.Favorites) {
                    emptyBody = "Press and hold a channel to add it to Favorites."
                } else if (bodyTab == BrowseSection.Recents) {
                    emptyBody = "Channels you watch on this TV will appear here."
                } else if (bodyTab == BrowseSection.Sources) {
                    // Advice about the search appears only when sources exist and the search text
                    // is not blank. Otherwise sourcesMessage is shown, or the default hint when it
                    // is null.
                    if (!sources.value.isEmpty() && !searchText.value.isBlank()) {
                        composerImpl.startReplaceGroup(-1950687461)
                        emptyBody = localizedString("Try another word or clear the search.", composer)
                        composerImpl.endReplaceGroup()
                    } else {
                        composerImpl.startReplaceGroup(1045457271)
                        val sourcesNote = sourcesMessage.value
                        emptyBody = localizedString(
                            sourcesNote ?: "Use Add Channels to provide a stream, M3U playlist, or Xtream account.",
                            composer)
                        composerImpl.endReplaceGroup()
                    }
                } else if (errorMessage.value != null) {
                    emptyBody = errorMessage.value!!
                } else {
                    // The onboarding hint needs a blank search, every filter null and no channels;
                    // a single filter or a single loaded channel switches to the clearing hint.
                    emptyBody = if (searchText.value.isBlank() && genreFilter.value == null &&
                        categoryFilter.value == null && sourceFilter.value == null && channels.value.isEmpty()
                    ) {
                        "Bring your stream, M3U playlist, or Xtream account, or sign in to sync your sources."
                    } else "Try clearing the search or genre filter."
                }
            } else {
                // With channels loaded, a non-blank query is shown as it is, and only a blank
                // query falls back to the fixed no-listings text.
                emptyBody = if (channels.value.isEmpty()) {
                    "Add a stream, M3U playlist, or Xtream account to see programme listings."
                } else query.ifBlank {
                    "No guide listings are available for the loaded channels yet."
                }
            }
            composerImpl.endReplaceGroup()
            TvText.text(emptyBody, null,
                if (SyncUtils.enabled) Color(4288389288L) else Color(4283783263L), 15.sp, null,
                null, 0L, TextAlign.Center, 0L, 0, false, 2, 0, null, null, composer, 3072, 3072, 122354)
            // This outer group wraps the optional Try Again button, so the button's presence or
            // absence is tracked under one stable group.
            composerImpl.startReplaceGroup(1045490477)
            val currentTab = section.value
            val sourcesTab = BrowseSection.Sources
            val emptySlot = Composer.Empty
            if (currentTab != sourcesTab && errorMessage.value != null) {
                composerImpl.startReplaceGroup(1045494790)
                var retryAction = composerImpl.rememberedValue()
                // The action is built only when P() returns Composer.Empty, and is then passed to m0.
                // Later passes reuse whatever P() returned.
                if (retryAction === emptySlot) {
                    retryAction = StateResetAction3(retryState as MutableState<Any?>, 19)
                    composerImpl.updateRememberedValue(retryAction)
                }
                // The remembered slot is cast back to a no-argument function, so the cast fails if
                // the slot holds anything else.
                val onRetry = retryAction as () -> Unit
                composerImpl.endReplaceGroup()
                ActionButton("Try Again", onRetry, false, null, composer, 3078, 6)
            }
            composerImpl.endReplaceGroup()
            // Exactly one path follows: Clear search on Sources with text entered, the no-filter
            // path when the search is blank and all filters are null, or Clear filters otherwise.
            if (section.value == sourcesTab && !searchText.value.isBlank()) {
                composerImpl.startReplaceGroup(-1949258733)
                val clearSearchText = localizedString("Clear search", composer)
                composerImpl.startReplaceGroup(1045502013)
                var clearSearchAction = composerImpl.rememberedValue()
                if (clearSearchAction === emptySlot) {
                    clearSearchAction = StateResetAction3(searchText, 20)
                    composerImpl.updateRememberedValue(clearSearchAction)
                }
                val onClearSearch = clearSearchAction as () -> Unit
                composerImpl.endReplaceGroup()
                ActionButton(clearSearchText, onClearSearch, false, null, composer, 3072, 6)
                composerImpl.endReplaceGroup()
            } else if (searchText.value.isBlank() && genreFilter.value == null && categoryFilter.value == null &&
                sourceFilter.value == null
            ) {
                // When channels exist outside Sources nothing is drawn, but an empty group still
                // keeps this branch under its own key.
                if (!channels.value.isEmpty() && section.value != sourcesTab) {
                    composerImpl.startReplaceGroup(-1947670541)
                    composerImpl.endReplaceGroup()
                } else {
                    composerImpl.startReplaceGroup(-1948678630)
                    MaterialCalls.spacer(modifierCompanion.height(10.dp), composer)
                    val chipContainerColor = Color(4279271154L)
                    val chipLabelColor = Color(4294967295L)
                    // The chip sits 10 dp below the text, has corners rounded at 12 percent and is
                    // keyed by ValueKeys.addChannelsButtonKey.
                    val chipShape = RoundedCornerShape(12)
                    composerImpl.startReplaceGroup(1045521769)
                    var addChannelsAction = composerImpl.rememberedValue()
                    if (addChannelsAction === emptySlot) {
                        addChannelsAction = StateResetAction3(addChannelsState, 21)
                        composerImpl.updateRememberedValue(addChannelsAction)
                    }
                    val onAddChannels = addChannelsAction as () -> Unit
                    composerImpl.endReplaceGroup()
                    ChipComponents.ActionChip(onAddChannels, null, null, false, chipShape, chipContainerColor, 0L,
                        1.0f, chipLabelColor, null, null, ValueKeys.addChannelsButtonKey, composer, 12582918, 48, 1614)
                    composerImpl.endReplaceGroup()
                }
            } else {
                composerImpl.startReplaceGroup(-1949018917)
                composerImpl.startReplaceGroup(1045509501)
                val channelSettings = settings
                // Each changed call reads and updates its own slot, so the calls are joined with
                // non-short-circuit or. That way every call runs on every pass and the order of
                // slots stays fixed.
                val settingsChanged = composerImpl.changedInstance(channelSettings)
                val genreChanged = settingsChanged or composerImpl.changed(genreSelection) or composerImpl.changed(genreFilter)
                val filtersChanged = genreChanged or composerImpl.changed(categorySelection) or
                    composerImpl.changed(categoryFilter) or composerImpl.changed(sourceFilter)
                var filterResetAction = composerImpl.rememberedValue()
                // Unlike the other handlers, this one is rebuilt when settings or any of the five
                // filter states compare changed, not only on first composition.
                if (filtersChanged || filterResetAction === emptySlot) {
                    val resetAction = ResetStateAction4(searchText, channelSettings, section, genreSelection,
                        genreFilter, categorySelection, filterPanelState, categoryFilter, sourceFilter)
                    composerImpl.updateRememberedValue(resetAction)
                    filterResetAction = resetAction
                }
                val onClearFilters = filterResetAction as () -> Unit
                composerImpl.endReplaceGroup()
                ActionButton("Clear filters", onClearFilters, false, null, composer, 6, 6)
                composerImpl.endReplaceGroup()
            }
            // Closes the column node; every branch above must leave its replace groups balanced
            // before this point.
            composerImpl.endNode()
        }
        return Unit
    }
}
