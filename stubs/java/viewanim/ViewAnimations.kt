// Stand-in for the view animation start that DispatchTask's last kind (an unidentified library's
// animator start) calls: no file of the first commit holds it and no served library has it.
// Nothing in the app makes that kind. The called members only; it tells no listener.
package viewanim

import android.view.View
import capture.CaptureNode

/** A view animation's state, as DispatchTask's last kind hands it to [ViewAnimations.dispatchStart]. */
class AnimationState

/** Tells a view animation's listeners that it starts; no file holds its body. */
object ViewAnimations {
    @JvmStatic
    fun dispatchStart(view: View, state: AnimationState, node: CaptureNode) {
    }
}
