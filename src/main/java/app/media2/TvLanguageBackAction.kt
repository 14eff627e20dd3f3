/*
 * Bundles a back callback, coroutine scope, focus and selection states, a map of focus requesters
 * and a single requester into a no-argument action that forwards them all to back.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class TvLanguageBackAction(
    val onBack: Function0<*>,
    val scope: CoroutineScope,
    val focusState: MutableState<Any?>,
    val selectedState: MutableState<Any?>,
    val focusRequesters: Map<Any?, Any?>,
    val focusRequester: FocusRequester,
    val mode: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        back(this.onBack, this.scope, this.focusState, this.selectedState, this.focusRequesters, this.focusRequester)
        return Unit
    }
}
