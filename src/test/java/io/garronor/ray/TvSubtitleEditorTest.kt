package io.garronor.ray

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.media3.common.C
import app.media2.MediaTestServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The television player's Subtitles panel reaches the subtitle editor with the remote's keys. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TvSubtitleEditorTest {
    private val tv = TvPlayerDriver()

    @Before
    fun television() = tv.television()

    @After
    fun close() = tv.close()

    @Test
    fun theRemoteOpensTheSubtitleEditorFromTheSubtitlesPanel() = with(tv) {
        MediaTestServer().use { server ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8")))
                .putExtra("subs", arrayOf(server.url("tone.en.srt")))
            val activity = open(intent)
            val player = player(activity)
            runUntil { player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT } }
            press(activity, KeyEvent.KEYCODE_DPAD_UP)
            runUntil { find(activity, "Subtitles") != null }
            click(find(activity, "Subtitles")!!)
            runUntil { texts(activity).contains("Subtitle editor") }
            val focused = { nodes(activity).filter { it.config.getOrElse(SemanticsProperties.Focused) { false } }.map(::textOf) }
            runUntil { focused().isNotEmpty() }
            // Down from the panel's first row (Off, the file's track, the language choice, Subtitle text).
            repeat(6) { if (focused() != listOf("Subtitle editor")) press(activity, KeyEvent.KEYCODE_DPAD_DOWN) }
            press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
            runUntil { SheetWindows.nodes().map(::textOf).containsAll(listOf("Subtitle editor", "Hello from Ray", "A tone plays")) }
            // The editor is drawn alone: the panel under it has closed.
            assertFalse(texts(activity).contains("Subtitle text"))
        }
    }
}
