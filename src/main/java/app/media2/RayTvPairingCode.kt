/*
 * Holds a pairing id and a code, with expiry and poll intervals in seconds.
 */
package app.media2

data class RayTvPairingCode(
    val pairingId: String,
    val code: String,
    val expiresInSeconds: Int,
    val pollIntervalSeconds: Int
)
