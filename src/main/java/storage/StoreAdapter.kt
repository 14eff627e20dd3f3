package storage

import app.media2.RayActivationSession
import app.media2.RayStore

/**
 * The sign-in store as the seat session client (app.media2.RetryTimer) reads it: the installation,
 * the signed-in account and its session token.
 */
class StoreAdapter(val store: RayStore) {
    val installationId: String get() = store.installationId()

    fun account(): RayActivationSession? = store.currentAccount()

    fun sessionToken(account: RayActivationSession): String? = store.sessionToken(account)
}
