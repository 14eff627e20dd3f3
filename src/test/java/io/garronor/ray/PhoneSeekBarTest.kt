package io.garronor.ray

import android.os.SystemClock
import android.view.MotionEvent
import app.media2.MediaTestServer
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The phone player's time bar: a press halfway shows the seek preview, and let go, seeks to the middle. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PhoneSeekBarTest {
    private val phone = PhonePlayerDriver()
    private val driver = phone.driver

    @After
    fun close() = phone.close()

    /** The time bar (WaveformCanvas, PointerTapHandler's SeekAnimation): a press let go halfway seeks to the middle. */
    @Test
    fun theTimeBarSeeksWhereItIsLetGo() = with(driver) {
        MediaTestServer().use { server ->
            val activity = phone.openReady(server.url("tone-30.m3u8"))
            val player = player(activity)
            phone.pause(activity)
            val bar = find(activity, "Seek")!!.boundsInWindow
            val down = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, bar.center.x, bar.center.y, 0)
                activity.dispatchTouchEvent(event)
                event.recycle()
                // While the finger is down, the seek preview (previewSlotLambda) shows where it is.
                if (action == MotionEvent.ACTION_DOWN) runUntil { find(activity, "Seek preview") != null }
            }
            runUntil { player.currentPosition in 13_000L..17_000L }
        }
    }
}
