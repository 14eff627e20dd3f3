package io.garronor.ray

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import androidx.media3.common.C
import androidx.media3.common.Player
import app.media2.ExternalMediaUtils
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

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

    /** Opens [url] and waits until the player is ready and knows the media's length. */
    fun openReady(url: String): Activity = openPhone(Intent(Intent.ACTION_VIEW, Uri.parse(url))).also { activity ->
        val player = driver.player(activity)
        driver.runUntil { player.playbackState == Player.STATE_READY && player.duration != C.TIME_UNSET }
    }

    /** Shows the controls and pauses with their Pause button. */
    fun pause(activity: Activity) {
        showControls(activity)
        driver.click(driver.find(activity, "Pause")!!)
        driver.runUntil { !driver.player(activity).playWhenReady }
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
