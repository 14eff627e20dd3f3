package app.media2

import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// A TV's sign-in with a pairing code: the TV asks the service for a code (PairingPollTask), shows
// it with a QR code to Ray's activation page, and polls until a signed-in phone approves it
// (TvPairingPoller). These are the names those files call.

/** One sign-in attempt of this device: its pairing id and the identity epoch it began in. */
typealias ActivationAttempt = PairingContext

/** The account a TV's approved pairing signs in. */
typealias PairingActivation = RayActivationSession

typealias PairingIssue = PairingErrorKind

/** A pairing that can't go on; its [SecureSignInException.reason] says why. */
typealias PairingException = SecureSignInException

/** Why a TV's pairing stopped or waits: the text shown, and whether polling the same code goes on. */
enum class PairingErrorKind(val label: String, val retryable: Boolean) {
    ApproverSignIn("The other device must confirm its Ray sign-in by email before it can approve this TV.", true),
    Restart("Ray couldn't finish this sign-in securely. Try again with a new code, or sign in with email.", false),
}

/**
 * Begins a sign-in attempt: refused while signed in; the new pairing id is committed before any
 * network work, with the identity epoch it began in.
 */
fun RayApiClient.beginActivationAttempt(): ActivationAttempt = synchronized(RayStore.LOCK) {
    check(store.signedInAccount() == null) { "Already signed in to Ray." }
    val attempt = PairingContext(UUID.randomUUID().toString(), store.prefs.getString("ray.account.identity-epoch.v1", null))
    check(store.prefs.edit().putString("ray.activation.active-pairing.v1", attempt.pairingId).commit()) {
        "Ray couldn't save this sign-in. Check available storage and try again."
    }
    attempt
}

/** The attempt is still this device's sign-in: nobody cancelled it, began another or changed the identity. */
fun RayStore.hasSession(attempt: ActivationAttempt): Boolean =
    currentPairing() == attempt.pairingId && prefs.getString("ray.account.identity-epoch.v1", null) == attempt.epoch

/** Stores the account an approved pairing signs in, with its session token, and ends the attempt. */
fun RayStore.saveActivation(
    account: RayActivationSession,
    installationId: String,
    token: String,
    challenge: PendingChallenge?,
    attempt: ActivationAttempt,
): String = saveSignIn(account, installationId, token, challenge, attempt.pairingId)

/**
 * The TV's side of a pairing for one attempt: asks for a code and polls it. A refusal of the
 * service comes back as RayRequestException with its status and code.
 */
class SignInRepository(val client: RayApiClient, val attempt: ActivationAttempt) {
    suspend fun createPairing(platform: String): RayTvPairingCode = service {
        PairingPollTask(client, attempt, platform).requestPairing(this)
    }

    /** The account once a phone approved the code; null while it waits. */
    suspend fun approveSignIn(pairingId: String): PairingActivation? = service {
        PairingPollTask(client, attempt, pairingId).pollPairing(this)
    }

    private suspend fun <T> service(block: suspend kotlinx.coroutines.CoroutineScope.() -> T): T =
        try {
            withContext(Dispatchers.IO, block)
        } catch (e: ApiException) {
            throw RayRequestException(e.statusCode, e.code, e.statusCode, e.userMessage)
        }
}

/** The sign-in attempt an emailed code belongs to (RayOtpVerificationIntent). */
typealias SignInAttempt = ActivationAttempt

/** The attempt is still the newest sign-in of this device (a newer one replaces its challenge). */
fun RayStore.isLatest(attempt: ActivationAttempt): Boolean = hasSession(attempt)
