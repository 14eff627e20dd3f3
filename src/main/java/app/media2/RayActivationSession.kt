/*
 * Holds an activation record: email address and license key are required, while every other
 * account field may be null.
 */
package app.media2

data class RayActivationSession(
    @JvmField val emailAddress: String,
    @JvmField val licenseKey: String,
    val deviceSessionId: String?,
    val firstName: String?,
    val lastName: String?,
    val planName: String?,
    val subscriptionStatus: String?,
    val accountId: String?,
)
