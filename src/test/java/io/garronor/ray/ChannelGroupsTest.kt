package io.garronor.ray

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import app.media2.ChannelControlStore
import app.media2.CollectionStore
import app.media2.ImportResult
import app.media2.KeyHelper
import app.media2.PlaylistRequest
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.loadedSession
import app.media2.saveSignIn
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import io.garronor.ray.AppWindows.windows
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The groups page (Filters) of the channel browser; the helpers are ChannelActionsCase's. */
class ChannelGroupsTest : ChannelActionsCase() {
    @Test
    fun aGroupHiddenInTheGroupsPageLeavesTheListAndALockedOneAsksForThePin() {
        val store = RayStore(app)
        openChannels(store)
        runUntil { "News" in texts() && "Sport" in texts() }
        press("Filters")
        runUntil { "Filter Channels" in texts() }
        press("All categories")
        runUntil { "Sport" in texts() && "Filter Channels" !in texts() }
        // The picker panel (ChannelGroupsContent2): its search keeps the matching groups only.
        type("Search groups", "spo")
        runUntil { texts().any { it.startsWith("1 / ") && it.endsWith("Groups") } }
        press("Sport")
        runUntil { "Hide group" in texts() }
        press("Hide group")
        runUntil { "Show group" in texts() }
        press("Close")
        // The list reloads once the page closes: the Sport channel and chip are gone, the others listed.
        runUntil { "Filter Channels" !in texts() && "Match Day" !in texts() && "Tone Live" in texts() }
        assertFalse("Sport" in texts())

        // Locking News creates the parental PIN first; a News channel then asks for it.
        press("Filters")
        runUntil { "Filter Channels" in texts() }
        press("All categories")
        runUntil { "News" in texts() && "Filter Channels" !in texts() }
        press("News")
        runUntil { "Lock group" in texts() }
        press("Lock group")
        runUntil { "Create PIN" in texts() }
        type("PIN", "2468")
        type("Confirm PIN", "2468")
        press("Create PIN")
        runUntil { "Unlock group" in texts() }
        // Unlocking the locked group asks for the PIN first (PinFlowAction step 2); cancelled, it stays locked.
        press("Unlock group")
        runUntil { "Cancel" in texts() && "Unlock group" !in texts() }
        press("Cancel")
        runUntil { "Unlock group" in texts() }
        press("Close")
        runUntil { "Filter Channels" !in texts() && "Harbour News" in texts() }
        press("Harbour News")
        runUntil { "Unlock Harbour News" in texts() }
        press("Cancel")

        // Unlock all (UnlockChannelsAction) asks for the PIN: a wrong one is refused, the right one
        // unlocks every group, and the channel plays without asking.
        press("Filters")
        runUntil { "Unlock all" in texts() }
        press("Unlock all")
        runUntil { "Unlock" in texts() }
        type("PIN", "1111")
        pressLast("Unlock")
        runUntil { "Wrong PIN." in texts() }
        type("PIN", "2468")
        pressLast("Unlock")
        runUntil { "Lock group" in texts() && "Unlock all" !in texts() }
        press("Close")
        runUntil { "Filter Channels" !in texts() && "Harbour News" in texts() }
        press("Harbour News")
        runUntil { windows().any { find(it, androidx.media3.ui.PlayerView::class.java) != null } }
        assertTrue("Unlock Harbour News" !in texts())
    }
}

/** A section with no groups, in a class (and JVM) of its own as ChannelActionsCase asks: a second app in the same JVM may leave its tab unopened. */
class ChannelGroupsEmptySectionTest : ChannelActionsCase() {
    @Test
    fun aSectionWithNoGroupsListsOnlyAllCategoriesAndTheEmptyRow() {
        openChannels(RayStore(app))
        press("Movies")
        runUntil { "Tone Live" !in texts() }
        press("Filters")
        runUntil { "Filter Channels" in texts() }
        press("All categories")
        // The group list (CatalogueContent) of a section with no channels: its empty row.
        runUntil { "No groups match your search." in texts() && "Filter Channels" !in texts() }
        assertFalse("News" in texts())
    }
}
