package io.garronor.ray

import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import android.view.View
import android.view.ViewGroup
import app.media2.ChannelControlStore
import app.media2.ChannelManagementState
import app.media2.ImportResult
import app.media2.PinVerifyAction
import app.media2.channelKey
import app.media2.MediaTestServer
import app.media2.PlaylistRequest
import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.loadedSession
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Drives the Channels tab's multiview through the running app (shared by the multiview tests). */
internal class MultiviewDriver(server: MediaTestServer, television: Boolean = false) {
    private val app get() = RuntimeEnvironment.getApplication()
    private val controller: org.robolectric.android.controller.ActivityController<MainActivity>
    val activity: MainActivity

    init {
        loadedSession.value = null
        val store = RayStore(app)
        store.prefs.edit().putBoolean("ray.onboarding.complete.v1", true).putString("ray.appearance", "light").commit()
        val playlist = "#EXTM3U\n" +
            "#EXTINF:-1 group-title=\"Music\",Tone Live\n${server.url("tone-long.m3u8")}\n" +
            "#EXTINF:-1 group-title=\"News\",Harbour News\n${server.url("live.m3u8")}\n"
        val result = runBlocking { RayApiClient(store).importPlaylist(null, PlaylistRequest("Pasted", null, null, null, null, true, content = playlist)) } as ImportResult
        assertTrue(result.message, result.success)
        if (television) shadowOf(app.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller.get()
    }

    /** Closes the activity and runs what it posted, so that nothing of it is left for the next case. */
    fun close() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(find(activity.window.decorView, ViewRootForTest::class.java)!!.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun SemanticsNode.ownTexts() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }
    fun SemanticsNode.allTexts(): List<String> = ownTexts() + children.flatMap { it.allTexts() }
    fun SemanticsNode.allDescriptions(): List<String> =
        config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } + children.flatMap { it.allDescriptions() }
    fun texts() = nodes().flatMap { it.ownTexts() }

    /** The multiview tile described "Tile N: channel". */
    fun tile(description: String): SemanticsNode? =
        nodes().firstOrNull { description in it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } }

    private fun click(node: SemanticsNode?) {
        var target = node
        while (target != null && SemanticsActions.OnClick !in target.config) target = target.parent
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun tap(label: String) = click(nodes().first { label in it.ownTexts() })

    fun tapTile(description: String) = click(tile(description))

    /** [label]'s last node (the PIN form's button, below its title). */
    fun tapLast(label: String) = click(nodes().last { label in it.ownTexts() })

    fun type(field: String, text: String) {
        nodes().first { SemanticsActions.SetText in it.config && field in it.allTexts() }
            .config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Inside a tile: tap the control with that label. */
    fun tapInTile(description: String, label: String) {
        fun find(node: SemanticsNode): SemanticsNode? = if (label in node.ownTexts()) node else node.children.firstNotNullOfOrNull { find(it) }
        click(find(tile(description)!!))
    }

    /** The players of the tiles, in the order their views stand. */
    fun players(): List<Player> {
        fun all(view: View): List<PlayerView> = when (view) {
            is PlayerView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it)) }
            else -> emptyList()
        }
        return all(activity.window.decorView).mapNotNull { it.player }
    }

    /** From the start: Channels, Multiview, both channels picked, Open Multiview. */
    fun pickBothAndOpen() {
        runUntil { "Channels" in texts() }
        tap("Channels")
        runUntil { "Harbour News" in texts() }
        tap("Multiview")
        runUntil { "Choose 2\u20138 channels \u00b7 0 selected" in texts() }
        tap("Tone Live")
        tap("Harbour News")
        runUntil { "Choose 2\u20138 channels \u00b7 2 selected" in texts() }
        tap("Open Multiview")
    }

    /** [pickBothAndOpen], then both tiles playing. */
    fun openMultiview() {
        pickBothAndOpen()
        runUntil { tile("Tile 1: Tone Live") != null && tile("Tile 2: Harbour News") != null }
        runUntil { players().size == 2 && players().all { it.playbackState == Player.STATE_READY } }
    }
}

/** Multiview from the Channels tab: two channels picked play in two tiles, the first with the audio; a tap moves it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@RunWith(RobolectricTestRunner::class)
class MultiviewTest {
    private var driver: MultiviewDriver? = null

    @After
    fun closeTheActivity() {
        driver?.close()
    }

    @Test
    fun twoPickedChannelsPlayInTilesAndTheAudioMovesToTheTileTapped() {
        MediaTestServer().use { server ->
            val driver = MultiviewDriver(server, television = true).also { this.driver = it }
            with(driver) {
                openMultiview()
                assertTrue("Audio" in tile("Tile 1: Tone Live")!!.allTexts())
                assertTrue("Muted" in tile("Tile 2: Harbour News")!!.allTexts())
                val (first, second) = players()
                assertEquals(server.url("tone-long.m3u8"), first.currentMediaItem!!.localConfiguration!!.uri.toString())
                assertEquals(1f, first.volume)
                assertEquals(0f, second.volume)

                tapTile("Tile 2: Harbour News")
                runUntil { "Audio" in tile("Tile 2: Harbour News")!!.allTexts() }
                assertTrue("Muted" in tile("Tile 1: Tone Live")!!.allTexts())
                runUntil { first.volume == 0f && second.volume == 1f }
            }
        }
    }

    /**
     * Open Multiview (ParentalPinLambda kind 2) with a locked channel picked: the PIN first, a wrong one
     * refused; then the locked channel picked in the tile editor asks for it too, and Close leaves.
     */
    @Test
    fun aLockedChannelPickedAsksForThePinBeforeMultiviewOpens() {
        MediaTestServer().use { server ->
            val driver = MultiviewDriver(server, television = true).also { this.driver = it }
            val app = RuntimeEnvironment.getApplication()
            val store = RayStore(app)
            val controls = ChannelControlStore(app, store.prefs, RayStore.accountKey(null))
            PinVerifyAction("2468", controls) {}.invoke()
            var news: app.media2.RayChannel? = null
            kotlin.concurrent.thread { news = store.deviceChannels().first { it.name == "Harbour News" } }.join()
            controls.saveState(ChannelManagementState(lockedChannelTokens = setOf(news!!.channelKey())))
            with(driver) {
                pickBothAndOpen()
                runUntil { "Unlock channels" in texts() }
                assertTrue(tile("Tile 1: Tone Live") == null)
                type("PIN", "1111")
                tapLast("Unlock")
                runUntil { "Wrong PIN." in texts() }
                type("PIN", "2468")
                tapLast("Unlock")
                runUntil { tile("Tile 1: Tone Live") != null && tile("Tile 2: Harbour News") != null }
                // The tile editor's pick goes through the same check (ChannelApprovalHandler): the PIN again.
                tap("Change channel")
                runUntil { "Replace channel" in texts() && "Harbour News" in texts() }
                tap("Harbour News")
                runUntil { "Unlock channels" in texts() }
                type("PIN", "2468")
                tapLast("Unlock")
                runUntil { tile("Tile 1: Harbour News") != null }
                // Close (StateBinder kind 2) goes back to the list.
                tap("Close")
                runUntil { tile("Tile 1: Harbour News") == null && "Multiview" in texts() }
            }
        }
    }
}
