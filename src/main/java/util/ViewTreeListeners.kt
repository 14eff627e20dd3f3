package util

import android.view.View
import android.view.ViewTreeObserver

/** Removes a pre-draw listener from the view's tree while its observer is alive. */
fun View.removeOnPreDrawListener(listener: ViewTreeObserver.OnPreDrawListener) {
    val observer = viewTreeObserver
    if (observer.isAlive) observer.removeOnPreDrawListener(listener)
}
