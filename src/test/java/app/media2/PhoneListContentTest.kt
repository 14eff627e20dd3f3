package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The media list (PhoneListContent kind 0, the list form of the media grid): a row per video with
 * its state line, and a press hands that video on.
 */
class PhoneListContentTest : ComposeWindowsCase() {
    @Test
    fun rowsShowTheirStateAndAPressHandsTheVideoOn() {
        fun video(id: String, title: String) = MediaItem(id, title, "1:00", "HD", ItemOrigin.Local, "", "content://$id")
        val first = video("a", "Harbour")
        val second = video("b", "Lighthouse")
        var picked: Any? = null
        val content = PhoneListContent(
            listOf(first, second), false, false, {}, setOf("a"), mapOf("a" to MediaItemState("Queued")), emptyMap<String, Any>(),
            "", FocusRequester(), { it: Any? -> picked = it }, 0,
        )
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { LazyColumn(content = content as LazyListScope.() -> Unit) }
        waitFor("the rows") { "Lighthouse" in it }
        assertTrue(texts().toString(), "1:00 \u00b7 Queued" in texts())
        tap("Lighthouse")
        assertEquals(second, picked)
    }
}
