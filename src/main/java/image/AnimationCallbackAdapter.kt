package image

import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable

/** An animated image's callback (AppTask kind 0): [onStart] when it starts, [onEnd] when it ends. */
class AnimationCallbackAdapter(private val onStart: () -> Unit, private val onEnd: () -> Unit) : Animatable2.AnimationCallback() {
    override fun onAnimationStart(drawable: Drawable?) {
        onStart()
    }

    override fun onAnimationEnd(drawable: Drawable?) {
        onEnd()
    }
}
