/*
 * Renders one language row of a lazy list as a subtitle settings item. It takes this key's
 * FocusRequester from the shared map, or creates one. It keeps a focus handler and a click handler
 * in the Composer's remembered slots so each is rebuilt only when its inputs change. Finally it
 * passes the language's name, selected flag and entity to PlaybackPanels.subtitleSettingsItem.
 */
package app.media2

import androidx.compose.runtime.Composer
import app.dispatch2.DispatchLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged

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
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, composer: Composer, intValue: Int) {
        val language = item
        val koolClientConfig = language.name
        val selected = selectedKey == language.id
        val settingsDataContent = language.toEntity()
        // getOrPut stores the new requester in the caller's map, so whoever holds that map can
        // reach this row's focus by key.
        val focusRequester = focusRequesters.getOrPut(key) { FocusRequester() }
        // The focus handler (DispatchLambda kind 19, which reads a FocusState) is rebuilt only
        // when rowState, key or rowItems change.
        var focusProps = composer.rememberedValue()
        if (composer.changed(rowState) or composer.changed(key) or composer.changed(rowItems) || focusProps === Composer.Empty) {
            focusProps = DispatchLambda(rowState, key, rowItems)
            composer.updateRememberedValue(focusProps)
        }
        // The click handler (DispatchLambda3 kind 11) sits in the next remembered slot. The
        // Composer returns slots in call order, so the two rememberedValue reads must keep this
        // order.
        var onClick = composer.rememberedValue()
        if (composer.changed(rowItems) or composer.changed(onSelect) or composer.changed(language) or
            composer.changed(onLongPress) or composer.changed(key) || onClick === Composer.Empty
        ) {
            onClick = DispatchLambda3(rowItems, onSelect, language, onLongPress, key, 11)
            composer.updateRememberedValue(onClick)
        }
        // The visibility flag is null when rowItems is empty, and otherwise true exactly when key
        // is not in hiddenKeys.
        PlaybackPanels.subtitleSettingsItem(
            koolClientConfig,
            selected,
            Modifier.focusRequester(focusRequester).onFocusChanged(focusProps as (FocusState) -> Unit),
            settingsDataContent,
            false,
            null,
            if (rowItems.isEmpty()) null else key !in hiddenKeys,
            onClick as () -> Unit,
            composer,
            0,
            48,
        )
    }
}
