package app.coroutines

import app.motion.ScaleValue
import app.transition.TransitionKey

class ScaleAnimationSuspend : suspend (Any?) -> Any? {
    val caseIndex: Int
    val animatable: OverlayState
    val scaleState: TransitionKey

    constructor(p1: OverlayState, p2: TransitionKey, i: Int) {
        this.caseIndex = i
        this.animatable = p1
        this.scaleState = p2
    }

    /**
     * Both cases snap the scale animatable to the curve-transformed progress, so caseIndex does
     * not change the result. snapTo jumps without animating.
     */
    override suspend fun invoke(p1: Any?): Any? {
        when (this.caseIndex) {
            0 -> {
                val anim = this.animatable.scaleAnimatable
                val progress = this.scaleState.progress
                val target = ScaleValue.curve.transform(progress)
                anim.snapTo(target)
            }
            else -> {
                val anim = this.animatable.scaleAnimatable
                val progress = this.scaleState.progress
                val target = ScaleValue.curve.transform(progress)
                anim.snapTo(target)
            }
        }
        return Unit
    }
}
