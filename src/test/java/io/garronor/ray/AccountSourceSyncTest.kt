package io.garronor.ray

import app.media2.ChannelKeys
import app.media2.ChannelSource
import app.media2.RayActivationSession
import app.media2.RayStore
import app.media2.saveSignIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Signed in, an account's source (none on this device) refreshed from its card syncs through the first
 * commit's runSourceSync: its service refresh (which the backend stand-in refuses) ends in its message.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class AccountSourceSyncTest : ChannelSourcesCase() {
    @Test
    fun anAccountSourceRefreshedFromItsCardRunsTheSourceSync() {
        val store = RayStore(app)
        val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1")
        store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        store.saveSources(
            account.emailAddress, ChannelKeys.storageKey(account.emailAddress, account.licenseKey),
            listOf(ChannelSource("acct-src-1", "playlist_url", "Synced", "Cloud list", "$base/playlist.m3u", 3, 3, null, sourceIds = listOf("src-1"))),
            true,
        )
        openChannels()
        runUntil { "Sources" in texts() }
        tap("Sources")
        runUntil { "Cloud list" in texts() }
        tap("Cloud list")
        runUntil { "Refresh" in texts() }
        tap("Refresh")
        runUntil { "Sync failed • Ray couldn’t refresh this playlist. Retry." in texts() }
    }
}
