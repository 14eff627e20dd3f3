package io.garronor.ray

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import androidx.media3.common.C
import app.media2.MediaTestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The phone player's subtitle editor (Subtitles, then Subtitle editor): the transcript of the video's
 * SRT, searched in its field; a line picked there seeks the player to its start.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SubtitleEditorTest {
    private val phone = PhonePlayerDriver()
    private val driver = phone.driver

    @After
    fun close() = phone.close()

    @Test
    fun theEditorListsTheTranscriptAndSeeksToAPickedLine() = with(driver) {
        MediaTestServer().use { server ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8")))
                .putExtra("subs", arrayOf(server.url("tone.en.srt")))
            val activity = phone.openPhone(intent)
            val player = player(activity)
            runUntil { player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT } }
            phone.showControls(activity)
            click(find(activity, "Subtitles")!!)
            runUntil { texts(activity).contains("Subtitle editor") }
            click(nodes(activity).first { textOf(it) == "Subtitle editor" })
            val lines = { SheetWindows.nodes().map(::textOf).filter { it == "Hello from Ray" || it == "A tone plays" } }
            runUntil { lines() == listOf("Hello from Ray", "A tone plays") }
            // The editor is drawn alone: the track sheet under it has closed.
            assertFalse(texts(activity).contains("Subtitle text"))
            SheetWindows.nodes().last { SemanticsActions.SetText in it.config }
                .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("tone"))
            runUntil { lines() == listOf("A tone plays") }
            // Paused at the start, so that only the seek moves the position.
            player.pause()
            player.seekTo(0)
            click(SheetWindows.nodes().first { textOf(it) == "A tone plays" })
            runUntil { player.currentPosition == 2000L }
            assertEquals(listOf("A tone plays"), lines())
        }
    }
}
