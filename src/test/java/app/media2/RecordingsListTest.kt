package app.media2

import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsProperties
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

@Config(application = Application::class, qualifiers = "w960dp-h2400dp-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class RecordingsListTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val captures = File(app.filesDir, "RayCaptures")

    @Test
    fun recordingsArePagedPlayedAndDeletedAfterConfirmation() {
        captures.mkdirs()
        // 22 captures, the newest first: a page shows 20, Load more the rest.
        val files = (0 until 22).map { index ->
            File(captures, "capture-${1_700_000_000_000L + index * 60_000L}.m4a").apply {
                writeBytes(ByteArray(2048 + index))
                setLastModified(1_700_000_000_000L + index * 60_000L)
            }
        }
        // A capture that never finished leaves only its marker.
        val lost = File(captures, "capture-1600000000000.m4a")
        FileUtils.markInterrupted(lost, true)
        FileUtils.interruptedMarker(lost).setLastModified(1_600_000_000_000L)
        val screen = RecordingsScreenDriver()

        screen.tap("Recordings")
        screen.waitFor { screen.texts().count { it.startsWith("M4A") } == 20 }
        assertFalse("Recording interrupted" in screen.texts())
        screen.tap("Load more")
        screen.waitFor { screen.texts().count { it.startsWith("M4A") } == 22 }
        assertTrue("Recording interrupted" in screen.texts())

        val newest = files.last()
        val title = recordingTitle(newest)
        screen.tap(title)
        assertTrue("Saved on this TV \u2022 2 KB" in screen.texts())
        // The selected row plays its recording in the player; Back closes it.
        screen.tap(title)
        val player = screen.windows().last()
        assertTrue(screen.nodes().any { title in it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } })
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        screen.waitFor { screen.nodes().none { title in it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } } }

        screen.tap("Delete")
        assertTrue("Delete recording?" in screen.texts())
        screen.tap("Cancel")
        assertFalse("Delete recording?" in screen.texts())
        assertTrue(newest.exists())
        screen.tap("Delete")
        screen.tap("Delete")
        screen.waitFor { "Recording deleted." in screen.texts() }
        assertFalse(newest.exists())
        // The list starts over without it: 21 captures and the interrupted one, a page of 20.
        screen.waitFor { screen.texts().count { it.startsWith("M4A") } == 20 && title !in screen.texts() }
        assertTrue("Load more" in screen.texts())
        // A channel recording plays under the list's title (its channel and time), not its playlist's name.
        val channel = "Harbour News-20260101-120000-000"
        val folder = File(app.filesDir, "channel-recordings/$channel-${java.util.UUID.randomUUID()}.rayrecording").apply { mkdirs() }
        File(folder, "master.m3u8").writeText("#EXTM3U\n")
        screen.tap("Refresh")
        screen.waitFor { channel in screen.texts() }
        screen.tap(channel)
        screen.tap(channel)
        screen.waitFor { screen.nodes().any { channel in it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } } }
        screen.controller.destroy()
    }
}
