/*
 * Draws one language row inside a lazy list item. It works out the language's display name, marks
 * the row when the section is collapsed but already has a selection, and attaches a FocusRequester
 * kept per key in stateMap. It remembers a focus-change listener and a toggle action so both
 * survive recomposition, then hands everything to StudioSubtitleUi.LanguageRow.
 */
package app.media2

import java.util.Locale
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged

class TrackSection(
    val languageTag: String,
    val expanded: Boolean,
    val items: List<CompletionEvent>,
    val stateMap: MutableMap<String, FocusRequester>,
    val key: String,
    val onSelect: Function1<Any?, Any?>,
    val onClear: Function0<Any?>,
    val scope: CoroutineScope,
    val searchState: FocusRequester,
    val countState: MutableState<Set<String>>,
    val selectedKeys: MutableState<Set<String>>
) : Function3<androidx.compose.foundation.lazy.LazyItemScope, Composer, Int, Unit> {

    override operator fun invoke(p1: androidx.compose.foundation.lazy.LazyItemScope, p2: Composer, p3: Int) {
        val composer = p2 as Composer
        // When the change bits show no new input and the composer allows skipping, the whole body
        // is skipped.
        if ((p3 and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The name is shown in the device locale, so the tag "fr" reads "French" on an English
            // device.
            val languageName = Locale.forLanguageTag(languageTag).getDisplayLanguage()
            // Only true when the section is collapsed and at least one item is selected.
            val isGroupExpanded = !expanded && items.any { it.selected }
            // The requester is created once per key and shared through stateMap, so later
            // compositions reuse the same instance.
            val phraseToFind = stateMap.getOrPut(key) { FocusRequester() }
            val focusRequester = Modifier.focusRequester(phraseToFind)

            composer.startReplaceGroup(782258882)
            // The focus listener is rebuilt only when one of these captured inputs changes.
            // Otherwise the remembered instance is passed to onFocusChanged again.
            val m3 = composer.changed(onSelect) or composer.changed(onClear) or
                    composer.changedInstance(scope) or composer.changedInstance(stateMap) or
                    composer.changed(searchState) or composer.changed(key)
            var focusVar = composer.rememberedValue()
            if (m3 || focusVar == Composer.Empty) {
                val c = ListenerHolder(
                    scope, searchState, key, stateMap,
                    countState, selectedKeys, onClear, onSelect
                )
                focusVar = c
                composer.updateRememberedValue(focusVar)
            }
            val dispatcher = focusVar as Function1<Any?, Unit>
            composer.endReplaceGroup()

            val fChanged = focusRequester.onFocusChanged(dispatcher)
            // The row is drawn as not selected while key is missing from selectedKeys.
            val isNotSelected = !selectedKeys.value.contains(key)

            composer.startReplaceGroup(782265015)
            // The toggle action is FocusAction of kind 6 over key and selectedKeys. It is rebuilt
            // only when key changes.
            val m5 = composer.changed(key)
            var onToggleVar = composer.rememberedValue()
            if (m5 || onToggleVar == Composer.Empty) {
                val c2 = FocusAction(6, key, selectedKeys)
                onToggleVar = c2
                composer.updateRememberedValue(onToggleVar)
            }
            val action = onToggleVar as Function0<Unit>
            composer.endReplaceGroup()

            StudioSubtitleUi.LanguageRow(
                languageName,
                isGroupExpanded,
                fChanged,
                null,
                false,
                "In video",
                isNotSelected,
                action,
                composer,
                196608,
                24
            )
        }
    }
}
