package app.media2

import android.media.AudioManager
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PlayerGesturesTest {
    @Test
    fun swipingUpRaisesBrightnessOnTheLeftAndVolumeOnTheRight() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val audio = activity.getSystemService(AudioManager::class.java)!!
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 3, 0)
        val brightnessSide = mutableStateOf<Any?>(false)
        val dragged = mutableStateOf<Any?>(0f)
        val startBrightness = mutableStateOf<Any?>(0.5f)
        val startVolume = mutableStateOf<Any?>(0f)
        val label = mutableStateOf<Any?>(null)
        activity.setContent {
            Box(
                Modifier.fillMaxSize().pointerInput(
                    Unit,
                    GestureHandler(activity, audio, brightnessSide, dragged, startBrightness, startVolume, label, 0),
                ),
            )
        }
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView

        swipeUp(root, root.width * 0.2f)
        assertTrue(activity.window.attributes.screenBrightness > 0.5f)
        assertTrue((label.value as String).startsWith("Brightness "))

        swipeUp(root, root.width * 0.8f)
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > max / 3)
        assertTrue((label.value as String).startsWith("Volume "))
        assertEquals(false, brightnessSide.value)
    }

    private fun swipeUp(view: View, x: Float) {
        val down = SystemClock.uptimeMillis()
        val fromY = view.height * 0.8f
        val toY = view.height * 0.3f
        fun send(action: Int, time: Long, y: Float) {
            val event = MotionEvent.obtain(down, time, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            ShadowLooper.idleMainLooper()
        }
        send(MotionEvent.ACTION_DOWN, down, fromY)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, down + step * 16L, fromY + (toY - fromY) * step / 10)
        send(MotionEvent.ACTION_UP, down + 176L, toY)
    }
}
