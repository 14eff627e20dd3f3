package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The player sheet (ImportCounts.ItemScreenContent, its phone layout PhonePlayerControls): its rows are ComposeRowLambda2 kind 0. */
class PhonePlaylistTest : ComposeWindowsCase() {
    @Test
    fun thePlayingAndMarkedItemsAreCheckedAPressOpensALongPressMarksAndRepeatHandsItsMode() {
        fun item(id: String, title: String) = MediaItem(id, title, "", "", ItemOrigin.Local, "", "content://$id")
        val items = arrayListOf<Any>(item("a", "Harbour"), item("b", "Tone"), item("c", "Night"))
        val opened = mutableListOf<Any?>()
        val marked = mutableListOf<Any?>()
        val repeat = mutableListOf<Any?>()
        val listed = mutableStateOf(items)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            ImportCounts.ItemScreenContent(items[0] as MediaItem, listed.value, "", RepeatMode.All, setOf("b"), {}, { opened += it }, { marked += it }, { repeat += it }, {}, {}, currentComposer, 0)
        }
        waitFor("the playlist") { "\u2713 Harbour" in it && "\u2713 Tone" in it && "Night" in it }
        tap("Night")
        assertEquals(listOf(items[2]), opened)
        nodes().last { "Night" in it.labels() }.config[SemanticsActions.OnLongClick].action!!.invoke()
        assertEquals(listOf(items[2]), marked)
        tap("Repeat current item")
        assertEquals(listOf<Any?>(RepeatMode.One), repeat)
        // Nothing left to list: the list (DispatchLambda4 kind 3) shows its one empty row instead.
        listed.value = arrayListOf()
        waitFor("the empty row") { "No playlist items found" in it && "Night" !in it }
    }
}
