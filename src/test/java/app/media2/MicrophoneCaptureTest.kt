package app.media2

import android.Manifest
import android.content.pm.PackageManager
import android.app.Application
import android.media.MediaRecorder
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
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

        // Leaving the screen while it records stops and keeps the recording.
        Thread.sleep(2)
        screen.tap("Record from the connected microphone")
        val running = captures.listFiles()!!.single { it.name.endsWith(".interrupted") }
        val runningFile = File(captures, running.name.removePrefix(".").removeSuffix(".interrupted"))
        runningFile.writeBytes(ByteArray(1024))
        screen.controller.destroy()
        assertFalse(running.exists())
        assertEquals(1024L, runningFile.length())
    }

    @Test
    fun theSizeLimitOrARecorderErrorStopsTheRecordingAndKeepsItsMedia() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true)
        val recording = mutableStateOf(false)
        val recorder = mutableStateOf<MediaRecorder?>(null)
        val file = mutableStateOf<File?>(null)
        val message = mutableStateOf<String?>(null)
        val toggle = {
            toggleAudioRecording(
                true, NoLauncher, app, recording, recorder, file, CoroutineScope(Dispatchers.Main), PlaybackSnapshot(),
                mutableStateOf(null), mutableStateOf(false), mutableStateOf(emptyList()), mutableStateOf(null), message,
                mutableStateOf(true), mutableStateOf(0)
            )
        }
        toggle()
        val started = recorder.value!!
        val saved = file.value!!
        saved.writeBytes(ByteArray(4096))
        // Another info event, or one from a recorder that is no longer the active one, changes nothing.
        shadowOf(started).infoListener.onInfo(started, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0)
        assertTrue(recording.value)

        shadowOf(started).infoListener.onInfo(started, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0)
        assertFalse(recording.value)
        assertEquals("Recording stopped at the device storage limit. The recorded media was saved.", message.value)
        assertFalse(FileUtils.interruptedMarker(saved).exists())

        Thread.sleep(2) // a new capture-<ms>.m4a name
        toggle()
        val second = recorder.value!!
        file.value!!.writeBytes(ByteArray(4096))
        shadowOf(second).errorListener.onError(second, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0)
        assertFalse(recording.value)
        assertEquals("The microphone recording stopped unexpectedly. The recorded media was saved.", message.value)
    }

    private object NoLauncher : ActivityResultLauncher<String>() {
        override val contract get() = throw UnsupportedOperationException()
        override fun launch(input: String, options: ActivityOptionsCompat?) = throw UnsupportedOperationException()
        override fun unregister() {}
    }
}
