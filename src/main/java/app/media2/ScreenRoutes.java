/*
 * Two fixed sets of screen route names: sixteen primary and eight secondary, with no name in both.
 * Lookups use exact, case-sensitive string equality, so a route spelled any other way is in
 * neither set.
 */
package app.media2;

import java.util.Set;
import kotlin.collections.SetsKt;

public abstract class ScreenRoutes {
    public static final Set primaryScreens = SetsKt.setOf(new String[]{"Home", "Modes", "OnboardingWelcome", "OnboardingLicense", "OnboardingAppearance", "OnboardingSubtitle", "ActivationEmail", "ActivationCode", "NearbySignIn", "Cinema", "Studio", "Capture", "Beam", "Channels", "Settings", "LanguageDirectory"});
    public static final Set secondaryScreens = SetsKt.setOf(new String[]{"LiveTv", "Guide", "Movies", "Series", "Favorites", "Recents", "Sources", "Discover"});
}
