package app.media2

/**
 * The app's screens: the onboarding steps, sign-in, the experiences and settings. The names are
 * the routes of ScreenRoutes.primaryScreens, in the same order, so ordinals and names agree with
 * the route set and with the ordinal switches of the root screen tree.
 */
enum class OnboardingStep {
    Home,
    Modes,
    OnboardingWelcome,
    OnboardingLicense,
    OnboardingAppearance,
    OnboardingSubtitle,
    ActivationEmail,
    ActivationCode,
    NearbySignIn,
    Cinema,
    Studio,
    Capture,
    Beam,
    Channels,
    Settings,
    LanguageDirectory;

    companion object {
        /** The first onboarding step, under the name some callers use. */
        @JvmField
        val Welcome = OnboardingWelcome
    }
}

// The same screen enum under the names other callers give it.
typealias AppScreen = OnboardingStep
typealias Screen = OnboardingStep
typealias AppDestination = OnboardingStep
typealias PanelDestination = OnboardingStep
