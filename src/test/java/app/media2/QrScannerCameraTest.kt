package app.media2

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.TimeUnit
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
        val asked = System.currentTimeMillis() + 5_000
        while (shadowOf(controller.get()).lastRequestedPermission == null && System.currentTimeMillis() < asked) idle()
        val request = shadowOf(controller.get()).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        // The effect (OrderStoreLambda kind 2) hands CameraStartTask the provider; with no camera
        // here the bind fails and the screen says so.
        val until = System.currentTimeMillis() + 10_000
        while ("The camera couldn’t start on this device." !in texts(controller.get()) && System.currentTimeMillis() < until) idle()
        assertTrue(texts(controller.get()).toString(), "The camera couldn’t start on this device." in texts(controller.get()))
        controller.destroy()
    }

    private fun idle() {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
    }

    private fun texts(activity: ComponentActivity): List<String> {
        fun root(view: View): ViewRootForTest? = when (view) {
            is ViewRootForTest -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
            else -> null
        }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val owner = root(activity.window.decorView)!!.also { it.measureAndLayoutForTest() }.semanticsOwner
        return all(owner.unmergedRootSemanticsNode).flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }
    }
}
