package app.media2

import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

// The television's activation screen (AccountSettingsNames' ActivationScreen), drawn with the
// caller's composer and restarted by the first commit's ActionWrapper2. Behind the sign-in.
class TvActivationScreenTest : AccountPanelCase() {
    @Test
    fun explorePlansOpensTheActivationScreenAndItsRestartDrawsItAgain() {
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        activity.setContent { TvAccountSettings(api, {}, {}) }
        ShadowLooper.idleMainLooper()

        // My Account's Explore plans opens the activation flow in place of the pages; Back closes it.
        settle { "Explore plans" in texts() }
        click("Explore plans")
        settle { "Activate Ray" in texts() }
        assertTrue("viewer@mail.example" in texts() && "YOUR PLAN" !in texts())
        click("Back")
        settle { "YOUR PLAN" in texts() }

        // The restart lambda (kind 0) draws the same screen with what it holds; Activate reaches
        // the screen's onActivated.
        var activated = 0
        activity.setContent {
            ActionWrapper2("Pro", null, account, "tag-1", "install-1", {}, { activated++ }, {}, 0, 0).invoke(currentComposer, 0)
        }
        settle { "Activate Ray" in texts() }
        assertTrue("Pro" in texts() && "install-1" in texts() && "tag-1" in texts())
        click("Activate")
        settle { activated == 1 }
    }
}
