package app.media2

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The recordings screen's Delete, AuthFlowAction's last kind as DeleteRecordingContent makes it, and the browse screen's section switch. */
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class AuthFlowActionTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val busy = mutableStateOf<Any?>(false)
    private val message = mutableStateOf<Any?>(null)
    private val pending = mutableStateOf<Any?>(null)

    private fun delete(file: File) = runBlocking {
        pending.value = file
        val states = List(5) { mutableStateOf<Any?>(null) }
        AuthFlowAction(
            this, busy, PlaybackSnapshot(), app, file, mutableStateOf<Any?>(emptyList<SavedRecording>()), message,
            states[0], pending, states[1], mutableStateOf<Any?>(false), states[2],
        ).invoke()
    }

    @Test
    fun aSecondDeleteWhileOneRunsIsIgnored() {
        val file = File(app.filesDir, "capture-1.m4a").apply { writeBytes(ByteArray(4)) }
        busy.value = true
        delete(file)
        assertTrue(file.exists())
        assertNull(message.value)
        assertEquals(file, pending.value)
    }

    @Test
    fun aChannelStillRecordingStaysAndSaysSo() {
        val folder = File(app.filesDir, "RayCaptures/news.rayrecording").apply { mkdirs() }
        val part = File(folder, "index.m3u8").apply { writeText("#EXTM3U") }
        SourceRoots.setRecordingActive(folder, true)
        delete(part)
        assertTrue(part.exists())
        assertEquals("This channel is still being recorded.", message.value)
        assertFalse(busy.value as Boolean)
        assertNull(pending.value)
    }

    // The browse screen's section switch (kind 3): a section switched back to selects its channel again.
    @Test
    fun aSectionSwitchedBackToSelectsItsChannelAgain() {
        val store = SectionStore()
        val section = mutableStateOf<Any?>(BrowseSection.LiveTv)
        val channel = mutableStateOf<Any?>("news-1")
        fun switchTo(to: BrowseSection) = AuthFlowAction(
            store, to, mutableStateOf<Any?>(false), section, mutableStateOf<Any?>("source-1"), mutableStateOf<Any?>("News"), channel,
            mutableStateOf<Any?>(""), mutableStateOf<Any?>(false), mutableStateOf<Any?>(false), mutableStateOf<Any?>(emptyList<Any>()), mutableStateOf<Any?>(false),
        ).invoke()
        switchTo(BrowseSection.Movies)
        assertNull(channel.value)
        switchTo(BrowseSection.LiveTv)
        assertEquals("news-1", channel.value)
    }
}
