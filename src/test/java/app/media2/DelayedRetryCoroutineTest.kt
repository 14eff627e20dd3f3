@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.content.ClipboardManager
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class DelayedRetryCoroutineTest {
    @Test
    fun copyPutsTheSelectionOnTheClipboardAndLeavesTheCursorAtItsEnd() = runBlocking {
        var clip: ClipEntry? = null
        var changed: TextFieldValue? = null
        val manager = TextFieldSelectionManager()
        manager.clipboard = object : Clipboard {
            override suspend fun getClipEntry() = clip
            override suspend fun setClipEntry(clipEntry: ClipEntry?) { clip = clipEntry }
            override val nativeClipboard: ClipboardManager get() = error("not read")
        }
        manager.onValueChange = { changed = it }
        manager.value = TextFieldValue("hello world", TextRange(6, 11))
        DelayedRetryCoroutine(manager, true, 2).invoke(this)
        assertEquals("world", clip!!.clipData.getItemAt(0).text.toString())
        assertEquals(TextRange(11), changed!!.selection)
        assertEquals(TextRange(11), manager.latestSelection)

        // A collapsed selection copies nothing and changes nothing.
        clip = null
        changed = null
        manager.value = TextFieldValue("hello", TextRange(2))
        DelayedRetryCoroutine(manager, true, 2).invoke(this)
        assertNull(clip)
        assertNull(changed)
    }
}
