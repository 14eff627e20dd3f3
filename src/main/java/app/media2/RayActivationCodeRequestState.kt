/*
 * Records whether an activation code was sent, its optional expiry and a message.
 */
package app.media2

internal data class RayActivationCodeRequestState(
    val sent: Boolean,
    val expiresInSeconds: Int?,
    val message: String
)
