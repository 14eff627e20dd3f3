package io.garronor.ray

import android.content.Intent
import android.net.Uri
import app.media2.MediaTestServer
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A DASH video's sidecar subtitle file that its server gives only to requests with the video's
 * header: SubtitleLoader2 reads it through SourceRequests with the headers the video plays with.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TvPlayerSidecarHeadersTest {
    private val tv = TvPlayerDriver()

    @Before
    fun television() = tv.television()

    @After
    fun close() = tv.close()

    @Test
    fun aSubtitleServedOnlyWithTheVideosHeaderLoads() = with(tv) {
        MediaTestServer(subtitleHeader = "X-Ray-Token: tone-42").use { server ->
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(server.url("tone.mpd")), "application/dash+xml")
                .putExtra("headers", arrayOf("X-Ray-Token: tone-42"))
                .putExtra("subs", arrayOf(server.url("tone.en.srt")))
                .putExtra("subs.name", arrayOf("English"))
            val activity = open(intent)
            val player = player(activity)
            runUntil { player.currentTracks.groups.isNotEmpty() }
            pickSubtitle(activity, "English")
            runUntil { "Hello from Ray" in sidecarCueTexts(activity) }
        }
    }
}
