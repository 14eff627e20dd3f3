package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import app.dispatch2.DispatchLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester

class LanguageItem(
    private val item: CinemaLanguage,
    private val selectedKey: String,
    private val focusRequesters: MutableMap<String, FocusRequester>,
    private val key: String,
    private val rowState: MarkFocusAdapter,
    private val rowItems: List<Any?>,
    private val hiddenKeys: Set<String>,
    private val onSelect: TvLanguageSelector,
    private val onLongPress: StateUpdater3,
) : (LazyItemScope, Composer, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, composer: Composer, intValue: Int) {
        val language = item
        val koolClientConfig = language.name
        // Selection compares by id, not by the shown name.
        val selected = selectedKey == language.id
        val settingsDataContent = language.toEntity()
        // The requester is kept per key in the caller's map, so recompositions reuse it; entries
        // are never removed here.
        val focusRequester = focusRequesters.getOrPut(key) { FocusRequester() }
        // Focus properties are rebuilt only when rowState, key or rowItems change.
        val focusProps = remember(rowState, key, rowItems) { DispatchLambda(rowState, key, rowItems) }
        subtitleSettingsItem(
            text = koolClientConfig,
            selected = selected,
            modifier = Modifier.focusRequester(focusRequester).focusProperties(focusProps),
            trailingContent = settingsDataContent,
            enabled = if (rowItems.isEmpty()) null else key !in hiddenKeys,
            onClick = remember(rowItems, onSelect, language, onLongPress, key) { DispatchLambda3(rowItems, onSelect, language, onLongPress, key, 11) },
        )
    }
}
