package app.media2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@Config(application = Application::class, qualifiers = "w960dp-h2400dp-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class RecordingCloudJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val captures = File(app.filesDir, "RayCaptures")

    @Test
    fun cloudSubtitlesAskASignedOutUserToSignInAndLeaveTheRecordingFree() {
        captures.mkdirs()
        val file = File(captures, "capture-1700000000000.m4a").apply { writeBytes(ByteArray(4096)) }
        val screen = RecordingsScreenDriver()
        screen.waitFor { "Recordings" in screen.texts() }
        screen.tap("Recordings")
        screen.waitFor { screen.texts().any { it.startsWith("M4A") } }
        screen.tap(recordingTitle(file))
        // PlayerActionTask kind 2: with no account no job starts; the refused entry is not busy,
        // so Delete stays and the action can be asked again.
        screen.tap("Create subtitles in Ray Cloud")
        screen.waitFor { "Sign in to Ray before creating subtitles." in screen.texts() }
        assertTrue("Sign in to use Ray Cloud subtitles." in screen.texts())
        assertTrue("Delete" in screen.texts())
        screen.controller.destroy()
    }
}
