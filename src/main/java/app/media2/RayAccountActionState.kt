/*
 * Result of an account action: success flag, message, and optional session details.
 */
package app.media2

data class RayAccountActionState(
    val success: Boolean,
    val message: String,
    val session: AccountCredentials? = null,
    val identityEpoch: String? = null,
    val cleanupPending: Boolean = false,
)
