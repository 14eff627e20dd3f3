/*
 * Renders the app-language picker: a heading row, a search field, a scrolling list of language
 * options and, in one layout, a confirm button. The search text lives in the `selected` state.
 * Each edit restarts a LaunchedEffect that scrolls the list through scrollToQuery. The key handler
 * and the IME search action go through handleSearchFieldKey and submitLanguageSearch. Both share
 * the same coroutine scope, search focus requester and list state as the list content. The list
 * opens at the current tag's position in "system" plus the available tags. The dialog kind builds
 * a kind-0 instance inside a rounded surface.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

/** Kind 0 draws the language picker body; any other kind wraps that body in the dialog surface. */
class LanguageSettingsContent(
    private val state: LanguagePickerState,
    private val showBanner: Boolean,
    private val onAction: () -> Unit,
    private val kind: Int
) {
    /**
     * Colours follow ThemeState.isDark as it is read during composition, so the light and dark
     * values are chosen each time this recomposes.
     */
    @Composable
    fun Content() {
        when (kind) {
            0 -> {
                Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // This requester is not attached to anything in this column; it is only passed
                    // on to LanguageListContent.
                    val focusRequester = rememberInitialFocusRequester()
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            StringResources.localized("App Language"),
                            Modifier.weight(1f),
                            color = Color(if (ThemeState.isDark) 0xFFF5F6F8 else 0xFF0B0B0C),
                            style = MaterialTheme.typography.headlineSmall
                        )
                        // The banner flag picks exactly one trigger for onAction: this 36 dp
                        // surface in the heading when true, or the bottom button when false.
                        if (showBanner) {
                            ClickableSurface(onClick = onAction, size = 36, autoFocus = false)
                        }
                    }
                    // Despite its name, this holds the search query text and starts empty; it is
                    // also handed to the list content so both sides see the same query.
                    val selected = remember { mutableStateOf("") }
                    val searchFocus = remember { FocusRequester() }
                    val keyboardController = LocalSoftwareKeyboardController.current
                    val focusManager = LocalFocusManager.current
                    val scope = rememberCoroutineScope()
                    // "system" is always the first option, followed by the available languages
                    val index = (listOf("system") + state.availableTags).indexOf(state.selectedTag)
                    // A -1 index is clamped to 0 so the list opens at the top; the initial index
                    // only takes effect when the state is first created, not on later
                    // recompositions.
                    val listState = rememberLazyListState(if (index < 0) 0 else index)
                    OutlinedTextField(
                        value = selected.value,
                        onValueChange = { selected.value = it },
                        modifier = Modifier.fillMaxWidth().onPreviewKeyEvent {
                            // The returned Boolean is the preview result, so a true return
                            // consumes the key before the text field handles it.
                            handleSearchFieldKey(it, keyboardController, scope, searchFocus, listState, showBanner)
                        },
                        label = LanguageSettingsLambdas.searchLabel,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = {
                            submitLanguageSearch(keyboardController, scope, searchFocus, listState, showBanner)
                        }),
                        singleLine = true
                    )
                    // Keyed on the query, so typing quickly cancels the previous scroll coroutine
                    // and starts a new one for the latest text.
                    LaunchedEffect(selected.value) {
                        scrollToQuery(listState, selected)
                    }
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        state = listState,
                        contentPadding = PaddingValues(6.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The list items receive the query state, focus and keyboard handles,
                        // scope and both focus requesters, so selection and focus moves stay in
                        // step with the search field.
                        LanguageListContent(
                            state,
                            selected,
                            focusManager,
                            keyboardController,
                            scope,
                            onAction,
                            showBanner,
                            searchFocus,
                            focusRequester
                        )
                    }
                    if (!showBanner) {
                        Button(onClick = onAction, content = LanguageSettingsLambdas.confirmButtonContent)
                    }
                }
            }
            else -> {
                // The dialog is capped at 640 dp wide and fills 85% of the available height, with
                // 24 dp kept clear around it.
                Surface(
                    modifier = Modifier.padding(24.dp).widthIn(max = 640.dp).fillMaxHeight(0.85f),
                    shape = RoundedCornerShape(16.dp),
                    color = Color(if (ThemeState.isDark) 0xFF191919 else 0xFFFFFFFF)
                ) {
                    // The nested instance uses kind 0, which never reaches this branch, so the
                    // wrapping happens only once.
                    LanguageSettingsContent(state, showBanner, onAction, 0).Content()
                }
            }
        }
    }
}
