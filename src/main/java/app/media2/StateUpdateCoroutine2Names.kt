package app.media2

// Names StateUpdateCoroutine2 uses that no file holds, written from its call.

/**
 * What a session state update carries besides the e-mail and pairing: the session's token.
 * Reading: the flag of the ActivationState it becomes is the only value the call does not pass
 * as text, and RayStore.activationState sets that flag from the session token.
 */
class StatePayload(val sessionToken: String?)

/**
 * The account screens' state for [email] and [pairingId], signed in when the e-mail has a session
 * token. Reading: built as RayStore.activationState builds it (title is the e-mail, which the
 * caller has matched against the session, and variant the pairing).
 */
fun RayApiClient.Companion.createUiState(email: String?, pairingId: String?, payload: StatePayload): ActivationState =
    ActivationState(email, email != null && payload.sessionToken != null, pairingId)
