/*
 * Keeps one lazily created RetryTimer client behind the object lock. connectAccount and
 * checkPaused read the client under that lock and quietly do nothing until getOrCreateClient has
 * run.
 */
package app.media2

import storage.StoreAdapter

internal object RayAuthManager {
    internal var client: RetryTimer? = null
        private set

    @Synchronized
    fun getOrCreateClient(store: SessionStore): RetryTimer =
        client ?: RetryTimer(AudioDecoder(), StoreAdapter(store.dataStore)).also { client = it }

    suspend fun connectAccount(
        account: RayActivationSession,
        deviceSessionId: String?
    ): RayActivationSession {
        // With no client yet, the account comes back unchanged.
        val ray = synchronized(this) { client } ?: return account
        val email = account.emailAddress
        val licenseKey = account.licenseKey

        val newSessionId = ray.openSession(email, licenseKey, deviceSessionId)
        // When canSeat is true the account is treated as paused, and this is checked before the
        // session id, so the pause message takes precedence.
        if (ray.provider.value.canSeat) {
            error("Ray is paused on this device. Choose Use Ray here to continue.")
        }
        if (newSessionId.isNullOrBlank()) {
            error("Couldn\u2019t connect to Ray. Check your connection and try again.")
        }

        // Only deviceSessionId changes. Every other account field is copied as it is.
        return account.copy(deviceSessionId = newSessionId)
    }

    suspend fun checkPaused() {
        val ray = synchronized(this) { client } ?: return
        ray.refresh()
        if (ray.provider.value.canSeat) {
            error("Ray is paused on this device. Choose Use Ray here to continue.")
        }
    }
}
