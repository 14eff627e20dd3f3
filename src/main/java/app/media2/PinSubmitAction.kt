/*
 * Handles a PIN submit tap. The tap is ignored while a save is pending or isLoading is false, and
 * the verify state is reset when the isLocked check fails. When searchOpen is false, a message is
 * written to pin. Otherwise it launches GlideGlue2Coroutine and keeps the returned Job in
 * lookupError.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PinSubmitAction(
    private val synchronized: RayChannelManagement,
    private val show: RayParentalPinMode,
    private val scope: CoroutineScope,
    private val isLoading: AtomicBoolean,
    private val isLocked: State<() -> Boolean>,
    private val savePending: MutableState<Boolean>,
    private val lookupPending: State<Boolean>,
    private val lookupError: MutableState<Any?>,
    private val bottomItems: MutableState<String>,
    private val entryUrl: MutableState<String>,
    private val pin: MutableState<String>,
    private val sort: State<(RayPinVerification) -> Unit>,
    private val searchOpen: Boolean,
) : () -> kotlin.Unit {
    override fun invoke() {
        if (savePending.value) return
        if (!isLoading.get()) return
        val canSaveNow = isLocked.value
        if (!canSaveNow.invoke()) { resetVerifyState(isLoading, lookupPending, lookupError, bottomItems, entryUrl); return }
        if (!searchOpen) {
            // A bottomItems value that fails isValidPin gets the 4–8 numbers message; a valid one
            // gets the mismatch message.
            pin.value = if (!RayChannelManagement.isValidPin(bottomItems.value)) "Use 4–8 numbers." else "The PINs don’t match."
            return
        }
        // This is set before the launch so that a repeated tap returns at the savePending check.
        savePending.value = true
        lookupError.value = scope.launch(
            block = GlideGlue2Coroutine(
                isLoading, isLocked, sort, show, synchronized,
                bottomItems.value, bottomItems, entryUrl, pin, savePending, lookupError, null,
            ),
        )
    }
}
