package io.garronor.ray

import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.media2.CacheState
import app.media2.ImportResult
import app.media2.MediaTestServer
import app.media2.PlaylistRequest
import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.UiDiagnosticSnapshot
import app.media2.loadedSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import io.garronor.ray.AppWindows.windows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The root tree's Channels tab on television (the first commit's browse body, ChannelBrowserScreen):
 * the imported playlist's channels are listed by section and group, and a tap plays one.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@RunWith(RobolectricTestRunner::class)
abstract class ChannelsBrowserCase {
    protected val app get() = RuntimeEnvironment.getApplication()
    private var opened: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    /** The opened activity ends with its case: its screens, effects and player stop before the next case opens another. */
    @org.junit.After
    fun closeActivity() {
        opened?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun nodes(activity: MainActivity): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(find(activity.window.decorView, ViewRootForTest::class.java)!!.semanticsOwner.unmergedRootSemanticsNode)
    }

    protected fun texts(activity: MainActivity) =
        nodes(activity).flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    protected fun tap(activity: MainActivity, label: String) {
        var node: SemanticsNode? = nodes(activity).first { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == label } }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The player of the view that plays, once it is ready. */
    protected fun readyPlayer(): Player {
        var player: Player? = null
        runUntil {
            player = windows().firstNotNullOfOrNull { find(it, PlayerView::class.java)?.player }
            player?.playbackState == Player.STATE_READY
        }
        return player!!
    }

    /** Presses the player's overlay button described [label] (the remote's Up shows the overlay first). */
    protected fun pressInPlayer(label: String) {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        fun button() = windows().flatMap { w -> find(w, ViewRootForTest::class.java)?.let { all(it.semanticsOwner.unmergedRootSemanticsNode) }.orEmpty() }
            .firstOrNull { label in it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } }
        if (button() == null) org.robolectric.shadows.ShadowDialog.getLatestDialog()!!.run {
            dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
            dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP))
        }
        runUntil { button() != null }
        var node = button()
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The served playlist imported on this device, then the app opened on television. */
    protected fun importAndOpen(server: MediaTestServer, store: RayStore): MainActivity {
        loadedSession.value = null
        store.prefs.edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        // No tour opens over the screens 1.4 s in (the overview skipped, as its Skip leaves it).
        app.getSharedPreferences("ray_product_tours", 0).edit().putString("guest/overview/v1", "skipped").putBoolean("guest/automatic", false).commit()
        val playlist = "#EXTM3U\n" +
            "#EXTINF:-1 tvg-country=\"US\" group-title=\"Music\",Tone Live\n${server.url("tone-long.m3u8")}\n" +
            "#EXTINF:-1 group-title=\"News\",Harbour News\n${server.url("live.m3u8")}\n" +
            "#EXTINF:-1 tvg-type=\"movie\" group-title=\"Drama\",The Long Road\n${server.url("tone.m3u8")}\n"
        val result = runBlocking { RayApiClient(store).importPlaylist(null, PlaylistRequest("Pasted", null, null, null, null, true, content = playlist)) } as ImportResult
        assertTrue(result.message, result.success)

        shadowOf(app.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { opened = it }.get()
        runUntil { "Channels" in texts(activity) }
        return activity
    }
}

