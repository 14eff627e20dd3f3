package io.garronor.ray

import app.media2.OnboardingStep

/**
 * Navigation targets handed to RayApp as its initial target: the names of OnboardingStep routes
 * (ScreenRoutes.primaryScreens).
 */
object Destinations {
    /** Sign-in with an e-mail code, on phones. */
    @JvmField
    val ACCOUNT: String = OnboardingStep.ActivationEmail.name

    /** Sign-in on television, through a nearby device. */
    @JvmField
    val TV_ACCOUNT: String = OnboardingStep.NearbySignIn.name
}
