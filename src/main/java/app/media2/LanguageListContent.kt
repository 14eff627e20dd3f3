/*
 * Adds a language picker's rows to a lazy list. A fixed system row comes first, then each
 * available tag that matches the search text. LanguageListItems renders every row with the shared
 * focus, keyboard and close handlers.
 */
package app.media2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import java.util.Locale
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

// "system" entry followed by the languages matching the query by tag or display name.
fun LazyListScope.LanguageListContent(
    state: LanguagePickerState,
    query: MutableState<String>,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    scope: CoroutineScope,
    onClose: () -> Unit,
    showDetails: Boolean,
    firstFocus: FocusRequester,
    secondFocus: FocusRequester
) {
    val items = listOf("system") + state.availableTags.filter { lang ->
        val locale = Locale.forLanguageTag(lang)
        // A blank query keeps every tag. Otherwise a tag matches on its own text, its name in the
        // default locale, or its name in its own language.
        query.value.isBlank() || lang.contains(query.value, ignoreCase = true)
            || locale.displayName.contains(query.value, ignoreCase = true)
            || locale.getDisplayName(locale).contains(query.value, ignoreCase = true)
    }
    // Tags serve as item keys, so the list must hold no repeated tag.
    items(items, key = { it }) { tag ->
        LanguageListItems(tag, focusManager, keyboardController, scope, state, onClose, showDetails, firstFocus, secondFocus)
    }
}
