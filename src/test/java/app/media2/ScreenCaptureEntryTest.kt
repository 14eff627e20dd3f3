package app.media2

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.media.projection.MediaProjectionManager
import androidx.test.core.app.ApplicationProvider
import io.garronor.ray.RayScreenRecordService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@Config(application = Application::class, qualifiers = "w960dp-h2400dp-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ScreenCaptureEntryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun screenCardAsksForConsentAndStopsARunningRecording() {
        val screen = RecordingsScreenDriver()
        val activity = shadowOf(screen.controller.get())
        val refused = "Notifications are required while Android records the screen."
        fun answerNotifications(result: Int) {
            screen.tap("Display or app-window video; no internal audio")
            val request = activity.lastRequestedPermission
            if (result == 0) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            // As Android's answer does, the activity may ask again.
            Activity::class.java.getDeclaredField("mHasCurrentPermissionsRequest").apply { isAccessible = true }
                .setBoolean(screen.controller.get(), false)
            screen.controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
            screen.idle()
        }

        // Notifications refused, the screen says why; allowed on the next tap, that message goes
        // and Android's consent prompt is asked for; a refusal of it is said on the screen.
        answerNotifications(-1)
        assertTrue(refused in screen.texts())
        answerNotifications(0)
        assertFalse(refused in screen.texts())
        val consent = activity.nextStartedActivityForResult.intent
        val expected = app.getSystemService(MediaProjectionManager::class.java)!!.createScreenCaptureIntent()
        assertEquals(expected.component, consent.component)
        activity.receiveResult(consent, Activity.RESULT_CANCELED, null)
        screen.idle()
        assertTrue("Screen recording permission was not granted." in screen.texts())

        // While the service records, the card stops it through the service's Stop action.
        screenCaptureRecording.value = true
        screen.idle()
        screen.tap("Recording display video; no internal audio")
        val stop = shadowOf(app).nextStartedService
        assertEquals(RayScreenRecordService::class.java.name, stop.component!!.className)
        assertEquals("io.garronor.ray.SCREEN_STOP", stop.action)
        assertTrue("Finishing screen recording\u2026" in screen.texts())
        screen.controller.destroy()
    }
}
