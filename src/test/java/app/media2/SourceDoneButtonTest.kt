package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The add-source form's Done (ScreenContent2: ComposeStateAction kind 0): it clears the flag and
 * saves without the form's checks, so an address the checks refuse is still imported.
 */
class SourceDoneButtonTest : ComposeWindowsCase() {
    @Test
    fun doneClearsTheFlagAndSavesWithoutTheChecks() {
        val confirmed = mutableStateOf(true)
        val error = mutableStateOf("")
        var sent: CustomStreamRequest? = null
        val addStream: suspend (CustomStreamRequest) -> Any? = { sent = it; ImportResult(true, "", emptyList()) }
        val none: (Any?, Any?) -> Any? = { _, _ -> }
        val focus = object : FocusManager {
            override fun clearFocus(force: Boolean) {}
            override fun moveFocus(focusDirection: FocusDirection) = false
        }
        val keyboard = object : SoftwareKeyboardController {
            override fun show() {}
            override fun hide() {}
        }
        fun text(value: String = "") = mutableStateOf(value)
        @Suppress("UNCHECKED_CAST")
        val done = ScreenContent2(
            focus, keyboard, CoroutineScope(Dispatchers.Unconfined), error, mutableStateOf<String?>(null), confirmed,
            mutableStateOf(false), mutableStateOf(SourceType.Stream), none, text("Mine"), text("ftp://example.invalid/live"),
            text(), text(), text(), addStream as (Any?, Any?) -> Any?, mutableStateOf<String?>(null), mutableStateOf<String?>(null),
            text(), text(), none, text(), text(), none, none, text(), mutableStateOf<Job?>(null),
        )
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { done.invoke(currentComposer, 0) }
        tap("Done")
        nodes()
        assertFalse(confirmed.value)
        assertEquals("ftp://example.invalid/live", sent?.streamUrl)
        assertEquals("", error.value)
    }
}
