package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

// The names the app language picker (LanguageSettingsContent, LanguageListContent,
// LanguageListItems, RemoteKeyHandler) calls, for what the tree holds under another name.

/** One row of the app language list, drawn by LanguageListItems.kt's languageListItem. */
@Composable
fun LazyItemScope.LanguageListItems(
    tag: String, focusManager: FocusManager, keyboardController: SoftwareKeyboardController?, scope: CoroutineScope,
    state: LanguagePickerState, onClose: () -> Unit, isTv: Boolean, firstFocus: FocusRequester, selectedFocus: FocusRequester,
) = languageListItem(listOf(tag), focusManager, keyboardController, scope, state, onClose, isTv, firstFocus, selectedFocus)(this, 0)

/** The picker's choice: the tag is stored (the app language follows). */
fun LanguagePickerState.select(tag: String) = update(tag)

/** A requester that takes the focus once the first frame is laid out (nothing happens if no node holds it). */
@Composable
fun rememberInitialFocusRequester(): FocusRequester {
    val requester = remember { FocusRequester() }
    LaunchedEffect(requester) {
        withFrameNanos { }
        runCatching { requester.requestFocus() }
    }
    return requester
}

/** A television row that can be picked (ClickableSurface with its focused scale). */
@Composable
fun SelectableSurface(onClick: () -> Unit, modifier: Modifier = Modifier, focusedScale: Float = 1.02f, content: @Composable () -> Unit) =
    ClickableSurface(onClick = onClick, modifier = modifier, focusedScale = focusedScale) { Box(Modifier.padding(14.dp)) { content() } }

/** The picker header's round close button of [size] dp; with [autoFocus] it takes the first focus. */
@Composable
fun ClickableSurface(onClick: () -> Unit, size: Int, autoFocus: Boolean) {
    val requester = if (autoFocus) rememberInitialFocusRequester() else remember { FocusRequester() }
    ClickableSurface(onClick = onClick, modifier = Modifier.size(size.dp).focusRequester(requester), shape = CircleShape) {
        Icon(Icons.Filled.Close, translate("Close"), Modifier.align(Alignment.Center))
    }
}

/** The search field's keys: RemoteKeyHandler's. */
fun handleSearchFieldKey(
    event: KeyEvent, keyboard: SoftwareKeyboardController?, scope: CoroutineScope, listFocus: FocusRequester,
    list: LazyListState, isTv: Boolean,
): Boolean = RemoteKeyHandler(keyboard, scope, listFocus, list, isTv)(event)

/**
 * The keyboard's search action: the keyboard goes, and on television the list's first row takes the
 * focus. It is the first commit's DatabaseAction kind 3 (KeyboardActions' onSearch lambda).
 */
fun submitLanguageSearch(keyboard: SoftwareKeyboardController?, scope: CoroutineScope, listFocus: FocusRequester, list: LazyListState, isTv: Boolean) =
    DatabaseAction(keyboard, scope, listFocus, list, isTv).invoke(null)

/**
 * Each edit of the query brings the list back to its top, where the matches start: the picker's
 * effect block, which is the first commit's studio.FlowTransform kind 6 (no scroll for an empty query).
 */
@Suppress("UNCHECKED_CAST")
suspend fun CoroutineScope.scrollToQuery(list: LazyListState, query: MutableState<String>) =
    (studio.FlowTransform(list, query, null, 6) as suspend CoroutineScope.() -> Unit).invoke(this)

/**
 * The picker's fixed texts: the search field's label and the confirm button's, the first
 * commit's StaticComposables (its two composable singletons, in this order).
 */
object LanguageSettingsLambdas {
    val searchLabel: @Composable () -> Unit = { StaticComposables.defaultTextStyle.invoke(currentComposer, 0) }
    val confirmButtonContent: @Composable RowScope.() -> Unit = { StaticComposables.defaultShapeStyle.invoke(this, currentComposer, 0) }
}

/** A video's state on a media grid card: its status line, if any. */
class MediaItemState(val label: String)

/** A media grid card: the title, its length and state, outlined while selected. */
@Composable
fun MediaItemCard(item: MediaItem, selected: Boolean, state: MediaItemState?, modifier: Modifier, onClick: () -> Unit) {
    SelectableSurface(onClick, modifier.then(if (selected) Modifier.border(2.dp, Color(0xFF107EF2), RoundedCornerShape(12.dp)) else Modifier)) {
        Column {
            Text(item.title, fontWeight = FontWeight.SemiBold, maxLines = 2)
            Text(listOfNotNull(item.duration.ifBlank { null }, state?.label).joinToString(" \u00b7 "), fontSize = 12.sp)
        }
    }
}

/** A border that shows while the element has the focus. */
fun Modifier.focusHighlight(): Modifier = composed {
    var focused by remember { mutableStateOf(false) }
    onFocusChanged { focused = it.isFocused }
        .then(if (focused) Modifier.border(3.dp, Color(0xFF107EF2), RoundedCornerShape(12.dp)).background(Color.Transparent) else Modifier)
}
