package app.media2

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The online subtitle search (SubtitleSearchTask) through runWithProgress and the backend stand-in. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SubtitleSearchTaskTest {
    private val query = mutableStateOf("Dune")
    private val message = mutableStateOf<String?>("earlier message")
    private val blocked = mutableStateOf(false)
    private val result = mutableStateOf<SubtitleSearchResult?>(null)
    private val busy = mutableStateOf(true)

    private fun task(enabled: Boolean, onStart: suspend (Any?) -> Unit) = SubtitleSearchTask(
        {}, enabled, onStart, {}, {}, query, mutableStateOf("en"), mutableStateOf(""), mutableStateOf("2021"),
        mutableStateOf(""), mutableStateOf(""), {}, mutableStateOf("1"), message, blocked, result, busy,
    )

    @Test
    fun signedOutTheSearchIsBlockedWithoutARequest() = runBlocking {
        var started = false
        task(enabled = false) { started = true }.run()
        assertFalse(started)
        assertTrue(blocked.value)
        assertEquals("Sign in to Ray to continue.", message.value)
        assertFalse(busy.value)
    }

    @Test
    fun aSearchWhoseQueryChangedWhileInFlightIsDropped() = runBlocking {
        var sent: Any? = null
        // The user types on while the request is out: its answer must not replace the message.
        task(enabled = true) { sent = it; query.value = "Dune Part Two" }.run()
        assertEquals(mapOf("q" to "Dune", "language" to "en", "year" to "2021", "page" to "1"), sent)
        assertEquals("earlier message", message.value)
        assertNull(result.value)
        assertFalse(blocked.value)
        assertFalse(busy.value)
    }
}
