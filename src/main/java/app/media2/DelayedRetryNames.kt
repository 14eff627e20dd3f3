package app.media2

import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

// The names DelayedRetryCoroutine calls.

/**
 * The account's refresh under the name DelayedRetryCoroutine kinds 0 and 1 await: the same
 * [requestSourceRefresh] ActivityStartupCheck kind 1 runs (the account's sync; nothing while
 * signed out).
 */
suspend fun RayApiClient.awaitUpdate() = requestSourceRefresh()

/**
 * Seconds between DelayedRetryCoroutine kind 0's refreshes. No file records the repository's
 * value; this is the 60 seconds the app's other account poll (SubtitleSyncCoroutine) waits.
 */
val RayApiClient.pollIntervalSeconds: Int get() = 60

/** Foundation's private createTextFieldValue, through its own accessor (kind 2, the copy coroutine). */
internal fun createTextFieldValue(manager: TextFieldSelectionManager, text: AnnotatedString, selection: TextRange): TextFieldValue =
    TextFieldSelectionManager::class.java
        .getMethod("access\$createTextFieldValue-FDrldGo", TextFieldSelectionManager::class.java, AnnotatedString::class.java, Long::class.javaPrimitiveType)
        .invoke(null, manager, text, TextRange::class.java.getMethod("unbox-impl").invoke(selection)) as TextFieldValue

/** Foundation's private setHandleState, through its own accessor. */
internal fun setHandleState(manager: TextFieldSelectionManager, state: HandleState) {
    TextFieldSelectionManager::class.java
        .getMethod("access\$setHandleState", TextFieldSelectionManager::class.java, HandleState::class.java)
        .invoke(null, manager, state)
}
