/*
 * Builds the per-index content lambdas that lazy layouts call: one draws a media card in a grid
 * and asks for more items, the other draws a language choice. Each factory captures lists, state
 * and callbacks, then indexes into the list it was given, so that list must match the layout's
 * item count. Choosing a language clears focus, hides the keyboard, launches the selection in the
 * given scope and dismisses the picker without waiting for the selection to finish.
 */
package app.media2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale
// The picker's state: the app language's tags and the selected one.
import app.media2.LanguagePickerState as LanguageState

/** Content of one card in the media grid. */
fun mediaGridItem(
    items: List<MediaItem>,
    loadedItems: List<MediaItem>,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
    selectedIds: Set<String>,
    states: Map<String, MediaItemState>,
    focusedId: String?,
    focusRequester: FocusRequester,
    onItemClick: (MediaItem) -> Unit
): @Composable LazyGridItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    val id = item.id
    // Asks for the next page once the last loaded item is composed
    LaunchedEffect(id, loadedItems.size, hasMore) {
        // With 20 loaded items, indexes 19 and above call onLoadMore while hasMore is true; the
        // effect is keyed on the loaded size, so it runs again after each page arrives.
        if (hasMore && index >= loadedItems.size - 1) {
            onLoadMore()
        }
    }
    val selected = selectedIds.contains(id)
    val state = states[id]
    MediaItemCard(
        item,
        selected,
        state,
        Modifier.size(200.dp, 150.dp)
            .then(if (id == focusedId) Modifier.focusRequester(focusRequester) else Modifier)
            .focusHighlight(),
        { onItemClick(item) }
    )
}

/** Content of one entry in the language list; [tags] holds language tags or "system". */
fun languageListItem(
    tags: List<String>,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    scope: CoroutineScope,
    languageState: LanguageState,
    onDismiss: () -> Unit,
    isTv: Boolean,
    firstFocusRequester: FocusRequester,
    selectedFocusRequester: FocusRequester
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val tag = tags[index]
    val locale = Locale.forLanguageTag(tag)
    val label = if (tag == "system") {
        // The "system" entry uses a fixed localized label instead of a locale name.
        localizedString("System default")
    } else {
        // Each language is named in its own locale, so "fr" shows as "français".
        locale.getDisplayName(locale)
    }
    val onClick = {
        focusManager.clearFocus()
        keyboardController?.hide()
        scope.launch { languageState.select(tag) }
        onDismiss()
    }
    if (isTv) {
        // On TV the "system" row takes firstFocusRequester and the selected row takes initial
        // focus, so focus opens on the current choice.
        SelectableSurface(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(1.0f)
                .then(if (tag == "system") Modifier.focusRequester(firstFocusRequester) else Modifier)
                .then(if (tag == languageState.selectedTag) Modifier.initialFocus(selectedFocusRequester) else Modifier),
            focusedScale = 1.0f
        ) {
            Text(
                text = label,
                fontWeight = if (tag == languageState.selectedTag) FontWeight.Bold else FontWeight.Normal
            )
        }
    } else {
        // Touch devices get a plain button, with no focus wiring and no bold marking.
        TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth(1.0f)) {
            Text(text = label)
        }
    }
}
