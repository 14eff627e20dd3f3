package app.media2

import java.util.UUID
import org.json.JSONObject

/**
 * The signed-in account's own changes: the name, and the e-mail address changed with a code
 * (AccountActionCoroutine.kt's requestEmailChange asks for the code; AccountUpdateTask's email kind
 * sends it). Each is refused once the sign-in it began under has changed.
 */

/** The outcome of an account action: RayAccountActionState, under the name its callers give it. */
typealias ActionResult = RayAccountActionState

/** The identity epoch the account's changes are made under, begun once when none is stored. */
fun RayStore.identityEpoch(): String = synchronized(RayStore.LOCK) {
    prefs.getString("ray.account.identity-epoch.v1", null) ?: UUID.randomUUID().toString().also {
        prefs.edit().putString("ray.account.identity-epoch.v1", it).commit()
    }
}

/** Two sessions of one account: the same e-mail address and licence (RayStore.accountKey). */
fun RayStore.Companion.sameAccount(a: RayActivationSession, b: RayActivationSession): Boolean =
    accountKey(a) == accountKey(b)

/** The same account, on the same device session. */
fun RayActivationSession.sameSession(other: RayActivationSession): Boolean =
    RayStore.sameAccount(this, other) && deviceSessionId == other.deviceSessionId

/**
 * Stores update(account) as the signed-in session when the identity epoch is still [epoch] and
 * the stored session is still the account's; null otherwise. A change of the account's key (a new
 * e-mail address) moves the session token to the new key and begins a new identity epoch. Answers
 * the stored session and the epoch it stands under.
 */
fun RayStore.updateSessionIfCurrent(
    account: RayActivationSession,
    epoch: String,
    update: SessionEdit.() -> RayActivationSession,
): Pair<RayActivationSession, String>? = synchronized(RayStore.LOCK) {
    val stored = currentSession()
    if (prefs.getString("ray.account.identity-epoch.v1", null) != epoch || stored == null || !RayStore.sameAccount(stored, account)) {
        return@synchronized null
    }
    val fresh = SessionEdit(stored).update()
    val editor = prefs.edit()
    writeAccount(editor, fresh, false)
    var freshEpoch = epoch
    if (!RayStore.sameAccount(stored, fresh)) {
        val token = sessionToken(stored)
        editor.remove("ray.activation.session-token.v1." + RayStore.accountKey(stored))
        if (token != null) editor.putString("ray.activation.session-token.v1." + RayStore.accountKey(fresh), token)
        freshEpoch = UUID.randomUUID().toString()
        editor.putString("ray.account.identity-epoch.v1", freshEpoch)
    }
    check(editor.commit()) { "Ray couldn't save this change. Check available storage and try again." }
    fresh to freshEpoch
}

/** The stored session that updateSessionIfCurrent hands its update, and the changes it takes. */
class SessionEdit(val session: RayActivationSession) {
    /** The session with the name the service confirmed (first_name, last_name of its reply). */
    fun setProfileName(response: JSONObject): RayActivationSession = session.copy(
        firstName = response.optString("first_name", session.firstName ?: "").ifBlank { null },
        lastName = response.optString("last_name", session.lastName ?: "").ifBlank { null },
    )

    /** The session under the new address (and the licence key the service's reply carries, if any). */
    fun applyEmailChange(response: JSONObject, newEmailAddress: String): RayActivationSession = session.copy(
        emailAddress = response.optString("email_address").ifBlank { newEmailAddress.trim() },
        licenseKey = response.optString("license_key").ifBlank { session.licenseKey },
    )
}
