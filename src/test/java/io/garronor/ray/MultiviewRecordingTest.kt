package io.garronor.ray

import androidx.media3.ui.PlayerView
import app.media2.MediaTestServer
import app.media2.RayStore
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import io.garronor.ray.AppWindows.windows
import java.io.File
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A multiview tile's Record records its live channel; the recording is in Capture's recordings list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class MultiviewRecordingTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aTileRecordsItsChannelIntoTheRecordingsList() {
        MediaTestServer().use { server ->
            with(MultiviewDriver(server)) {
                openMultiview()
                tapInTile("Tile 2: Harbour News", "Record")
                // The badge shows at once; the channel's live session then starts the recording.
                runUntil { "Recording" in tile("Tile 2: Harbour News")!!.allDescriptions() }
                assertTrue("Recording" !in tile("Tile 1: Tone Live")!!.allDescriptions())
                // The recorder writes its marker before it takes the first segment; the start counts (its
                // notice) only after that, and a Stop before it would find no recording to save.
                runUntil { File(app.filesDir, "channel-recordings").listFiles().orEmpty().any { File(it, ".recording").exists() } && "Recording" in texts() }
                tapInTile("Tile 2: Harbour News", "Stop recording")
                runUntil { "Recording saved" in texts() }
                tap("Close")
                runUntil { "Back" in texts() }
                tap("Back")
                runUntil { "Capture" in texts() }
                tap("Capture")
                runUntil { "Recordings" in texts() }
                tap("Recordings")
                runUntil { texts().any { it.startsWith("Harbour News-") } }
                val folder = File(app.filesDir, "channel-recordings").listFiles()!!.single()
                assertTrue(folder.name.endsWith(".rayrecording") && File(folder, "master.m3u8").isFile)
            }
        }
    }
}

/**
 * The television player's Record on a live channel (the overlay's, PlayerOverlay): the first
 * commit's record toggle records the channel's live session, the button reads "Stop recording"
 * while it records, and Stop saves the recording.
 */
class TvPlayerRecordingTest : ChannelsBrowserCase() {
    @Test
    fun thePlayersRecordRecordsTheLiveChannel() {
        MediaTestServer().use { server ->
            val activity = importAndOpen(server, RayStore(app))
            tap(activity, "Channels")
            runUntil { "Harbour News" in texts(activity) }
            tap(activity, "Harbour News")
            // The channel plays from its live session's window, the recording's source, once that is ready.
            runUntil { windows().firstNotNullOfOrNull { find(it, PlayerView::class.java)?.player }?.currentMediaItem?.localConfiguration?.uri?.scheme == "file" }
            pressInPlayer("Record channel")
            val recordings = File(app.filesDir, "channel-recordings")
            runUntil { recordings.listFiles().orEmpty().any { File(it, ".recording").exists() } }
            pressInPlayer("Stop recording")
            runUntil { "Recording saved" in AppWindows.texts() }
            assertTrue(File(recordings.listFiles()!!.single(), "master.m3u8").isFile)
        }
    }
}
