package io.sentry.android.replay

import android.graphics.Point
import android.view.View
import java.lang.ref.WeakReference

/**
 * The window recorder of the session replay, as its pre-draw listener (y_2) reads it: the root
 * views it watches (the latest last), the last window size it reported, and where it reports a new
 * one. R8 kept it in Sentry's package; the served Sentry (8.12) has no such recorder.
 */
class a0_2(@JvmField val W: WindowSizeListener) {
    fun interface WindowSizeListener {
        fun k0(width: Int, height: Int)
    }

    @JvmField val a0 = ArrayList<WeakReference<View>>()
    @JvmField val b0 = Point()
}
