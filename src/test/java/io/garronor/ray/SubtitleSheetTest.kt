package io.garronor.ray

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.media3.common.C
import app.media2.MediaTestServer
import io.garronor.ray.launcher.MediaStoreScanner
import android.view.View
import android.view.ViewGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The phone player's subtitle sheet (Subtitles, then Subtitle text): the video's SRT is shown there,
 * a cue's text changed in it, Save SRT writes the changed SRT into Downloads and Copy puts it on the clipboard.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SubtitleSheetTest {
    private val phone = PhonePlayerDriver()
    private val driver = phone.driver

    @After
    fun close() = phone.close()

    @Test
    fun theSheetSavesTheEditedSrtIntoDownloads() = with(driver) {
        MediaStoreScanner.install()
        MediaTestServer().use { server ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8")))
                .putExtra("subs", arrayOf(server.url("tone.en.srt")))
                .putExtra("subs.name", arrayOf("English"))
                .putExtra("title", "My Movie: Part 2")
            val activity = phone.openPhone(intent)
            val player = player(activity)
            runUntil { player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT } }
            phone.showControls(activity)
            click(find(activity, "Subtitles")!!)
            runUntil { texts(activity).contains("Subtitle text") }
            click(nodes(activity).first { textOf(it) == "Subtitle text" })
            // The sheet's text field is the top window's (the track sheet's search field is under it).
            val field = { SheetWindows.nodes().lastOrNull { SemanticsProperties.EditableText in it.config } }
            runUntil { field()?.config?.getOrNull(SemanticsProperties.EditableText)?.text?.contains("Hello from Ray") == true }
            val srt = field()!!.config[SemanticsProperties.EditableText].text
            field()!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(srt.replace("Hello from Ray", "Bonjour de Ray")))
            runUntil { field()!!.config[SemanticsProperties.EditableText].text.contains("Bonjour") }
            click(SheetWindows.nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Save SRT") == true })
            runUntil { SheetWindows.nodes().any { textOf(it) == "SRT saved to Downloads" } }
            val resolver = activity.contentResolver
            val saved = resolver.query(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH),
                null, null, null,
            )!!.use { rows ->
                assertTrue(rows.moveToFirst())
                assertEquals("my-movie-part-2.srt", rows.getString(1))
                assertEquals("Download/Ray", rows.getString(2))
                resolver.openInputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, rows.getLong(0).toString()))!!
                    .use { it.readBytes().toString(Charsets.UTF_8) }
            }
            assertEquals(srt.replace("Hello from Ray", "Bonjour de Ray"), saved)
            // Copy puts the same text on the clipboard.
            click(SheetWindows.nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Copy") == true })
            val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)!!
            runUntil { clipboard.primaryClip != null }
            assertEquals(saved, clipboard.primaryClip!!.getItemAt(0).text.toString())
        }
    }
}

/** The semantics of every window of the app: the player's and the subtitle sheet's dialog. */
internal object SheetWindows {
    fun nodes(): List<SemanticsNode> {
        fun root(view: View): ViewRootForTest? = when (view) {
            is ViewRootForTest -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
            else -> null
        }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return AppWindows.windows().mapNotNull(::root).flatMap {
            it.measureAndLayoutForTest()
            all(it.semanticsOwner.unmergedRootSemanticsNode)
        }
    }
}
