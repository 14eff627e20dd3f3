package io.garronor.ray

import app.media2.RayStore
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import io.garronor.ray.AppWindows.windows
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Lock and Unlock channel in the actions sheet (the first commit's unlockChannel with
 * ChannelUnlockAction): locking creates the PIN first, the channel then asks for it, and unlocking
 * asks for it too (a wrong one refused).
 */
class ChannelLockSheetTest : ChannelActionsCase() {
    @Test
    fun aChannelLockedFromTheSheetAsksForThePinUntilUnlocked() {
        openChannels(RayStore(app))
        press("Tone Live", long = true)
        runUntil { "Lock channel" in texts() }
        press("Lock channel")
        runUntil { "Create PIN" in texts() }
        type("PIN", "2468")
        type("Confirm PIN", "2468")
        press("Create PIN")
        runUntil { "Unlock channel" in texts() }
        press("Close")
        runUntil { "Unlock channel" !in texts() }
        press("Tone Live")
        runUntil { "Unlock Tone Live" in texts() }
        press("Cancel")
        runUntil { "Tone Live" in texts() }

        press("Tone Live", long = true)
        runUntil { "Unlock channel" in texts() }
        press("Unlock channel")
        runUntil { "Unlock Tone Live" in texts() }
        type("PIN", "1111")
        pressLast("Unlock")
        runUntil { "Wrong PIN." in texts() }
        type("PIN", "2468")
        pressLast("Unlock")
        runUntil { "Lock channel" in texts() }
        press("Close")
        runUntil { "Lock channel" !in texts() }
        press("Tone Live")
        runUntil { windows().any { find(it, androidx.media3.ui.PlayerView::class.java) != null } }
        assertTrue("Unlock Tone Live" !in texts())
    }
}
