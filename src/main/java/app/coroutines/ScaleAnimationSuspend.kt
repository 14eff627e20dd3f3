/*
 * Moves a predictive-back progress animatable to match a back event. caseIndex picks the branch,
 * animatable supplies predictiveBackProgress and scaleState supplies the event's progress. Both
 * branches run the same steps: they read the progress, pass it through PredictiveBack.transform
 * and snap the animatable to the result. invoke ignores its argument and returns Unit.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PARAMETER_TYPE")

package app.coroutines

// material3's ModalBottomSheet predictive back: its callback's back-started (0) and back-progressed
// (1) lambdas, which R8 merged into one class.
import androidx.activity.BackEventCompat as TransitionKey
import androidx.compose.material3.ModalBottomSheetDialogWrapper.PredictiveBackOnBackPressedCallback as OverlayState
import androidx.compose.material3.internal.PredictiveBack

class ScaleAnimationSuspend : suspend (Any?) -> Any? {
    val caseIndex: Int
    val animatable: OverlayState
    val scaleState: TransitionKey

    constructor(p1: OverlayState, p2: TransitionKey, i: Int) {
        this.caseIndex = i
        this.animatable = p1
        this.scaleState = p2
    }

    override suspend fun invoke(p1: Any?): Any? {
        when (this.caseIndex) {
            0 -> {
                val anim = this.animatable.predictiveBackProgress
                val progress = this.scaleState.progress
                val target = PredictiveBack.transform(progress)
                // snapTo jumps straight to the value without animating, so each back event
                // replaces the previous position at once.
                anim.snapTo(target)
            }
            else -> {
                val anim = this.animatable.predictiveBackProgress
                val progress = this.scaleState.progress
                val target = PredictiveBack.transform(progress)
                anim.snapTo(target)
            }
        }
        return Unit
    }
}
