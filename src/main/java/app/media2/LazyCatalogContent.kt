/*
 * Builds the rows of a lazy list in a fixed order: a header and two route rows while connected and
 * not refreshing, then one block per track group, then catalog status, loading and per-language
 * rows, and finally an empty-state row. LazyCatalogContent is itself a (LazyListScope) -> Unit, so
 * the lazy list calls invoke with its builder and every row is added there through item or items.
 * Constructor values are passed on into the per-row composable lambdas, while the set in
 * visibleKeysState, read here, decides which nested track and language rows are left out.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import app.dispatch.StringFormat
import app.dispatch2.Scope
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester

/**
 * The plain Boolean, list and map fields stay fixed for an instance; the MutableState fields are
 * read at the moment invoke runs.
 */
class LazyCatalogContent(
    private val isConnected: Boolean, private val isRefreshing: Boolean,
    private val cloudRouteSource: ((String) -> Unit)?,
    private val tracksByKey: LinkedHashMap<String, List<Any?>>, private val catalogSource: Any?,
    private val languages: List<CinemaLanguage>, private val locale: String,
    private val defaultLanguage: String?, private val selections: MutableMap<String, FocusRequester>,
    private val pendingItems: ArrayList<Any?>, private val showDefault: Boolean,
    private val headers: List<TrackOption>, private val itemSource: (Any?) -> Unit,
    private val actionHandler: () -> Unit, private val navigator: CoroutineScope,
    private val trackState: FocusRequester, private val emptyContent: (Any?) -> Unit,
    private val selectedState: MutableState<Any?>, private val visibleKeysState: MutableState<Any?>,
    private val nearbyEnabled: Boolean, private val loadingState: MutableState<Boolean>,
    private val statusState: MutableState<String?>, private val statusSource: MutableIntState,
    private val loadedItems: MutableState<List<Any?>>, private val repository: RayApiClient,
    private val pageState: Any?, private val catalogState: Any?,
    private val selectedLanguage: MutableState<Any?>,
    private val pendingState: MutableState<Any?>
) : (LazyListScope) -> Unit {
    override fun invoke(p: LazyListScope) {
        val scope: LazyListScope = p
        val showDefaults = showDefault
        if (isConnected && !isRefreshing) {
            val headerContent = EmailCodeContent(
                showDefaults,
                headers,
                itemSource,
                actionHandler,
                navigator,
                selections,
                trackState,
                emptyContent,
                selectedState,
                visibleKeysState
            )
            // A null key makes the lazy list track this header row by its position instead of by a
            // stable key.
            scope.item(key = null, contentType = null, content = ComposableLambdaImpl(1427723466, true, headerContent).asFunction<@Composable LazyItemScope.() -> Unit>())
        }
        if (isConnected && !isRefreshing) {
            val routeSource = cloudRouteSource
            if (routeSource != null) {
                // RayFeatureListItems is built as the composable these row lambdas call.
                scope.item("processing-route-cloud") { RayFeatureListItems(1, nearbyEnabled, routeSource) }
                // Both route rows share the same callback and nearbyEnabled flag and differ only
                // in the first argument, 1 or 2; their fixed keys keep them stable across
                // rebuilds.
                scope.item("processing-route-nearby") { RayFeatureListItems(2, nearbyEnabled, routeSource) }
            }
        }
        // LinkedHashMap keeps insertion order, so groups appear in the order they were put in the
        // map. Example: with {"a": [t1, t2], "b": [t3]} and "tracks-a" in the set, the list gets
        // header row "tracks-a" and no rows for a, then no header for b but one row for t3.
        for (entry in tracksByKey.entries) {
            val key = entry.key
            val value = entry.value
            val tracksKey = "tracks-" + key
            // Only groups of two or more get a header row; an empty group gets neither header nor
            // rows, since items is then called with a count of zero.
            if (value.size > 1) {
                val trackGroupContent = LocaleFilterItem(
                    key,
                    showDefaults,
                    value as List<TvPlayerTrack>,
                    selections,
                    tracksKey,
                    itemSource,
                    actionHandler,
                    navigator,
                    trackState,
                    selectedState as MutableState<Set<String>>,
                    visibleKeysState as MutableState<Set<String>>
                )
                scope.item(tracksKey, contentType = null, content = ComposableLambdaImpl(-1571481457, true, trackGroupContent).asFunction<@Composable LazyItemScope.() -> Unit>())
            }
            // A group with several tracks lists them only while it is not collapsed
            if (value.size == 1 || !(visibleKeysState.value as Set<*>).contains(tracksKey)) {
                // Single-track groups reach this block without consulting the set; for any other
                // group the check above casts visibleKeysState.value to a Set, which throws if it
                // holds null or another type.
                val keyDispatcher = Scope(8)
                val trackCount = value.size
                val trackKeys = SelectorLambda(20, keyDispatcher, value)
                val trackContentTypes = IndexedListFunction(25, value, false)
                val trackItemContent =
                    VideoSectionItem(
                        value,
                        value,
                        itemSource,
                        actionHandler,
                        navigator,
                        selections,
                        trackState,
                        tracksKey,
                        isConnected,
                        showDefaults,
                        emptyContent,
                        selectedState,
                        visibleKeysState
                    )
                val trackItemsLambda = ComposableLambdaImpl(2039820996, true, trackItemContent).asFunction<@Composable LazyItemScope.(Int) -> Unit>()
                val builder = scope as LazyListScope
                // Each index from 0 to trackCount - 1 becomes one row, and the key lambda must
                // give each row a key distinct from every other key in the list, because the lazy
                // list rejects duplicates.
                builder.items(trackCount, trackKeys as (Int) -> Any, trackContentTypes as (Int) -> Any?, trackItemsLambda)
            }
        }
        val catalog = catalogSource
        val languageList = languages
        val loading = loadingState
        val status = statusState
        // Status and loading rows can never both show, as one needs loading false and the other
        // loading true. Example: loading with nothing loaded yet shows only the loading row;
        // loading with items already loaded shows neither.
        if (isConnected && catalog != null) {
            if (!loading.value && status.value != null) {
                val statusContent = PlayerContentLambda3(status, statusSource)
                scope.item("catalog-status", contentType = null, content = ComposableLambdaImpl(572907159, true, statusContent).asFunction<@Composable LazyItemScope.() -> Unit>())
            }
            if (loading.value && loadedItems.value.isEmpty()) {
                // The loading row reuses a prebuilt lambda from ThemeTokens, so it captures none
                // of this instance's state.
                scope.item("catalog-loading", contentType = null, content = ThemeTokens.smallStyle.asFunction<@Composable LazyItemScope.() -> Unit>())
            }
            // With showDefault false, the default and option rows receive null instead of
            // defaultLanguage.
            val activeDefaultLanguage: String? = if (showDefaults) {
                defaultLanguage
            } else {
                null
            }
            // Read once before the loop, so every language in this pass checks the same snapshot
            // of the set; the unchecked cast assumes it holds Strings.
            val visibleKeys = visibleKeysState.value as Set<String>
            val visibilityUpdater = StateUpdater3(visibleKeysState, 6)
            // One focusAdapter, one visibilityUpdater and one languageSelector are built per pass
            // and shared by the rows of every language.
            val focusAdapter = MarkFocusAdapter(
                itemSource,
                selectedState,
                actionHandler,
                navigator,
                visibleKeysState,
                selections,
                trackState
            )
            val languageSelector = TvLanguageSelector(repository, pageState, catalogState, catalog, selectedLanguage)
            for (language in languageList) {
                val id = language.id
                // The "language-" prefix keeps these keys apart from the "tracks-" and "catalog-"
                // keys in the same list.
                val languageKey = "language-" + id
                val list = SyncUtils.getLanguageOptions(language)
                val languageContent = LanguageItem(language, locale, selections, languageKey, focusAdapter, list, visibleKeys, languageSelector, visibilityUpdater)
                scope.item(languageKey, contentType = null, content = ComposableLambdaImpl(493351077, true, languageContent).asFunction<@Composable LazyItemScope.() -> Unit>())
                // The language header is always emitted; its default row and option rows follow
                // only when its key is absent from the snapshot and it has at least one option, so
                // a language without options shows just its header.
                if (!visibleKeys.contains(languageKey) && !list.isEmpty()) {
                    val defaultKey = StringFormat.format(languageKey, "-default")
                    val defaultContent =
                        OnboardingContent(
                            language,
                            locale,
                            list,
                            focusAdapter,
                            languageKey,
                            languageSelector,
                            activeDefaultLanguage
                        )
                    scope.item(defaultKey, contentType = null, content = ComposableLambdaImpl(-668117718, true, defaultContent).asFunction<@Composable LazyItemScope.() -> Unit>())
                    val optionDispatcher = Scope(7)
                    val optionCount = list.size
                    val optionKeys = SelectorLambda(24, optionDispatcher, list)
                    val optionContentTypes = ListItemAccessor(2, list)
                    val optionContent = ComposeRowLambda2(list, activeDefaultLanguage, focusAdapter, languageKey, languageSelector, 2)
                    val optionItemsLambda = ComposableLambdaImpl(2039820996, true, optionContent).asFunction<@Composable LazyItemScope.(Int) -> Unit>()
                    val optionsBuilder = scope as LazyListScope
                    // One option row is added per entry in list, keyed through the SelectorLambda
                    // built on optionDispatcher.
                    optionsBuilder.items(optionCount, optionKeys as (Int) -> Any, optionContentTypes as (Int) -> Any?, optionItemsLambda)
                }
            }
        }
        // This check does not require isConnected, so the empty state can show while disconnected.
        // Example: no pending items, a catalog with no languages, not loading and no status gives
        // one empty-state row after the catalog block.
        if (pendingItems.isEmpty() && (catalog == null || languageList.isEmpty())) {
            // Suppressed while loading or while a status message exists, so neither the status row
            // nor the loading row ever shows together with the empty state.
            if (!loading.value && status.value == null) {
                val emptyStateContent = EmptyStateItem(isConnected, pendingState, 1)
                scope.item(key = null, contentType = null, content = ComposableLambdaImpl(-105037391, true, emptyStateContent).asFunction<@Composable LazyItemScope.() -> Unit>())
            }
        }
    }

}
