package app.media2

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

/** Focus-properties callback that hands over the focus requester while a plan is present. */
internal class FocusPropertiesLambda(val active: RayPlanDetails?, val focusRequester: FocusRequester, val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        val node = arg as FocusProperties
        when (kind) {
            // Both kinds behave the same way: the requester is handed over only while active is
            // non-null.
            0 -> if (active != null) node.right = focusRequester
            else -> if (active != null) node.right = focusRequester
        }
        return Unit
    }
}
