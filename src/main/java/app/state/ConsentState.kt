package app.state

import kotlinx.coroutines.flow.MutableStateFlow

/** A yes-or-no choice that DispatchAction3 kinds 5 (yes) and 6 (no) set. */
class ConsentState {
    val flow = MutableStateFlow(false)
}
