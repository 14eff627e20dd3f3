/*
 * Acts as a focus callback picked by dispatchId: id 0 sends focus entry to target and exit and
 * next to the session in focusState, while every other id makes target current only when the
 * ActionEvent is confirmed.
 */
package app.media2

import androidx.compose.runtime.MutableState
import app.focus.ActionEvent
import app.focus.FocusProperties
import app.focus.PlayerSession
import app.focus.*

class FocusLambda(private val dispatchId: Int, private val target: PlayerSession, private val focusState: MutableState<PlayerSession>) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (dispatchId) {
            0 -> with(value as FocusProperties) { setEnterTarget(target); setExitTarget(focusState.value); setNextTarget(focusState.value); setRevertTarget(PlayerSession.Default) }
            1 -> if ((value as ActionEvent).isConfirmed()) focusState.value = target
            2 -> if ((value as ActionEvent).isConfirmed()) focusState.value = target
            else -> if ((value as ActionEvent).isConfirmed()) focusState.value = target
        }
    }
}
