package io.garronor.ray

import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import app.dispatch.SessionSupplier
import app.media2.BillingUtils
import app.media2.ImportResult
import app.media2.PlaylistRequest
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.SyncRetryQueue
import app.media2.UrlTools
import app.media2.loadedSession
import app.media2.lock
import app.media2.saveSignIn
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import io.garronor.ray.AppWindows.windows
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Channel preferences changed while signed in are queued for the account and sent to the service. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class ChannelSyncTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return windows().reversed().mapNotNull { find(it, ViewRootForTest::class.java) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun texts() = nodes().flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    private fun press(label: String, long: Boolean = false) {
        val action = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        var node: SemanticsNode? = nodes().first { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == label } }
        while (node != null && action !in node.config) node = node.parent
        node!!.config[action].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aHiddenChannelIsQueuedForTheAccountAndStaysQueuedWhenTheServiceRefusesIt() {
        val store = RayStore(app)
        // Signed in (the test begins behind the sign-in, as a verified sign-in leaves the store).
        val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1")
        store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        loadedSession.value = null
        store.prefs.edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        val playlist = "#EXTM3U\n#EXTINF:-1 group-title=\"Music\",Tone Live\nhttp://127.0.0.1:9/tone.m3u8\n" +
            "#EXTINF:-1 group-title=\"Sport\",Match Day\nhttp://127.0.0.1:9/match.m3u8\n"
        val result = runBlocking { RayApiClient(store).importPlaylist(null, PlaylistRequest("Pasted", null, null, null, null, true, content = playlist)) } as ImportResult
        assertEquals(result.message, true, result.success)
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!).setup()
        runUntil { "Channels" in texts() }
        press("Channels")
        runUntil { "Match Day" in texts() }

        press("Match Day", long = true)
        runUntil { "Hide channel" in texts() }
        press("Hide channel")
        runUntil { "Match Day" !in texts() }

        // The change is queued for the account and sent (the queue fills in its revision and holds
        // no send in flight); the stand-in refuses the account, so it stays queued for the retry.
        val queue = SessionSupplier(RayApiClient(store))
        runUntil {
            val change = queue.loadQueue(account).singleOrNull()
            change?.expectedRevision == 0 && synchronized(BillingUtils.lock) { SyncRetryQueue.pendingKeys.isEmpty() }
        }
        val change = queue.loadQueue(account).single()
        assertEquals("channel", change.scope)
        assertEquals(true, change.hidden)
        assertEquals(UrlTools.addressKey("http://127.0.0.1:9/match.m3u8"), change.normalizedAddressKey)
        assertEquals(change.requestId, change.resolveQueueId())
    }
}
