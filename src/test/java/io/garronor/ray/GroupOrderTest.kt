package io.garronor.ray

import app.dispatch.SessionSupplier
import app.media2.ChannelControlStore
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.rayChannelGroupOrderToken
import app.media2.saveSignIn
import app.media2.toGroupKey
import io.garronor.ray.AppWindows.runUntil
import org.junit.Assert.assertEquals
import org.junit.Test

/** Move group later in the groups page goes through the first commit's ChannelGroupLoader. */
class GroupOrderTest : ChannelActionsCase() {
    @Test
    fun aGroupMovedLaterInTheGroupsPageIsKeptInTheCustomGroupOrderAndQueuedForTheAccount() {
        val store = RayStore(app)
        // Signed in (the test begins behind the sign-in, as a verified sign-in leaves the store).
        val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1")
        store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        openChannels(store)
        press("Filters")
        runUntil { "Filter Channels" in texts() }
        press("All categories")
        runUntil { "Music" in texts() && "Filter Channels" !in texts() }
        press("Music")
        runUntil { "Move group later" in texts() }
        press("Move group later")
        press("Close")
        runUntil { "Filter Channels" !in texts() && "Tone Live" in texts() }

        // Music now comes after News in the account's custom group order, and in the group picker (the header's Genre).
        val controls = ChannelControlStore(app, store.prefs, RayStore.accountKey(store.currentAccount())).reloadState()
        assertEquals(listOf("News", "Music", "Sport").map { rayChannelGroupOrderToken(it) }, controls.customGroupOrder)
        press("Genre")
        runUntil { "All categories" in texts() }
        assertEquals(listOf("News", "Music", "Sport"), texts().dropWhile { it != "All categories" }.drop(1).take(3))
        // The move is queued for the account as the group's new one-based place.
        val queue = SessionSupplier(RayApiClient(store))
        runUntil { queue.loadQueue(account).any { it.scope == "group" } }
        val change = queue.loadQueue(account).single { it.scope == "group" }
        assertEquals("Music".toGroupKey(), change.groupKey)
        assertEquals(2, change.order)
    }
}
