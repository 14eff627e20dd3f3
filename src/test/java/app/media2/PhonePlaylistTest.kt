package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The phone player sheet's playlist (PhonePlayerControls): its rows are ComposeRowLambda2 kind 0. */
class PhonePlaylistTest : ComposeWindowsCase() {
    @Test
    fun thePlayingAndMarkedItemsAreCheckedAPressOpensAndALongPressMarks() {
        fun item(id: String, title: String) = MediaItem(id, title, "", "", ItemOrigin.Local, "", "content://$id")
        val items = arrayListOf<Any>(item("a", "Harbour"), item("b", "Tone"), item("c", "Night"))
        val opened = mutableListOf<Any?>()
        val marked = mutableListOf<Any?>()
        val controls = PhonePlayerControls("", {}, items, items[0] as MediaItem, setOf("b"), { opened += it }, { marked += it }, {}, RepeatMode.All, {})
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { Column { controls(this) } }
        waitFor("the playlist") { "\u2713 Harbour" in it && "\u2713 Tone" in it && "Night" in it }
        tap("Night")
        assertEquals(listOf(items[2]), opened)
        nodes().last { "Night" in it.labels() }.config[SemanticsActions.OnLongClick].action!!.invoke()
        assertEquals(listOf(items[2]), marked)
    }
}
