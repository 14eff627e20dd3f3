package app.media2

import android.app.Application
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveAudioDataSourceTest {
    /**
     * The decode stage's input: the segments recorded from a served live channel are read back as
     * one stream from the requested sequence, which ends once the recording has stopped.
     */
    private suspend fun CoroutineScope.record(server: MediaTestServer, workDir: File): ChannelRecorder {
        val recorder = LiveSubtitleSession(workDir)
        val capture = launch { LiveSubtitleSync(recorder, server.url("live.m3u8"), null) { }.runLiveSession() }
        withTimeout(20_000) { while (synchronized(recorder.lock) { recorder.segments.isEmpty() }) delay(20) }
        capture.cancelAndJoin()
        recorder.finished.set(true)
        return recorder
    }

    @Test
    fun recordedSegmentsAreServedAsOneStream() = runBlocking {
        val workDir = Files.createTempDirectory("live-audio").toFile()
        MediaTestServer().use { server ->
            val recorder = record(server, workDir)
            val tone = File("stubs/media/tone.ts").readBytes()
            val source = LiveAudioDataSource(Ref.LongRef().apply { element = recorder.segments.first().sequence }, recorder, false, coroutineContext)
            assertEquals(tone.size.toLong(), source.size)
            val read = ByteArrayOutputStream()
            val buffer = ByteArray(1000)
            var position = 0L
            while (true) {
                val count = source.readAt(position, buffer, 0, buffer.size)
                if (count < 0) break
                read.write(buffer, 0, count)
                position += count
            }
            assertArrayEquals(tone, read.toByteArray())
            source.close()
        }
        workDir.deleteRecursively()
        Unit
    }

    /**
     * Decoded audio is placed on the recorded timeline: the time before the first decoded block
     * is filled with silence in quarter-second pieces (the first marked as a discontinuity), the
     * block follows, and the recorder learns which recorded segment playback of the audio has passed.
     */
    @Test
    fun decodedAudioIsPlacedOnTheRecordedTimeline() = runBlocking {
        val workDir = Files.createTempDirectory("live-audio").toFile()
        MediaTestServer().use { server ->
            val recorder = record(server, workDir)
            val segment = recorder.segments.first()
            val source = LiveAudioDataSource(Ref.LongRef().apply { element = segment.sequence }, recorder, false, coroutineContext)
            assertEquals(File("stubs/media/tone.ts").length(), source.size)
            val sent = ArrayList<RayDecodedPcm>()
            val feed = PcmSampleFeedCoroutine(
                Ref.ObjectRef<Any?>().apply { element = TimestampTracker(0L) }, Ref.LongRef(),
                Ref.BooleanRef().apply { element = true }, segment.copy(discontinuity = true),
                { sent += it }, source, recorder, { },
            )
            // A 100 ms block decoded at 1.95 s, in a 2 s recorded segment.
            feed(RayDecodedPcm(ShortArray(4800) { 1000 }, 48_000, 1), 1_950_000L)
            assertEquals(listOf(12_000, 12_000, 12_000, 12_000, 12_000, 12_000, 12_000, 9_600, 4_800), sent.map { it.samples.size })
            assertEquals(listOf(true, false), sent.map { it.discontinuity }.distinct())
            assertEquals(1000.toShort(), sent.last().samples[0])
            assertEquals(segment.sequence, recorder.currentSegmentId.get())
            source.close()
        }
        workDir.deleteRecursively()
        Unit
    }
}
