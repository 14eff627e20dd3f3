package app.media2

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

// The settings list's Delete Account page (pausedScreen: the first commit's DeleteAccountSection)
// with the root's deletion actions, against the backend stand-in, which refuses every licence and
// code. The test begins behind the sign-in.
class AccountDeletionPageTest : AccountPanelCase() {
    @Test
    fun theDeletionCodeIsAskedForAndTheServiceRefusesIt() {
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        val session = mutableStateOf<Any?>(account)
        val code = mutableStateOf<Any?>("")
        val sent = mutableStateOf<Any?>(false)
        val message = mutableStateOf<Any?>("")
        val sending = mutableStateOf<Any?>(false)
        val deleting = mutableStateOf<Any?>(false)
        activity.setContent {
            val scope = rememberCoroutineScope()
            val none = mutableStateOf<Any?>("")
            Column {
                pausedScreen(
                    account.emailAddress, code.value as String, sent.value as Boolean, message.value as String,
                    sending.value as Boolean, deleting.value as Boolean, { code.value = it },
                    ScopedStatesAction(scope, session, api, sending, message, sent),
                    ScopedStatesCommitAction(api, scope, deleting, session, message, code, none, none, none, none, none, sent, none),
                )
            }
        }
        ShadowLooper.idleMainLooper()
        // Nothing to delete with until a code was e-mailed: only the code request shows.
        assertTrue("Permanently Delete Account" !in texts())
        click("Email Deletion Code")
        settle { "Ray could not confirm this account." in texts() }
        assertEquals(false, sent.value)
        assertTrue("Permanently Delete Account" !in texts())
        assertEquals(account, api.store.currentAccount())
    }
}
