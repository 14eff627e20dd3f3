package io.garronor.ray

import android.os.Looper
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.media2.ChannelControlStore
import app.media2.ChannelManagementState
import app.media2.ImportResult
import app.media2.KeyHelper
import app.media2.MediaTestServer
import app.media2.PlaylistRequest
import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.loadedSession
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
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The parental PIN set in the settings is asked for before a locked channel of the Channels tab plays. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class ParentalPinTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun nodes(activity: MainActivity): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // The settings' pages are sheets in windows of their own.
        return windows().mapNotNull { find(it, ViewRootForTest::class.java) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun SemanticsNode.ownTexts() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }
    private fun SemanticsNode.allTexts(): List<String> = ownTexts() + children.flatMap { it.allTexts() }
    private fun texts(activity: MainActivity) = nodes(activity).flatMap { it.ownTexts() }

    private fun tap(activity: MainActivity, label: String) {
        var node: SemanticsNode? = nodes(activity).first { label in it.ownTexts() }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun buttonDisabled(activity: MainActivity, label: String): Boolean {
        var node: SemanticsNode? = nodes(activity).first { label in it.ownTexts() }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        return SemanticsProperties.Disabled in node!!.config
    }

    private fun type(activity: MainActivity, field: String, text: String) {
        nodes(activity).first { SemanticsActions.SetText in it.config && field in it.allTexts() }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPinSetInSettingsIsAskedForBeforeALockedChannelPlays() {
        MediaTestServer().use { server ->
            loadedSession.value = null
            val store = RayStore(app)
            store.prefs.edit().putBoolean("ray.onboarding.complete.v1", true).putString("ray.appearance", "light").commit()
            val playlist = "#EXTM3U\n" +
                "#EXTINF:-1 group-title=\"Music\",Tone Live\n${server.url("tone-long.m3u8")}\n" +
                "#EXTINF:-1 group-title=\"News\",Harbour News\n${server.url("live.m3u8")}\n"
            val result = runBlocking { RayApiClient(store).importPlaylist(null, PlaylistRequest("Pasted", null, null, null, null, true, content = playlist)) } as ImportResult
            assertTrue(result.message, result.success)
            // The channel controls lock the News group on this device.
            ChannelControlStore(app, store.prefs, RayStore.accountKey(null))
                .saveState(ChannelManagementState(lockedGroupTokens = setOf(KeyHelper.groupKey("News"))))

            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            runUntil { "Settings" in texts(activity) }
            tap(activity, "Settings")
            runUntil { "Playback" in texts(activity) }
            tap(activity, "Playback")
            runUntil { "Create a parental PIN" in texts(activity) }
            tap(activity, "Create a parental PIN")
            runUntil { "Create PIN" in texts(activity) }
            // Two different PINs leave the button disabled (PlaybackSettingsEffect), and nothing is stored.
            type(activity, "PIN", "2468")
            type(activity, "Confirm PIN", "2460")
            assertTrue(buttonDisabled(activity, "Create PIN"))
            type(activity, "Confirm PIN", "2468")
            assertFalse(buttonDisabled(activity, "Create PIN"))
            tap(activity, "Create PIN")
            runUntil { "A parental PIN is set. Locked channels ask for it before they play." in texts(activity) }

            // fi's bottom bar: Home leaves the settings (and their page).
            tap(activity, "Home")
            runUntil { "Channels" in texts(activity) }
            tap(activity, "Channels")
            runUntil { "Harbour News" in texts(activity) }
            tap(activity, "Harbour News")
            runUntil { "Unlock Harbour News" in texts(activity) }
            assertTrue(windows().none { find(it, PlayerView::class.java) != null })
            type(activity, "PIN", "1357")
            tap(activity, "Unlock")
            runUntil { "Wrong PIN." in texts(activity) }
            assertTrue(windows().none { find(it, PlayerView::class.java) != null })
            type(activity, "PIN", "2468")
            tap(activity, "Unlock")
            var player: Player? = null
            runUntil {
                player = windows().firstNotNullOfOrNull { find(it, PlayerView::class.java)?.player }
                player?.playbackState == Player.STATE_READY
            }
            // The live channel plays, from its stream or from its timeshift window (a local playlist).
            val uri = player!!.currentMediaItem!!.localConfiguration!!.uri
            assertTrue(uri.toString() == server.url("live.m3u8") || uri.scheme == "file")
            assertFalse("Unlock Harbour News" in texts(activity))
        }
    }
}