/** The TV channel browser: its sections, groups, list view and sources. */
class ChannelsBrowserTest : ChannelsBrowserCase() {
    @Test
    fun theChannelsTabListsTheImportedChannelsAndATapPlaysOne() {
        MediaTestServer().use { server ->
            val store = RayStore(app)
            val activity = importAndOpen(server, store)
            // The Channels screen's snapshot, as the exit context restores it from a previous run.
            CacheState.current = UiDiagnosticSnapshot("Channels", null, false, false, 0L, true)
            tap(activity, "Channels")
            // Live TV lists the live channel, not the movie.
            runUntil { "Tone Live" in texts(activity) }
            assertTrue("Live TV" in texts(activity))
            // The exit context's UI snapshot names the section shown.
            runUntil { CacheState.current?.section == "LiveTv" }
            assertFalse("The Long Road" in texts(activity))
            // A group picked from the Groups chip lists that group only.
            runUntil { "Harbour News" in texts(activity) }
            tap(activity, "Groups")
            runUntil { "Music" in texts(activity) }
            tap(activity, "Music")
            runUntil { "Harbour News" !in texts(activity) }
            assertTrue("Tone Live" in texts(activity))
            // All categories (BrowseScreen.storeSectionValue) clears the group: every group is listed again.
            tap(activity, "All categories")
            runUntil { "Harbour News" in texts(activity) }
            assertTrue("Groups" in texts(activity))

            tap(activity, "Tone Live")
            assertEquals(server.url("tone-long.m3u8"), readyPlayer().currentMediaItem!!.localConfiguration!!.uri.toString())
            // The channel joins the recents.
            assertEquals(listOf("Tone Live"), store.recents(null).map { it.name })
        }
    }

    @Test
    fun theListViewListsTheChannelsAndATapPlaysOne() {
        MediaTestServer().use { server ->
            val activity = importAndOpen(server, RayStore(app))
            tap(activity, "Channels")
            runUntil { "View" in texts(activity) }
            // The View menu's List: the browse body draws its list pane through ImportCounts.ItemListScreen.
            tap(activity, "View")
            runUntil { "List" in AppWindows.texts() }
            AppWindows.tap("List")
            runUntil { "Details" in texts(activity) && "Tone Live" in texts(activity) }
            tap(activity, "Tone Live")
            assertEquals(server.url("tone-long.m3u8"), readyPlayer().currentMediaItem!!.localConfiguration!!.uri.toString())
        }
    }

    @Test
    fun allSourcesLeavesTheBrowsedSource() {
        MediaTestServer().use { server ->
            val activity = importAndOpen(server, RayStore(app))
            tap(activity, "Channels")
            runUntil { "Browse" in texts(activity) }
            tap(activity, "Browse")
            runUntil { "Sources" in texts(activity) }
            tap(activity, "Sources")
            runUntil { "Pasted" in texts(activity) }
            tap(activity, "Pasted")
            // The source's card is a dialog of its own: its texts and taps are every window's.
            runUntil { "Done" in AppWindows.texts() }
            AppWindows.tap("Browse")
            runUntil { "Tone Live" in AppWindows.texts() && "All sources" in AppWindows.texts() }
            // The header's All sources (ComposeLambda6 kind 2) clears the source: the sources' pane again.
            AppWindows.tap("All sources")
            runUntil { "All sources" !in AppWindows.texts() }
            assertTrue("Pasted" in AppWindows.texts())
            assertFalse("Tone Live" in AppWindows.texts())
        }
    }
}

/** Clear recents, in a run of its own: after the other cases the TV home now and then took no tap on Channels. */
class ChannelRecentsTest : ChannelsBrowserCase() {
    @Test
    fun clearRecentsEmptiesTheRecentsSection() {
        MediaTestServer().use { server ->
            val store = RayStore(app)
            val activity = importAndOpen(server, store)
            val client = RayApiClient(store)
            val channel = runBlocking(Dispatchers.IO) { store.deviceChannels().first { it.name == "Harbour News" } }
            client.addRecent(null, channel)
            tap(activity, "Channels")
            runUntil { "Browse" in texts(activity) }
            tap(activity, "Browse")
            runUntil { "Recents" in texts(activity) }
            tap(activity, "Recents")
            runUntil { "Harbour News" in texts(activity) && "Clear recents" in texts(activity) }
            // Clear recents is the first commit's RecentChannelsAction kind 2: the device's recents
            // key goes, and the section empties.
            tap(activity, "Clear recents")
            runUntil { "Harbour News" !in texts(activity) }
            assertFalse("Clear recents" in texts(activity))
            assertFalse(store.prefs.contains("ray.channels.recents.v1." + RayStore.accountSuffix(null)))
            // The empty grid is the first commit's EmptyStateContent, its title and body the section's.
            runUntil { "No recently watched channels" in texts(activity) }
            assertTrue("Channels you watch on this TV will appear here." in texts(activity))
            // In Live TV a search that matches nothing offers Clear filters (ResetStateAction4 kind 1),
            // which empties the search.
            tap(activity, "Browse")
            runUntil { "Live TV" in texts(activity) }
            tap(activity, "Live TV")
            runUntil { "Harbour News" in texts(activity) }
            tap(activity, "Search channels")
            runUntil { nodes(activity).any { SemanticsActions.SetText in it.config } }
            nodes(activity).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("zzz"))
            runUntil { "No channels match" in texts(activity) }
            assertTrue("Try clearing the search or genre filter." in texts(activity))
            tap(activity, "Clear filters")
            runUntil { "Harbour News" in texts(activity) }
            assertFalse("No channels match" in texts(activity))
        }
    }

}

