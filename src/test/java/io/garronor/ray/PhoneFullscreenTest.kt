package io.garronor.ray

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.SystemClock
import android.view.MotionEvent
import app.media2.MediaTestServer
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The phone player's Fullscreen, pressed with a finger on a 393 dp wide phone (real text widths, as
 * the start command has them, so the controls' bottom row must fit), asks for landscape; once the
 * controls have hidden and come back they read Exit fullscreen, which gives the orientation back.
 */
@Config(application = android.app.Application::class, qualifiers = "w393dp-h851dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class PhoneFullscreenTest {
    private val phone = PhonePlayerDriver()
    private val driver = phone.driver

    @After
    fun close() = phone.close()

    @Test
    fun fullscreenIsKeptWhileTheControlsHide() = with(driver) {
        MediaTestServer().use { server ->
            val activity = phone.openReady(server.url("tone-30.m3u8"))
            phone.showControls(activity)
            touch(activity, "Fullscreen")
            runUntil { activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE }
            val view = activity.window.decorView
            touch(activity, view.width / 2f, view.height / 4f)
            runUntil { find(activity, "Forward 10 seconds") == null }
            phone.showControls(activity)
            touch(activity, "Exit fullscreen")
            runUntil { activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && find(activity, "Fullscreen") != null }
        }
    }

    /** A finger's tap at the middle of the button labelled [label]. */
    private fun touch(activity: Activity, label: String) {
        val bounds = driver.find(activity, label)!!.boundsInWindow
        touch(activity, bounds.center.x, bounds.center.y)
    }

    private fun touch(activity: Activity, x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            activity.dispatchTouchEvent(event)
            event.recycle()
            driver.runUntil { SystemClock.uptimeMillis() > down + 40 }
        }
    }
}
