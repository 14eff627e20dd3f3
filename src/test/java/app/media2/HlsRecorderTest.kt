package app.media2

import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class HlsRecorderTest {
    private val saves = Files.createTempDirectory("ray-saves").toFile()
    private val live = Files.createTempDirectory("ray-live").toFile()

    private fun segment(name: String, text: String) = File(live, name).apply { writeText(text) }

    private fun finish(recorder: HlsRecorder): Pair<File?, String?> {
        recorder.stop()
        assertTrue(recorder.finishedLatch.await(10, TimeUnit.SECONDS))
        return recorder.outputFile to (recorder.closeError?.message ?: recorder.notice)
    }

    @Test
    fun separateAudioRecordingIsSavedThroughItsLastCompleteSegment() {
        var delivered: Pair<File?, String?>? = null
        val recorder = HlsRecorder(saves, "News/HD: 24", true) { file, message -> delivered = file to message }
        assertTrue(recorder.folder.name.matches(Regex("News-HD- 24-[0-9a-f-]{36}\\.rayrecording")))
        assertTrue(File(recorder.folder, ".recording").isFile)

        val init = segment("init.mp4", "init")
        for (i in 0 until 3) {
            recorder.addSegment(segment("v$i.m4s", "video $i"), 6.0, false, i == 2, 1_700_000_000_000L + i * 6000, init, i * 6000L)
        }
        for (i in 0 until 4) {
            recorder.addSegment(segment("a$i.AAC", "audio $i"), 4.0, true, false, null, null, i * 4000L)
        }
        val (output, message) = finish(recorder)

        // Audio ends at 16 s: video keeps its two pieces ending by then, audio the three up to 12 s.
        assertEquals(File(recorder.folder, "master.m3u8"), output)
        assertEquals(output to "Recording saved through the last complete audio and video segment.", delivered)
        assertEquals(message, delivered!!.second)
        val folder = recorder.folder
        assertEquals(
            "#EXTM3U\n#EXT-X-VERSION:7\n" +
                "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"audio\",NAME=\"Audio\",DEFAULT=YES,AUTOSELECT=YES,URI=\"audio.m3u8\"\n" +
                "#EXT-X-STREAM-INF:BANDWIDTH=10000000,AUDIO=\"audio\"\nvideo.m3u8\n",
            File(folder, "master.m3u8").readText(),
        )
        assertEquals(
            "#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-TARGETDURATION:6\n" +
                "#EXT-X-MAP:URI=\"video-init-0.mp4\"\n#EXT-X-PROGRAM-DATE-TIME:2023-11-14T22:13:20Z\n#EXTINF:6.000000,\nvideo-0.m4s\n" +
                "#EXT-X-PROGRAM-DATE-TIME:2023-11-14T22:13:26Z\n#EXTINF:6.000000,\nvideo-1.m4s\n#EXT-X-ENDLIST\n",
            File(folder, "video.m3u8").readText(),
        )
        val audio = File(folder, "audio.m3u8").readText()
        assertTrue(audio, audio.contains("#EXT-X-TARGETDURATION:4\n#EXTINF:4.000000,\naudio-0.aac\n"))
        assertTrue(audio, audio.endsWith("audio-2.aac\n#EXT-X-ENDLIST\n"))
        assertFalse(audio.contains("audio-3.aac"))
        // Every segment was copied, the init segment once; the unfinished marker is gone.
        assertEquals("video 2", File(folder, "video-2.m4s").readText())
        assertEquals("audio 3", File(folder, "audio-3.aac").readText())
        assertEquals("init", File(folder, "video-init-0.mp4").readText())
        assertEquals("bytes=53\nseparate_audio=true\n", File(folder, "recording.info").readText())
        assertFalse(File(folder, ".recording").exists())
        assertThrows(IllegalStateException::class.java) {
            recorder.addSegment(segment("late.ts", "late"), 6.0, false, false, null, null, 18000L)
        }
    }

    @Test
    fun freeSpaceGuardRefusesASegmentAndStopsACopyThatRunsLow() {
        val recorder = HlsRecorder(saves, "Low", false) { _, _ -> }
        // What the device reports free, one answer a call: room for 10 bytes beyond the reserve,
        // then plenty at the next segment's check, then below the reserve once its copy starts.
        val answers = ArrayDeque(listOf(67108864L + 10, 1L shl 40, 1L shl 20))
        HlsRecorder::class.java.getDeclaredField("freeSpaceProvider").apply { isAccessible = true }
            .set(recorder, { _: File -> answers.removeFirst() })
        val refused = assertThrows(IOException::class.java) {
            recorder.addSegment(segment("big.ts", "eleven byte"), 2.0, false, false, null, null, 0L)
        }
        assertEquals("Recording stopped because this device is low on storage. Free some space and try again.", refused.message)

        recorder.addSegment(segment("ok.ts", "ten bytes!"), 2.0, false, false, null, null, 0L)
        assertTrue(recorder.finishedLatch.await(10, TimeUnit.SECONDS))
        // The copy failed, so the recording stopped itself and reports that it could not be saved.
        assertFalse(recorder.canAcceptSegments())
        assertEquals("Recording stopped because this device is low on storage.", recorder.writeError!!.cause!!.message)
        assertNull(recorder.outputFile)
        assertEquals("Ray could not finish saving this recording. Check the device storage and try again.", recorder.closeError!!.message)
        assertFalse(File(recorder.folder, "video-0.ts").exists())
    }

    @Test
    fun badSegmentsAreRefusedAndAnEmptyRecordingLeavesNothing() {
        val recorder = HlsRecorder(saves, "///", false) { _, _ -> }
        assertTrue(recorder.folder.name.startsWith("Channel-"))
        val ts = segment("s.ts", "ts")
        fun refused(block: () -> Unit) = assertThrows(IOException::class.java, block).message
        assertEquals("The channel returned an invalid recording timeline.", refused { recorder.addSegment(ts, 0.0, false, false, null, null, 0L) })
        assertEquals("The channel returned an invalid recording timeline.", refused { recorder.addSegment(ts, Double.NaN, false, false, null, null, 0L) })
        assertEquals("The channel recording changed its audio layout.", refused { recorder.addSegment(ts, 2.0, true, false, null, null, 0L) })
        assertEquals("A channel recording segment is missing.", refused { recorder.addSegment(File(live, "gone.ts"), 2.0, false, false, null, null, 0L) })
        assertEquals("A channel recording segment is missing.", refused { recorder.addSegment(segment("empty.ts", ""), 2.0, false, false, null, null, 0L) })
        assertTrue(recorder.canAcceptSegments())

        val (output, message) = finish(recorder)
        assertNull(output)
        assertNull(message)
        assertFalse(recorder.folder.exists())
        assertFalse(recorder.canAcceptSegments())
        assertArrayEquals(arrayOf<String>(), saves.list())
    }
}
