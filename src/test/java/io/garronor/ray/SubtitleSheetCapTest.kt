package io.garronor.ray

import android.content.Intent
import android.net.Uri
import androidx.media3.common.C
import app.media2.MediaTestServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The subtitle sheet refuses a subtitle file over SubtitleLoader's 4 MiB cap with the loader's message. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SubtitleSheetCapTest {
    private val phone = PhonePlayerDriver()
    private val driver = phone.driver

    @After
    fun close() = phone.close()

    @Test
    fun aSidecarOverTheCapIsRefused() = with(driver) {
        MediaTestServer().use { server ->
            val context = org.robolectric.RuntimeEnvironment.getApplication()
            // One cue whose text runs the file just past 4 MiB.
            val sidecar = File(context.cacheDir, "large.srt").apply {
                writeText("1\n00:00:00,000 --> 00:00:01,500\n" + "a".repeat(4 * 1024 * 1024) + "\n")
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8")))
                .putExtra("subs", arrayOf(Uri.fromFile(sidecar).toString()))
            val activity = phone.openPhone(intent)
            val player = player(activity)
            runUntil { player.currentTracks.groups.isNotEmpty() }
            phone.showControls(activity)
            click(find(activity, "Subtitles")!!)
            runUntil { texts(activity).contains("Subtitle text") }
            click(nodes(activity).first { textOf(it) == "Subtitle text" })
            runUntil { SheetWindows.nodes().any { textOf(it).startsWith("Could not load this subtitle track.") } }
            assertTrue(SheetWindows.nodes().none { textOf(it).contains("aaaa") })
        }
    }
}
