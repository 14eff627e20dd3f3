/*
 * Click handler for a channel entry. In selection mode it adds or removes the item in the selected
 * sources, matching by id. Otherwise it hands every captured state and callback to
 * BrowseScreen.openChannel, which opens the channel.
 */
package app.media2

import androidx.compose.runtime.MutableState

class RemoveSourceAction(
    val item: RayChannel,
    val controller: PlayerController,
    val selectionMode: MutableState<Boolean>,
    val sources: MutableState<List<RayChannel>>,
    val repository: ChannelScope,
    val key: Any,
    val label: String,
    val callbacks: ChannelSession,
    val lastError: MutableState<Any?>,
    val dispatcher: RayGuardianState,
    val pendingItems: List<Any?>,
    val listener: Function1<Any?, Unit>,
    val dialogVisible: MutableState<Any?>,
    val scrollPosition: MutableState<Any?>,
    val loading: MutableState<Any?>,
    val errorMessage: MutableState<Any?>,
    val selectedIndex: MutableState<Any?>,
    val focusedItem: MutableState<Any?>,
    val expanded: MutableState<Any?>,
    val searchQuery: MutableState<Any?>,
    val sortOrder: MutableState<Any?>,
    val filter: MutableState<Any?>,
    val pageCount: MutableState<Any?>,
    val onAction: Function2<Any?, Any?, Unit>,
    val scope: ChannelControlStore,
    val mode: MutableState<Any?>,
    val visible: MutableState<Any?>,
    val enabled: MutableState<Any?>,
    val progress: MutableState<Any?>,
    val count: MutableState<Any?>,
    val tab: MutableState<Any?>,
    val previewUrl: MutableState<Any?>,
    val hidden: MutableState<Any?>,
    val pendingAction: MutableState<Any?>,
    val confirmCallback: MutableState<Any?>
) : Function0<Unit> {
    override fun invoke() {
        // Membership is decided by id, not by object equality, so a changed copy of the same
        // channel still counts as selected.
        val id = item.id
        if (BrowseScreen.isVisible(selectionMode)) {
            // Toggle the item in the selection; adding is limited to 8 entries with a usable URL.
            sources.value = if (sources.value.any { it.id == id }) {
                // Removal works at any list size. Every entry with this id is dropped.
                sources.value.filter { it.id != id }
            } else if (sources.value.size < 8 && !item.url.isBlank()) {
                sources.value + item
            } else {
                controller.release()
                sources.value
            }
        } else {
            val pendingAction2 = pendingAction
            val confirmCallback2 = confirmCallback
            val repository2 = repository
            // Arguments are forwarded unchanged, with item last. Only the selection branch reads
            // sources and selectionMode.
            BrowseScreen.openChannel(repository2, key, label, callbacks,
                lastError, controller, dispatcher, pendingItems, listener, dialogVisible, scrollPosition, loading, errorMessage,
                selectedIndex, focusedItem, expanded, searchQuery, sortOrder, filter, pageCount, onAction, scope, mode, visible, enabled, progress, count, tab, previewUrl, hidden, pendingAction2, confirmCallback2, item)
        }
    }
}
