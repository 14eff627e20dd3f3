/*
 * Serves as a focus-properties callback in two roles, chosen by kind. Kind 0 installs a kind 1
 * copy of itself, sharing the same scope and requester, as the exit handler. Kind 1 blocks leaving
 * to the left and launches a DelayedDismissAction on the scope instead.
 */
package app.media2

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusEnterExitScope
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FocusPropertiesHandler(
    val scope: CoroutineScope,
    val focusRequester: FocusRequester,
    val kind: Int,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (kind) {
            0 ->
                {
                    (value as FocusProperties).onExit =
                        FocusPropertiesHandler(
                            scope = scope,
                            focusRequester = focusRequester,
                            kind = 1,
                        )
                }

            else ->
                {
                    val state = value as FocusEnterExitScope
                    if (state.requestedFocusDirection == FocusDirection.Left) {
                        // Cancelling first keeps focus where it is; moves in any other direction
                        // pass through untouched.
                        state.cancelFocusChange()
                        scope.launch(
                            block =
                                DelayedDismissAction(focusRequester, 2),
                        )
                    }
                }
        }
    }
}
