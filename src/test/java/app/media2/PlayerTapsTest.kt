package app.media2

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.media3.exoplayer.ExoPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PlayerTapsTest {
    @Test
    fun doubleTapSeeksTenSecondsBySideAndATapTogglesTheControls() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val player = ExoPlayer.Builder(activity).build()
        val label = mutableStateOf<Any?>(null)
        val controls = mutableStateOf<Any?>(false)
        activity.setContent {
            Box(Modifier.fillMaxSize().pointerInput(Unit, PlayerPointerInputHandler(player, label, controls, 0)))
        }
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        player.seekTo(30_000L)

        doubleTap(root, root.width * 0.8f)
        assertEquals(40_000L, player.currentPosition)
        assertEquals("+10s", label.value)
        assertEquals(false, controls.value)

        doubleTap(root, root.width * 0.2f)
        assertEquals(30_000L, player.currentPosition)
        assertEquals("\u221210s", label.value)

        // A single tap is the controls' once the double tap's wait is over.
        val looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
        looper.idleFor(java.time.Duration.ofMillis(1_000))
        tap(root, root.width * 0.5f, SystemClock.uptimeMillis())
        for (step in 1..10) {
            Thread.sleep(60)
            looper.idleFor(java.time.Duration.ofMillis(60))
        }
        assertEquals(true, controls.value)
        player.release()
    }

    private fun doubleTap(view: View, x: Float) {
        val start = SystemClock.uptimeMillis()
        tap(view, x, start)
        tap(view, x, start + 120L)
    }

    private fun tap(view: View, x: Float, down: Long) {
        val y = view.height * 0.5f
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to down, MotionEvent.ACTION_UP to down + 50L)) {
            val event = MotionEvent.obtain(down, time, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            ShadowLooper.idleMainLooper()
        }
    }
}
