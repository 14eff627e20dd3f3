package app.media2

import android.Manifest
import android.content.pm.PackageManager
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

@Config(application = Application::class, qualifiers = "w960dp-h2400dp-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class MicrophoneCaptureTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val captures = File(app.filesDir, "RayCaptures")

    @Test
    fun microphoneCaptureWritesItsFileAndKeepsTheMarkerUntilSaved() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val screen = RecordingsScreenDriver()

        screen.tap("Record from the connected microphone")
        assertTrue("Recording from the connected TV microphone." in screen.texts())
        val marker = captures.listFiles()!!.single { it.name.endsWith(".interrupted") }
        val file = File(captures, marker.name.removePrefix(".").removeSuffix(".interrupted"))
        assertTrue(file.name.matches(Regex("capture-\\d+\\.m4a")))
        // The device's encoder writes the recording while it runs.
        file.writeBytes(ByteArray(4096) { it.toByte() })

        screen.tap("Stop recording")
        assertTrue("Audio recording saved." in screen.texts())
        assertEquals(4096L, file.length())
        assertFalse(marker.exists())
        screen.controller.destroy()
    }
}
