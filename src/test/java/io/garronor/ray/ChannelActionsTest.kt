package io.garronor.ray

import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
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
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The channel browser's actions sheet (a long press on a channel) and its groups page (Filters).
 * Each test closes its app after it, as SettingsScreenHarness does: an app left open may leave the
 * next test's app (the same JVM) waiting for a frame that never comes, its tab unopened.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
abstract class ChannelActionsCase {
    protected val app get() = RuntimeEnvironment.getApplication()

    private var shown: ActivityController<MainActivity>? = null

    @After
    fun closeTheApp() {
        shown?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The semantics of every window, the topmost (a dialog) first. */
    protected fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return windows().reversed().mapNotNull { find(it, ViewRootForTest::class.java) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    protected fun SemanticsNode.ownTexts() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }
    protected fun SemanticsNode.allTexts(): List<String> = ownTexts() + children.flatMap { it.allTexts() }
    protected fun texts() = nodes().flatMap { it.ownTexts() }

    protected fun press(label: String, long: Boolean = false) {
        val action = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        var node: SemanticsNode? = nodes().first { label in it.ownTexts() }
        while (node != null && action !in node.config) node = node.parent
        node!!.config[action].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** As [press], on the last node that shows [label] (the PIN form's button; its title may read the same). */
    protected fun pressLast(label: String) {
        var node: SemanticsNode? = nodes().last { label in it.ownTexts() }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun type(field: String, text: String) {
        nodes().first { SemanticsActions.SetText in it.config && field in it.allTexts() }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Three live channels in three groups on this device, and the Channels tab open. */
    protected fun openChannels(store: RayStore, before: () -> Unit = {}) {
        loadedSession.value = null
        store.prefs.edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        val playlist = "#EXTM3U\n" +
            "#EXTINF:-1 group-title=\"Music\",Tone Live\nhttp://127.0.0.1:9/tone.m3u8\n" +
            "#EXTINF:-1 group-title=\"News\",Harbour News\nhttp://127.0.0.1:9/news.m3u8\n" +
            "#EXTINF:-1 group-title=\"Sport\",Match Day\nhttp://127.0.0.1:9/match.m3u8\n"
        val result = runBlocking { RayApiClient(store).importPlaylist(null, PlaylistRequest("Pasted", null, null, null, null, true, content = playlist)) } as ImportResult
        assertTrue(result.message, result.success)
        before()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        shown = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        runUntil { "Channels" in texts() }
        press("Channels")
        runUntil { "Tone Live" in texts() && "Match Day" in texts() }
    }
}

class ChannelActionsTest : ChannelActionsCase() {
    @Test
    fun theActionsSheetFavouritesMovesAndHidesAChannel() {
        val store = RayStore(app)
        // Signed in: favourites and recents are the account's (the test begins behind the sign-in).
        val email = "viewer@mail.example"
        store.saveSignIn(RayActivationSession(email, "RAY-KEY", null, null, null, null, null, "acct-1"), "nonce-1", "session-token-1", null, null)
        openChannels(store) {
            val news = runBlocking(Dispatchers.IO) { store.deviceChannels() }.first { it.name == "Harbour News" }
            RayApiClient(store).addRecent(store.currentAccount(), news)
        }
        press("Tone Live", long = true)
        runUntil { "Add to Favorites" in texts() }
        press("Add to Favorites")
        runUntil { "Remove from Favorites" in texts() }
        press("Close")
        runUntil { "Add to Favorites" !in texts() && "Remove from Favorites" !in texts() }
        runUntil { "Favorites" in texts() }
        press("Favorites")
        runUntil { "Tone Live" in texts() && "Harbour News" !in texts() }
        assertEquals(1, store.favorites(email).size)
        assertTrue(store.favorites(null).isEmpty())

        // Add to collection (the first commit's collection dialog) keeps the channel in a new
        // cinema collection, listed checked once made.
        press("Tone Live", long = true)
        runUntil { "Add to collection" in texts() }
        press("Add to collection")
        runUntil { "Create" in texts() }
        type("Collection name", "Evening")
        press("Create")
        runUntil { "Evening" in texts() }
        press("Done")
        runUntil { "Create" !in texts() && "Add to collection" in texts() }
        press("Close")
        runUntil { "Add to collection" !in texts() }
        assertEquals(listOf("Tone Live"), CollectionStore(app).loadItems().map { it.title })
        assertEquals(setOf("Evening"), CollectionStore(app).loadCollections().filterValues { it.isNotEmpty() }.keys)

        // The account's recents list Harbour News until the sheet removes it.
        runUntil { "Recents" in texts() }
        press("Recents")
        runUntil { "Harbour News" in texts() && "Tone Live" !in texts() }
        press("Harbour News", long = true)
        runUntil { "Remove from Recents" in texts() }
        press("Remove from Recents")
        runUntil { "Remove from Recents" !in texts() }
        press("Close")
        runUntil { "Add to Favorites" !in texts() && "Harbour News" !in texts() }
        assertTrue(store.recents(email).isEmpty())

        // Move later takes Tone Live after Harbour News in the custom order, closes the sheet and
        // lists the custom order.
        runUntil { "Recents" in texts() }
        press("Live TV")
        runUntil { "Harbour News" in texts() && "Sort" in texts() }
        press("Tone Live", long = true)
        runUntil { "Move later" in texts() }
        press("Move later")
        runUntil { "Move later" !in texts() && "Sorted" in texts() }
        runUntil { texts().indexOf("Harbour News") in 0 until texts().indexOf("Tone Live") }
        val controls = ChannelControlStore(app, store.prefs, RayStore.accountKey(store.currentAccount())).reloadState()
        val channels = runBlocking(Dispatchers.IO) { store.deviceChannels() }.associateBy { it.name }
        assertEquals(listOf("Harbour News", "Tone Live", "Match Day").map { KeyHelper.channelKey(channels.getValue(it)) }, controls.customOrder)

        // Hide channel takes it out of the list.
        press("Match Day", long = true)
        runUntil { "Hide channel" in texts() }
        press("Hide channel")
        runUntil { "Match Day" !in texts() && "Hide channel" !in texts() }
        assertTrue("Tone Live" in texts())
    }
}
