package app.dispatch

import android.net.Uri
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class DispatchTask2Test {
    @Test
    fun aPlaylistParsesWithOrWithoutAByteOrderMark() {
        val parser = DispatchTask2(0, HlsPlaylistParser())
        val body = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\na.ts\n#EXT-X-ENDLIST\n"
        val uri = Uri.parse("http://localhost/list.m3u8")
        // The mark is dropped before HLS's parser sees it; without one, the three bytes read ahead go back.
        for (bytes in listOf(byteArrayOf(-17, -69, -65) + body.toByteArray(), body.toByteArray())) {
            val playlist = parser.parse(uri, bytes.inputStream())
            assertTrue(playlist is HlsMediaPlaylist)
            assertEquals(1, (playlist as HlsMediaPlaylist).segments.size)
        }
    }
}
