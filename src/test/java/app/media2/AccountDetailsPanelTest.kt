package app.media2

import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

// The signed-in account's details panel against the backend stand-in, which refuses every licence.
// The test begins behind the sign-in: the store holds the account and its session.
class AccountDetailsPanelTest : AccountPanelCase() {
    private val lite = account.copy(planName = "Ray Cloud Lite")

    private fun type(field: String, text: String) {
        nodes().first { SemanticsActions.SetText in it.config && field in it.texts() }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theAccountsChangesShowTheServicesRefusal() {
        api.store.saveSignIn(lite, "nonce-1", "session-token-1", null, null)
        activity.setContent { AccountDetailsPanel(api) }
        ShadowLooper.idleMainLooper()
        assertTrue("viewer@mail.example" in texts())
        assertTrue("Ann" in texts())

        // The first commit's account form (accountDetails): its one button saves a changed name;
        // the service refuses it, the form shows why and the stored name stays.
        assertTrue("Save" in texts())
        type("Last name", "Lee")
        click("Save")
        settle { "Ray could not confirm this account." in texts() }
        assertEquals("Ann", api.store.currentAccount()?.firstName)
        assertEquals(null, api.store.currentAccount()?.lastName)

        // A changed address turns it into Send code (AccountActionLambda kind 0): a malformed
        // address is refused before anything is sent; the service refuses the code for a new one,
        // so no code step opens.
        type("Last name", "")
        type("Email", "new@mail")
        click("Send code")
        assertTrue("Enter a valid new email address." in texts())
        type("Email", "new@mail.example")
        click("Send code")
        settle { "Ray could not confirm this account." in texts() }
        assertTrue("Verify code" !in texts() && "Verification code" !in texts())
        // Sign out, Delete account and Referrals are the settings list's own rows, not this page's.
        assertTrue("Sign out" !in texts() && "Delete account" !in texts() && "Invite friends" !in texts())
    }
}
