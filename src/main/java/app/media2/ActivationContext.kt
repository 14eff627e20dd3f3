/*
 * Carries an installation's activation state, platform, and optional email and plan.
 */
package app.media2

data class ActivationContext(
    val installationId: String?,
    val activationState: String,
    val platform: String,
    val emailAddress: String?,
    val plan: String?,
)
