package io.garronor.ray

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.media3.common.C
import androidx.media3.common.Player
import app.media2.ExternalMediaUtils
import app.media2.MediaTestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Drives the phone player of the external playback activity in a test: opens it and shows its controls with a tap. */
class PhonePlayerDriver {
    val driver = TvPlayerDriver()
    private var controller: ActivityController<RayExternalPlaybackActivity>? = null

    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    fun openPhone(intent: Intent): Activity {
        ExternalMediaUtils.sharedState.value = null
        val activity = Robolectric.buildActivity(RayExternalPlaybackActivity::class.java, intent).setup().also { controller = it }.get()
        driver.runUntil { ExternalMediaUtils.sharedState.value != null && driver.playerView(activity.window.decorView) != null }
        return activity
    }

    /** A single tap in the middle of the screen, as a finger gives it: the controls come up. */
    fun showControls(activity: Activity) {
        val view = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.width / 2f, view.height / 2f, 0)
            activity.dispatchTouchEvent(event)
            event.recycle()
            driver.runUntil { SystemClock.uptimeMillis() > down + 40 }
        }
        driver.runUntil { driver.find(activity, "Forward 10 seconds") != null }
    }
}
