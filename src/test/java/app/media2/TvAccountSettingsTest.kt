package app.media2

import androidx.activity.compose.setContent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

// The television's account settings (fi's SettingsScreen in its wide layout, which draws
// showAccountSettings) as the settings' Account page opens them, against the backend stand-in,
// which refuses every licence. The test begins behind the sign-in.
class TvAccountSettingsTest : AccountPanelCase() {
    @Test
    fun theAccountPagesShowThePlanTheSeatsAndSupportAndSignOutEndsInTheServicesRefusal() {
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        activity.setContent { TvAccountSettings(api, {}, {}) }
        ShadowLooper.idleMainLooper()

        // The pages are the first commit's RayScreenContent's panels, by the page's ordinal.
        // My Account (1): the plan section, no plan details known yet.
        settle { "YOUR PLAN" in texts() }
        assertTrue("Plan unavailable" in texts() && "Edit name" !in texts())

        // Devices (0): the seat this device holds; the service refuses the refresh.
        click("Devices")
        settle { "Ray could not confirm this account." in texts() }
        assertTrue("1 active floating \u00b7 0 pinned" in texts())
        // Edit name (RayScreenContent's EditNameAction) opens the dialog with the stored name;
        // Cancel (GuardedAction) closes it.
        click("Edit name")
        settle { "Save name" in texts() }
        click("Cancel")
        settle { "Save name" !in texts() }

        // Playback (3): the controls timeout.
        click("Playback")
        settle { "How long the playback controls remain visible after remote or touch input." in texts() }

        // Processing: the first commit's subtitleSettings, through its Java entry (ContentLambda6).
        click("Processing")
        settle { "Automatic subtitles" in texts() }
        assertTrue("Automatic subtitles" in texts() && "Choose default language" in texts())
        // Its Target and Policy rows read the language's name and the policy's message.
        assertTrue(ContentLanguageStore(activity).getPreferredLanguage().name in texts() && ProcessingPolicy("android_tv").message in texts())

        // Support: sign-out asks the service first, which refuses, so the device stays signed in.
        click("Support")
        settle { "Sign out" in texts() && "Delete account" in texts() }
        // The account card: the account's address under Email, the installation's ID under its own label.
        assertTrue(texts().containsAll(listOf("Email", "viewer@mail.example", "Installation ID", api.installationId)))
        click("Sign out")
        settle { api.store.currentSession() != null && texts().none { it == "Signing out..." } }
        assertTrue(api.store.currentSession()?.emailAddress == "viewer@mail.example")
    }

    @Test
    fun signedOutThePlanOffersTheRootsSignInAndBackReturnsWithoutClosingTheApp() {
        var signIns = 0
        var backs = 0
        activity.setContent { TvAccountSettings(api, {}, { backs++ }, { signIns++ }) }
        settle { "Sign in to Nova" in texts() }
        click("Sign in to Nova")
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(signIns == 1 && backs == 1 && !activity.isFinishing)
    }

    // The language directory its Languages and Processing open: system Back is the list's Back.
    @Test
    fun theLanguageDirectoryTakesSystemBackAsItsBack() {
        var backs = 0
        activity.setContent {
            ChannelSetupScreen(LanguageListState(false, emptyList(), false, null, false, emptyList()), false, true, "standard", null, null, {}, { backs++ })
        }
        ShadowLooper.idleMainLooper()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(backs == 1 && !activity.isFinishing)
    }
}
