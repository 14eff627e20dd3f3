package io.garronor.ray

import app.media2.RayStore
import io.garronor.ray.AppWindows.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The phone's channel list is the first commit's GroupsGridContent (in MediaUtils.Sidebar, which
 * SidebarCallback restarts): GuideHeaderItem's tabs choose the section, and an empty list shows the
 * empty state on the channel kinds' sections only.
 */
class BrowseListTest : ChannelActionsCase() {
    @Test
    fun thePhoneListIsDrawnThroughGroupsGridContent() {
        openChannels(RayStore(app))
        assertTrue(texts().containsAll(listOf("Live TV", "Movies", "Favorites", "Recents", "Search channels")))
        // The header's Sort turns the browser's sort to the custom order (MediaUtils.Sidebar's flag).
        press("Sort")
        runUntil { "Sorted" in texts() }
        press("Movies")
        runUntil { "Tone Live" !in texts() && "No channels here yet. Add a playlist or portal to start." in texts() }
        press("Favorites")
        runUntil { "Loading channels\u2026" !in texts() }
        assertFalse("No channels here yet. Add a playlist or portal to start." in texts())
        assertFalse("Tone Live" in texts())
    }

    @Test
    fun thePhoneAccountLineReadsWhole() {
        openChannels(RayStore(app))
        // The top row's account line (signed out) is laid out whole on a 393 dp phone, not cut after "Not".
        val layouts = mutableListOf<androidx.compose.ui.text.TextLayoutResult>()
        nodes().first { "Not signed in" in it.ownTexts() }.config[androidx.compose.ui.semantics.SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        assertEquals("Not signed in".length, layouts.single().getLineEnd(0))
    }
}
