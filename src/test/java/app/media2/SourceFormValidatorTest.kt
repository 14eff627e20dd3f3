package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The add-source form's own checks: each bad field answers its message and nothing is saved. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SourceFormValidatorTest {
    private val kind = mutableStateOf(SourceType.Stream)
    private val url = mutableStateOf("")
    private val guide = mutableStateOf("")
    private val user = mutableStateOf("")
    private val password = mutableStateOf("")
    private val mac = mutableStateOf("")
    private val error = mutableStateOf("")
    private val busy = mutableStateOf(false)

    private fun submit(): String {
        error.value = ""
        val none: (Any?, Any?) -> Any? = { _, _ -> }
        val client = RayApiClient(RayStore(ApplicationProvider.getApplicationContext()))
        val addXtream: suspend (XtreamRequest) -> Any? = { loadXtream(it, client, mutableStateOf(null)) }
        val flag: MutableState<Boolean> = mutableStateOf(false)
        val focus = object : FocusManager {
            override fun clearFocus(force: Boolean) {}
            override fun moveFocus(focusDirection: FocusDirection) = false
        }
        val keyboard = object : SoftwareKeyboardController {
            override fun show() {}
            override fun hide() {}
        }
        @Suppress("UNCHECKED_CAST")
        SourceFormValidator(
            busy, kind, mutableStateOf("Mine"), url, user, password, error, mac, guide, focus, keyboard,
            CoroutineScope(Dispatchers.Unconfined), mutableStateOf(null), none, none, none, none, addXtream as (Any?, Any?) -> Any?, flag, mutableStateOf(null),
        ).invoke()
        return error.value
    }

    @Test
    fun badFieldsAnswerTheirMessages() {
        assertEquals("Enter a valid stream URL.", submit())
        url.value = "ftp://example.invalid/live"
        assertEquals("Enter a valid stream URL.", submit())

        kind.value = SourceType.Playlist
        url.value = "not a url"
        assertEquals("Enter a valid playlist URL.", submit())
        url.value = "http://127.0.0.1:9/list.m3u"
        guide.value = "guide.xml"
        assertEquals("Enter a valid XMLTV guide URL.", submit())

        kind.value = SourceType.Xtream
        url.value = "provider.example:8080"
        user.value = "viewer"
        assertEquals(
            "Enter the provider server, username, and password. A bare host such as provider.example:8080 is supported.",
            submit(),
        )

        kind.value = SourceType.Stalker
        url.value = "http://127.0.0.1:9/portal"
        mac.value = "00-1A-79-12-34-56"
        assertEquals("Enter the MAC address supplied by your provider.", submit())
        assertFalse(busy.value)
    }

    @Test
    fun aValidFormStartsTheSave() {
        kind.value = SourceType.Xtream
        url.value = "127.0.0.1:9"
        user.value = "viewer"
        password.value = "secret"
        // Nothing listens on port 9, so the save runs and ends with the provider's failure.
        submit()
        assertTrue(busy.value)
        val deadline = System.currentTimeMillis() + 20000
        // The save ends on the import's thread: busy goes false, then the failure's message is set.
        while ((busy.value || error.value.isEmpty()) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertFalse(busy.value)
        assertTrue(error.value, error.value.isNotEmpty() && !error.value.startsWith("Enter"))
    }
}
