package app.media2

import android.app.Application
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import kotlin.jvm.internal.Ref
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
    @Test
    fun recordedSegmentsAreServedAsOneStream() = runBlocking {
        val workDir = Files.createTempDirectory("live-audio").toFile()
        MediaTestServer().use { server ->
            val recorder = LiveSubtitleSession(workDir)
            val capture = launch { LiveSubtitleSync(recorder, server.url("live.m3u8"), null) { }.runLiveSession() }
            withTimeout(20_000) { while (synchronized(recorder.lock) { recorder.segments.isEmpty() }) delay(20) }
            capture.cancelAndJoin()
            recorder.finished.set(true)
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
}
