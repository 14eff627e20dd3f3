package io.garronor.ray

import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.media2.ImportResult
import app.media2.MediaTestServer
import app.media2.PlaylistRequest
import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.loadedSession
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import io.garronor.ray.AppWindows.windows
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Browse on a source of the Sources section lists that source's channels with their count; a tap plays one. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class SourceBrowseTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return windows().reversed().mapNotNull { find(it, ViewRootForTest::class.java) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun SemanticsNode.texts() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }

    private fun texts() = nodes().flatMap { it.texts() }

    private fun click(node: SemanticsNode) {
        var n: SemanticsNode? = node
        while (n != null && SemanticsActions.OnClick !in n.config) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap(label: String) = click(nodes().first { label in it.texts() })

    @Test
    fun browsingASourceListsItsChannelsAndATapPlaysOne() {
        MediaTestServer().use { server ->
            loadedSession.value = null
            val store = RayStore(app)
            store.prefs.edit().putBoolean("ray.onboarding.complete.v1", true).commit()
            val first = "#EXTM3U\n" +
                "#EXTINF:-1 group-title=\"Music\",Tone Live\n${server.url("tone-long.m3u8")}\n" +
                "#EXTINF:-1 tvg-type=\"movie\" group-title=\"Drama\",The Long Road\n${server.url("tone.m3u8")}\n"
            val second = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",Harbour News\n${server.url("live.m3u8")}\n"
            for ((name, playlist) in listOf("Music list" to first, "News list" to second)) {
                val result = runBlocking { RayApiClient(store).importPlaylist(null, PlaylistRequest(name, null, null, null, null, true, content = playlist)) } as ImportResult
                assertTrue(result.message, result.success)
            }
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            Robolectric.buildActivity(MainActivity::class.java, intent).setup()
            runUntil { "Channels" in texts() }
            tap("Channels")
            runUntil { "Add Channels" in texts() }
            runUntil { "Sources" in texts() }
            tap("Sources")
            runUntil { "Music list" in texts() && "News list" in texts() }
            // The Music list's card (SavedSourceCard), over the list: its Browse.
            tap("Music list")
            runUntil { "Done" in texts() }
            tap("Browse")
            // Its channels of every kind, not the other source's; all 2 of them are listed.
            runUntil { "Tone Live" in texts() && "The Long Road" in texts() }
            assertFalse("Harbour News" in texts())
            assertTrue(texts().toString(), "2 channels" in texts())

            tap("Tone Live")
            var player: Player? = null
            runUntil {
                player = windows().firstNotNullOfOrNull { find(it, PlayerView::class.java)?.player }
                player?.playbackState == Player.STATE_READY
            }
            assertEquals(server.url("tone-long.m3u8"), player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        }
    }
}
