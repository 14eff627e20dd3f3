package app.media2

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

// Invite friends by e-mail on the referral page (the settings list's Referrals row opens it), against
// the backend stand-in, which refuses every licence. The test begins behind the sign-in.
class ReferralInviteTest : AccountPanelCase() {
    @Test
    fun anInviteByEmailIsCheckedByTheFormThenRefusedByTheService() {
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        var backs = 0
        activity.setContent { ReferralScreens.ReferralScreen(api.store.currentSession()) { backs++ } }
        ShadowLooper.idleMainLooper()
        // The page asks for the account's stats and link; the service refuses the licence.
        val refusals = { texts().count { it == "Ray could not confirm this account." } }
        settle { refusals() == 1 && "Invite link unavailable" in texts() }

        // The empty field's placeholder is the first commit's ComposableLambdas holder.
        assertEquals(true, "Email address" in texts())
        // No address: the form's own message, nothing is sent.
        click("Send invites")
        settle { "Please provide at least one valid email address." in texts() }

        // A malformed address is refused by the service's check, a good one with the licence.
        type("friend@mail")
        click("Send invites")
        settle { "recipients must be email addresses." in texts() }
        type("friend@mail.example")
        click("Send invites")
        settle { refusals() == 2 }
        assertEquals("friend@mail.example", nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsProperties.EditableText].text)

        // Back closes the page.
        click("\u2039")
        assertEquals(1, backs)
    }

    @Test
    fun theShareButtonsSheetCarriesTheInviteLink() {
        // The referral page's Share button runs ContextActionRunner kind 3 over the link shown.
        ContextActionRunner(activity, mutableStateOf("https://ray.example/i/ABC"), 3).invoke()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("Try Ray with my invite", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(true, send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("dubbing. https://ray.example/i/ABC"))
    }
}
