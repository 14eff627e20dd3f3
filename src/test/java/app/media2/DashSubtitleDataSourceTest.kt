package app.media2

import android.net.Uri
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import java.io.File
import java.io.IOException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class DashSubtitleDataSourceTest {
    private val manifest = File("stubs/media/tone.mpd").readBytes()

    private fun read(bytes: ByteArray, uri: String): ByteArray {
        val source = DashSubtitleDataSource(ByteArrayDataSource(bytes), "https://media.example/tone.mpd")
        source.open(DataSpec(Uri.parse(uri)))
        return try { DataSourceUtil.readToEnd(source) } finally { source.close() }
    }

    private fun refused(bytes: ByteArray): String? = try {
        read(bytes, "https://media.example/tone.mpd"); null
    } catch (error: IOException) {
        error.message
    }

    @Test
    fun finishedClearManifestsPassAndLiveOrProtectedOnesAreRefused() {
        // A finished, clear manifest is read whole and handed on.
        assertArrayEquals(manifest, read(manifest, "https://media.example/tone.mpd"))
        // Segments pass through unchanged, the probed bytes first.
        val segment = File("stubs/media/tone-dash-1-1.m4s").readBytes()
        assertArrayEquals(segment, read(segment, "https://media.example/tone-dash-1-1.m4s"))

        val text = String(manifest, Charsets.UTF_8)
        assertEquals(
            "Live DASH streams are not supported for subtitles. Choose a finished video.",
            refused(text.replace("type=\"static\"", "type=\"dynamic\" availabilityStartTime=\"2024-01-01T00:00:00Z\"").toByteArray()),
        )
        val protected = text.replace(
            "<Representation id=\"1\"",
            "<ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\"/>\n<Representation id=\"1\"",
        )
        assertEquals(
            "This protected DASH source cannot be used for subtitles. Choose a clear video.",
            refused(protected.toByteArray()),
        )
        // A manifest over 1 MiB is refused before it is parsed.
        val padded = text.replace("</MPD>", "<!--" + "x".repeat(1_048_576) + "--></MPD>")
        assertEquals(
            "The DASH video manifest is invalid or too large to process safely.",
            refused(padded.toByteArray()),
        )
    }
}
