package io.garronor.ray.launcher

import android.widget.Magnifier
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The text magnifier (a press on a focused field's cursor handle shows it) is a surface the system
 * composes over the app's window, filled with a copy of the window's pixels. Robolectric makes
 * neither the surface nor the copy: the copy fails, and the dismissal that follows throws on the
 * missing surface. Here the magnifier is not shown (the screen's PNG draws the app's windows only);
 * the press itself goes on as on a device.
 */
@Implements(Magnifier::class)
class ShadowMagnifier {
    @Implementation
    protected fun show(sourceCenterX: Float, sourceCenterY: Float, magnifierCenterX: Float, magnifierCenterY: Float) = Unit
}
