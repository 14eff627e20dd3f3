package io.garronor.ray

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.text.Cue
import androidx.media3.ui.PlayerView
import androidx.media3.ui.SubtitleView
import app.media2.MediaTestServer
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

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

    private fun sidecarViews(view: View): List<SubtitleView> = when (view) {
        is SubtitleView -> listOf(view)
        is PlayerView -> emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { sidecarViews(view.getChildAt(it)) }
        else -> emptyList()
    }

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
            press(activity, KeyEvent.KEYCODE_DPAD_UP)
            runUntil { find(activity, "Subtitles") != null }
            click(find(activity, "Subtitles")!!)
            runUntil { texts(activity).any { it == "English" } }
            click(nodes(activity).first { textOf(it) == "English" })
            runUntil {
                sidecarViews(activity.window.decorView).any { view ->
                    ReflectionHelpers.getField<List<Cue>>(view, "cues").orEmpty().any { it.text?.toString() == "Hello from Ray" }
                }
            }
        }
    }
}
