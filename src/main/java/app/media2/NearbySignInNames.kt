package app.media2

// The names NearbySignIn (the signed-out side of the nearby sign-in) calls: the root's pairing
// server under the name TmdbApi, and the service's pairing code for this device's sign-in attempt
// on the client (SubtitleRepository2).

/** The root's pairing server, as NearbySignIn names it. */
typealias TmdbApi = PairingServer

/** The sign-in attempt of this device's nearby sign-in, whose code the service is polled for. */
@Volatile private var nearbyAttempt: ActivationAttempt? = null

/** Begins a sign-in attempt and asks the service for its pairing code (for [platform]). */
suspend fun RayApiClient.requestPairingCode(platform: String): RayTvPairingCode {
    val attempt = beginActivationAttempt()
    nearbyAttempt = attempt
    return SignInRepository(this, attempt).createPairing(platform)
}

/** The account once a nearby device approved the code; null while it waits. */
suspend fun RayApiClient.approveSignIn(pairingId: String): RayActivationSession? =
    SignInRepository(this, checkNotNull(nearbyAttempt) { "No nearby sign-in is on its way." }).approveSignIn(pairingId)

/** Why the nearby sign-in's poll waits (the other device must confirm its sign-in first), as NearbySignIn names it. */
typealias ErrorApprover = PairingErrorKind
