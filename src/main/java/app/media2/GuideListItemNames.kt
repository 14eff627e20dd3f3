package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

// The names GuideListItem (a card of the channel browser's lists) calls that no file held,
// written from its call.

/**
 * The card's client and the channel controls: openCard's twenty values are ChannelMenuAction's
 * twenty (ChannelBrowserScreen's Menu action), type for type and in order, with these two where
 * that action takes its RayApiClient and ChannelControlStore.
 */
typealias CardActions = RayApiClient

typealias CardEnvironment = ChannelControlStore

/**
 * A card's click: the actions sheet of the card's channel opens.
 */
// Reading: the channel browser's own Menu action (ChannelMenuAction) over the same states, run for the card's item.
@Suppress("UNCHECKED_CAST")
fun openCard(
    itemKey: Any?, scope: CoroutineScope, pendingState: MutableState<*>, labelState: MutableState<*>, items: List<*>,
    loadingState: MutableState<*>, progressState: MutableState<*>, errorState: MutableState<*>,
    resultState: MutableState<*>, retryState: MutableState<*>, onAction: (Any?, Any?) -> Unit,
    dialogState: MutableState<*>, actions: CardActions, environment: CardEnvironment, selectionState: MutableState<*>,
    queryState: MutableState<*>, filterState: MutableState<*>, sortState: MutableState<*>, pageState: MutableState<*>,
    expandedState: MutableState<*>,
) = ChannelMenuAction(
    itemKey as Any, scope, pendingState as MutableState<String?>, labelState as MutableState<Boolean>, items as List<Any?>,
    loadingState as MutableState<String>, progressState as MutableState<String?>, errorState as MutableState<String?>,
    resultState as MutableState<String?>, retryState as MutableState<BrowseSection>, onAction,
    dialogState as MutableState<Any?>, actions, environment, selectionState as MutableState<List<Any?>>,
    queryState as MutableState<Any?>, filterState as MutableState<Any?>, sortState as MutableState<Any?>,
    pageState as MutableState<Any?>, expandedState as MutableState<Any?>, 0,
).invoke(itemKey)

/**
 * The card's line. By openCard's order [state] is the browser's menu-open flag, so the line is the
 * channel's options entry, shown in ChannelRenderer.CardLabel's style and marked while the sheet is open.
 */
// Reading: ChannelRenderer.CardLabel(open, "Options"): "Options" is the channel options' own button label (PlayerOverlay).
@Suppress("UNCHECKED_CAST")
@Composable
fun CardLabel(state: State<*>) = ChannelRenderer.CardLabel(state as State<Boolean>, translate("Options"))