/**
 * The channel list's remote keys (the first commit's ActionDispatcher on the grid's key handler):
 * Page Down, the list's next channel, selects the channel after the selected one; at the end of
 * the list it stays.
 */
class ChannelListKeysTest : ChannelsBrowserCase() {
    @Test
    fun nextChannelSelectsTheChannelAfterTheSelectedOne() {
        MediaTestServer().use { server ->
            val activity = importAndOpen(server, RayStore(app))
            tap(activity, "Channels")
            runUntil { "Tone Live" in texts(activity) && "Harbour News" in texts(activity) }
            val (first, second) = texts(activity).filter { it == "Tone Live" || it == "Harbour News" }
            // The remote's focus on the first card selects it (a remote leaves touch mode, as on a television).
            find(activity.window.decorView, ViewRootForTest::class.java)!!.view.requestFocusFromTouch()
            var card: SemanticsNode? = nodes(activity).first { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == first } }
            while (card != null && SemanticsActions.RequestFocus !in card.config) card = card.parent
            card!!.config[SemanticsActions.RequestFocus].action!!.invoke()
            shadowOf(Looper.getMainLooper()).idle()
            repeat(2) {
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN))
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PAGE_DOWN))
                shadowOf(Looper.getMainLooper()).idle()
            }
            // The list view's details show the selected channel: the one after, kept at the end.
            tap(activity, "View")
            runUntil { "List" in AppWindows.texts() }
            AppWindows.tap("List")
            runUntil { "Details" in texts(activity) }
            tap(activity, "Details")
            runUntil { texts(activity).any { it.startsWith("$second \u00b7") } }
            assertFalse(texts(activity).any { it.startsWith("$first \u00b7") })
        }
    }

    /** Channel up in the player plays the listed channel after the playing one (StatefulScreenContent's step). */
    @Test
    fun channelUpInThePlayerPlaysTheNextListedChannel() {
        MediaTestServer().use { server ->
            val activity = importAndOpen(server, RayStore(app))
            tap(activity, "Channels")
            runUntil { "Tone Live" in texts(activity) && "Harbour News" in texts(activity) }
            val (first, second) = texts(activity).filter { it == "Tone Live" || it == "Harbour News" }
            val urls = mapOf("Tone Live" to server.url("tone-long.m3u8"), "Harbour News" to server.url("live.m3u8"))
            tap(activity, first)
            val player = readyPlayer()
            assertEquals(urls[first], player.currentMediaItem!!.localConfiguration!!.uri.toString())
            // The player is a dialog of its own: the remote's key goes to its window.
            val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()!!
            dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP))
            dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CHANNEL_UP))
            runUntil {
                windows().firstNotNullOfOrNull { find(it, PlayerView::class.java)?.player }
                    ?.currentMediaItem?.localConfiguration?.uri?.toString() == urls[second]
            }
        }
    }
}
