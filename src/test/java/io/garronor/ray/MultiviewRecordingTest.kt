package io.garronor.ray

import app.media2.MediaTestServer
import io.garronor.ray.AppWindows.runUntil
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
