package app.media2

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import java.util.UUID

/**
 * The credentials a Ray Cloud request is made with: the account's email and licence key, and the
 * epoch of its session token (a new sign-in gives a new epoch).
 */
data class CloudCredential(val emailAddress: String, val licenseKey: String, val epoch: String)

/**
 * The identity of a signed-in account that Ray Cloud requests are made for: the account, its
 * credentials and its session token, read from the app's store. The Studio keys its queue on it.
 */
class RequestIdentity(val store: RayStore, val account: RayActivationSession, val token: String) {
    val credential = CloudCredential(
        account.emailAddress,
        account.licenseKey,
        UUID.nameUUIDFromBytes(token.toByteArray(Charsets.UTF_8)).toString(),
    )

    /** The account under the name the Studio's phone queue reads. */
    val session: RayActivationSession get() = account

    /** The Studio key of the account and the epoch: a new sign-in is a new identity. */
    val id: String get() = accountKeyFor(account) + ":" + credential.epoch

    /** The account signed in now (null once signed out), read from the store at each call. */
    fun currentAccount(): State<RayActivationSession?> = mutableStateOf(store.currentAccount())

    /** The identity's account while it is still the signed-in one with this session token. */
    fun resolveIdentity(): State<RayActivationSession?> =
        mutableStateOf(store.currentAccount()?.takeIf { it == account && store.sessionToken(it) == token })

    /** Whether the identity's account is still the signed-in one with this session token. */
    fun isIdentityValid(): Boolean = resolveIdentity().value != null

    /** The given headers and the session's bearer token. */
    fun headers(extra: Map<String, String>): Map<String, String> = extra + ("Authorization" to "Bearer $token")

    companion object {
        /** The identity of the account signed in now; null while signed out. */
        fun current(store: RayStore): RequestIdentity? {
            val account = store.currentAccount() ?: return null
            val token = store.sessionToken(account) ?: return null
            return RequestIdentity(store, account, token)
        }
    }
}
