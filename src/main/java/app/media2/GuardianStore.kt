package app.media2

import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// The Guardian store's steps that the decompiled AccountStateSyncer hands to classes R8 merged
// with unrelated ones (DispatchFunction22 kind 4, DispatchAction kind 6, the sync of
// androidx.lifecycle.n0_2): written here from those bodies.

/**
 * Changes one profile's Guardian settings with [update] (given the settings and the profile's
 * type), saves the profiles, stamps them as changed and schedules their upload; the state is read
 * again afterwards, changed or not.
 */
class GuardianProfileUpdate(
    private val syncer: AccountStateSyncer,
    private val profileId: String?,
    private val update: Function<Any?>,
) : (RayActivationSession, RayAccountStateOwner) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(session: RayActivationSession, owner: RayAccountStateOwner): Any? {
        // With no cached profiles (or no list in them) nothing is written.
        val cached = syncer.loadCachedProfiles() ?: return syncer.loadProfileState()
        val local = JSONObject(cached.toString())
        val arr = local.optJSONArray("profiles") ?: return syncer.loadProfileState()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            if (o.optString("id") != profileId) continue
            val type = o.optString("type", "adult")
            val settings = o.optJSONObject("guardian") ?: syncer.buildDefaultSettings(type)
            (update as (Any?, Any?) -> Any?).invoke(settings, type)
            o.put("guardian", settings)
            o.put("lastUsedAt", Instant.now().toString())
            syncer.saveProfiles(local)
            syncer.prefs.edit().putLong("profiles.updated_at", System.currentTimeMillis()).apply()
            syncer.scheduleSync()
            // Only the first profile with the id changes.
            break
        }
        return syncer.loadProfileState()
    }
}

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
 * Returns the profiles' state as it then stands.
 */
@Suppress("UNCHECKED_CAST")
suspend fun AccountStateSyncer.sync(): RayGuardianState = withContext(Dispatchers.IO) {
    // The request and its answer run under the syncer's lock (androidx.lifecycle.n0_2 kind 4).
    withContext(Dispatchers.IO, androidx.lifecycle.n0_2(this@sync, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
    loadProfileState()
}
