package io.sentry.android.replay

import android.view.View
import android.view.ViewTreeObserver
import util.removeOnPreDrawListener

class y_2(
    val U: a0_2,
    val V: View
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val size = U.b0
        val viewRef = U.a0.lastOrNull()
        // A view other than the most recent one in U.a0 detaches this listener, so only the latest
        // view reports size changes.
        if (V != viewRef?.get()) {
            V.removeOnPreDrawListener(this)
            return true
        }

        // the view has not been laid out or the size is invalid.
        if (V.width <= 0 || V.height <= 0) {
            return true
        }

        // Detached only after a positive size is seen; the zero-size return above keeps listening
        // for a later pass.
        V.removeOnPreDrawListener(this)

        // the size is up-to-date, no need to proceed.
        if (V.width == size.x && V.height == size.y) {
            return true
        }
        size.set(V.width, V.height)
        U.W.k0(V.width, V.height)
        return true
    }
}
