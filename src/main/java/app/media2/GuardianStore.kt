package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The Guardian store's steps that the decompiled AccountStateSyncer hands to classes R8 merged
// with unrelated ones (DispatchAction kind 6, the sync of androidx.lifecycle.n0_2): written here
// from those bodies. The profile update runs through the first commit's DispatchFunction22 kind 4.

/** Runs [block] while [session] is still the signed-in one with [token] (else null). */
fun RayStore.withSessionData(session: RayActivationSession, token: String, block: () -> Any?): Any? =
    synchronized(RayStore.LOCK) {
        if (currentSession() == session && sessionToken(session) == token) block() else null
    }

/** The upload of an account's state: RetryDelayTask's form, the companion's upload. */
suspend fun AccountStateSyncer.uploadAccountState() = AccountStateSyncer.uploadAccountState(this)

/** RetryDelayTask as RemoteConfigLoader builds it (the continuation slot unused). */
fun RetryDelayTask(owner: AccountStateSyncer, @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) = RetryDelayTask(kind, owner)

/**
 * The account state sync: marks the store as the signed-in account's, asks the backend for the
 * account's state (account-state-requests) and applies it; a failed request changes nothing more.
 * Returns the profiles' state as it then stands, read in the caller's context once the request has
 * ended, so a profile picked while it ran is in it.
 */
@Suppress("UNCHECKED_CAST")
suspend fun AccountStateSyncer.sync(): RayGuardianState {
    // The request and its answer run under the syncer's lock (androidx.lifecycle.n0_2 kind 4).
    withContext(Dispatchers.IO, androidx.lifecycle.n0_2(this@sync, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
    return loadProfileState()
}
