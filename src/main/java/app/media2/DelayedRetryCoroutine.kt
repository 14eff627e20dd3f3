/*
 * Runs as a suspending block that either refreshes an ApiClient's device model and waits on its
 * channel repository, once or in an endless loop, or copies a text field's selection to the
 * clipboard. The file-level suppression lets it reach Compose foundation members that are not
 * visible to normal callers, such as the selection manager's clipboard, latestSelection and handle
 * state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.internal.toClipEntry
import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.getSelectedText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedRetryCoroutine(
    val target: Any?,
    val repeat: Boolean,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // kind picks the behaviour: 0 refreshes forever, 1 refreshes once, and any other value
        // treats target as a TextFieldSelectionManager (foundation's copy coroutine).
        when (kind) {
            0 -> {
                val client = target as ApiClient
                val repository = client.channelRepository
                client.updateDeviceModel(repeat)
                repository.awaitUpdate()
                // Keeps refreshing at the repository's polling interval.
                while (true) {
                    // Seconds become milliseconds, so an interval of 30 waits 30000 ms. The loop
                    // ends only when the surrounding coroutine is cancelled, which delay observes.
                    delay(repository.pollIntervalSeconds * 1000L)
                    client.updateDeviceModel(repeat)
                    repository.awaitUpdate()
                }
            }
            1 -> {
                val client = target as ApiClient
                client.updateDeviceModel(repeat)
                client.channelRepository.awaitUpdate()
            }
            else -> {
                val manager = target as TextFieldSelectionManager
                // A collapsed selection has nothing to copy, so neither the clipboard nor the
                // value changes.
                if (manager.value.selection.collapsed) {
                    return
                }
                val clipboard = manager.clipboard
                if (clipboard != null) {
                    val entry = manager.value.getSelectedText().toClipEntry()
                    clipboard.setClipEntry(entry)
                }
                // With repeat set, the text is kept and the caret moves to the selection's max
                // end. For example, selection 3..8 leaves the caret at 8. latestSelection is kept
                // in step and the handles are hidden.
                if (repeat) {
                    val end = manager.value.selection.max
                    val newValue = createTextFieldValue(manager, manager.value.annotatedString, TextRange(end, end))
                    manager.onValueChange.invoke(newValue)
                    manager.latestSelection = newValue.selection
                    setHandleState(manager, HandleState.None)
                }
            }
        }
    }
}
