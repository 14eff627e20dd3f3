package io.garronor.ray

import android.os.SystemClock
import android.view.MotionEvent
import app.media2.MediaTestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The phone player's brightness gesture brightens the window, and its screen (BrightnessEffect) gives it back when it goes. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PhoneBrightnessTest {
    private val phone = PhonePlayerDriver()

    @Test
    fun aDragUpOnTheLeftBrightensUntilThePlayerGoes() = with(phone.driver) {
        MediaTestServer().use { server ->
            val activity = phone.openReady(server.url("tone-30.m3u8"))
            val view = activity.window.decorView
            val x = view.width * 0.15f
            val down = SystemClock.uptimeMillis()
            for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0.8f, MotionEvent.ACTION_MOVE to 0.6f, MotionEvent.ACTION_MOVE to 0.3f, MotionEvent.ACTION_UP to 0.3f)) {
                val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, view.height * y, 0)
                activity.dispatchTouchEvent(event)
                event.recycle()
                runUntil { SystemClock.uptimeMillis() > down + 20 }
            }
            runUntil { activity.window.attributes.screenBrightness > 0.5f }
            phone.close()
            assertEquals(-1f, activity.window.attributes.screenBrightness)
            assertTrue(activity.isDestroyed)
        }
    }
}
