package app.media2

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class FocusPropertiesSetter2(
    private val nextFocus: FocusRequester,
    private val previousFocus: FocusRequester,
    private val mode: Int,
) : (FocusProperties) -> Unit {
    override fun invoke(scope: FocusProperties) {
        when (mode) {
            0 -> {
                // Mode 0 also passes FocusRequester.c to h and e; other modes call only d and g, with the
                // requesters swapped.
                scope.left = nextFocus
                scope.right = FocusRequester.Cancel
                scope.up = previousFocus
                scope.down = FocusRequester.Cancel
            }
            else -> {
                scope.up = nextFocus
                scope.left = previousFocus
            }
        }
    }
}
