package app.media2

import android.Manifest
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.media2.QrScannerTest.Companion.idle
import app.media2.QrScannerTest.Companion.texts
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The scanner with the camera allowed (a class of its own: Compose's frame clock stays with a JVM's first activity). */
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class QrScannerCameraTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun withTheCameraAllowedTheScannerStartsItThroughItsEffect() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent { ScanTvCodeScreen(RayApiClient(RayStore(controller.get())), {}) }
        // Each wait: at most so many idle() (as many seconds of the app's clock, and of sleeps).
        var rounds = 0
        while (shadowOf(controller.get()).lastRequestedPermission == null && rounds++ < 250) {
            idle()
            Thread.sleep(20)
        }
        val request = shadowOf(controller.get()).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        // The effect (OrderStoreLambda kind 2) hands CameraStartTask the provider; with no camera
        // here the bind fails and the screen says so.
        rounds = 0
        while ("The camera couldn’t start on this device." !in texts(controller.get()) && rounds++ < 500) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(texts(controller.get()).toString(), "The camera couldn’t start on this device." in texts(controller.get()))
        controller.destroy()
    }
}
