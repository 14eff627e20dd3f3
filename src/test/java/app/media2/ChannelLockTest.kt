package app.media2

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Channels and groups locked behind the parental PIN (ChannelControlStore, PinVerifyAction), with the lockout. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ChannelLockTest {
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private fun store() = ChannelControlStore(context, RayStore(context).prefs, RayStore.accountKey(null))
    private fun verify(store: ChannelControlStore, pin: String) = PinVerifyAction(store, pin) {} .invoke() as RayPinVerification

    @Test
    fun lockedChannelOpensOnlyWithThePinAndWrongPinsLockOut() {
        val news = RayChannel("1", "Harbour News", "US", "News", "Live", "http://127.0.0.1/news.ts")
        val sports = RayChannel("2", "Field Sports", "FR", "Sports", "Live", "http://127.0.0.1/sports.ts")
        val store = store()
        assertEquals(true, PinVerifyAction("1234", store) {}.invoke())
        // A second PIN is not set over the first.
        assertEquals(false, PinVerifyAction("5678", store) {}.invoke())

        store.saveState(ChannelManagementState(lockedChannelTokens = setOf(news.channelKey()), lockedGroupTokens = setOf(KeyHelper.groupKey("Sports"))))
        val state = store().reloadState()
        assertTrue(state.hasParentalPin)
        assertTrue(state.isChannelLocked(news))
        assertTrue(state.isChannelLocked(sports))
        assertFalse(state.isChannelLocked(news.copy(id = "3", genre = "Weather", streamUrl = "http://127.0.0.1/weather.ts")))

        assertEquals(RayPinVerification(true), verify(store, "1234"))
        repeat(4) { assertEquals(RayPinVerification(0, false), verify(store, "0000")) }
        // The fifth wrong PIN locks the check for 30 seconds; while locked even the right PIN is refused.
        assertEquals(RayPinVerification(30, false), verify(store, "0000"))
        val locked = verify(store(), "1234")
        assertFalse(locked.accepted)
        assertTrue(locked.retryAfterSeconds in 1..30)
        assertEquals(5, store.readPinState().attemptCount)

        // Once the lock has run out, the next wrong PIN doubles it; the right one clears the count.
        store.writePinState(store.readPinState().copy(lockedUntilEpochMillis = System.currentTimeMillis() - 1)).commit()
        assertEquals(RayPinVerification(60, false), verify(store, "9999"))
        store.writePinState(store.readPinState().copy(lockedUntilEpochMillis = System.currentTimeMillis() - 1)).commit()
        assertEquals(RayPinVerification(true), verify(store, "1234"))
        assertEquals(null, store.readPinState().attemptCount)
    }
}
