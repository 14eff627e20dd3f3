package io.garronor.ray

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.media2.HandoffPayload
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.ValueLaunchAction
import app.media2.saveSignIn
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The TV's Cancel handoff (ValueLaunchAction kind 1, as the Add Channels card holds it), signed
 * in through the app's store: an open offer is closed on the backend and cleared with its key
 * wiped, without closing the card; with no offer left, the same button closes the card.
 */
@RunWith(RobolectricTestRunner::class)
class HandoffCancelTest {
    @Test
    fun cancelClearsTheOfferAndWipesItsKeyThenCloses() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val store = RayStore(app)
        store.saveSignIn(RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1"), "nonce-1", "session-token-1", null, null)
        val offer = HandoffPayload("3f1c1b6e-1d1e-4f43-9b1e-6d0a3c7e2b10", "K7QX2M", "approval-1", "2099-01-01T00:00:00Z", "tv-key", ByteArray(32) { 7 })
        val state = mutableStateOf<Any?>(offer)
        var closed = false
        val cancel = ValueLaunchAction(CoroutineScope(Dispatchers.IO), { closed = true }, state, RayApiClient(store), mutableStateOf(false), 1)

        cancel.invoke()
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30)
        while (state.value != null) {
            check(System.nanoTime() < deadline) { "the offer was not cleared" }
            Thread.sleep(10)
        }
        assertTrue(offer.payload.all { it == 0.toByte() })
        assertFalse(closed)

        cancel.invoke()
        assertTrue(closed)
    }
}
