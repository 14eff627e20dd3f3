package app.media2

import android.media.MediaFormat
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/**
 * MediaDataSourceCoroutine's decode mode: the platform extractor and decoder (played by
 * Robolectric) read the source's audio track into one period of the WAV writer.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class MediaDataSourceCoroutineTest {
    @get:Rule val folder = TemporaryFolder()

    private fun source() = FileMediaDataSource(RandomAccessFile(File(folder.root, "video").apply { writeBytes(ByteArray(16)) }, "r"))

    @Test
    fun theDecodeModeWritesTheTracksSamples() {
        TestDecoders.raw()
        val source = source()
        val pcm = ByteBuffer.allocate(4000 * 2).order(ByteOrder.nativeOrder()).apply { repeat(4000) { putShort(1000) } }.array()
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source), MediaFormat.createAudioFormat("audio/raw", 8000, 1), pcm)
        val out = File(folder.root, "audio.wav")
        WavAudioWriter(out).use { writer ->
            runBlocking { MediaDataSourceCoroutine(writer, null, AudioTrackSelection(), 1)(source) }
            assertFalse(writer.isActive)
            runBlocking { writer.finishWav() }
        }
        val wav = ByteBuffer.wrap(out.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(8000, wav.getInt(24))
        assertEquals(4000 * 2, wav.getInt(40))
        assertEquals(1000, wav.getShort(44).toInt())
    }

    @Test
    fun aSourceWithoutAudioFails() {
        val source = source()
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source), MediaFormat.createVideoFormat("video/avc", 320, 240), ByteArray(64))
        WavAudioWriter(File(folder.root, "audio.wav")).use { writer ->
            val error = assertThrows(IOException::class.java) { runBlocking { MediaDataSourceCoroutine(writer, null, AudioTrackSelection(), 1)(source) } }
            assertEquals("This video does not contain an audio track.", error.message)
        }
    }
}
