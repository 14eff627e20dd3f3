/*
 * Key callback with two behaviours chosen by kind, and neither consumes events outside its
 * filters. Kind 0 watches for key down while the state is VerificationState.Welcome. It then
 * rewrites the pending SignInTabPreference with its second flag true, keeps nearbyFirst, and
 * returns false. Every other kind works only while welcomeState is null. It stores an unmodified
 * key from KeyCodeNames.KEY_NAMES in pendingState on its first key down. When that key's
 * uncancelled key up arrives, it copies the key into welcomeState.
 */
package app.media2

import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

internal class WelcomeKeyHandler(
    private val kind: Int,
    private val welcomeState: MutableState<Any?>,
    private val pendingState: MutableState<Any?>,
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val event = (o as ComposeKeyEvent).nativeKeyEvent
                if (welcomeState.value == VerificationState.Welcome && ComposeKeyEvent(event).type == KeyEventType.KeyDown) {
                    val nearbyFirst = (pendingState.value as SignInTabPreference).nearbyFirst
                    pendingState.value = SignInTabPreference(nearbyFirst, true)
                }
                return false
            }
            else -> {
                val event = (o as ComposeKeyEvent).nativeKeyEvent
                if (welcomeState.value != null) return false
                if (event.keyCode !in KeyCodeNames.KEY_NAMES || event.isAltPressed || event.isCtrlPressed || event.isMetaPressed || event.isShiftPressed) return false
                when (event.action) {
                    // Repeat key downs are ignored, so holding a key does not re-record it.
                    KeyEvent.ACTION_DOWN -> if (event.repeatCount == 0) pendingState.value = event.keyCode
                    KeyEvent.ACTION_UP -> {
                        if (!event.isCanceled && pendingState.value == event.keyCode) welcomeState.value = event.keyCode
                        // Any key up clears the pending key, whether or not it matched.
                        pendingState.value = null
                    }
                }
                return true
            }
        }
    }
}
