package app.media2

import androidx.activity.compose.setContent
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

// The jobs the television's settings list had on its own pages, in the wide layout's tabs
// (RayScreenContent): the cloud quality and the Nearby Ray PC under Processing, the plans of the
// catalogue under My Account. The tests begin behind the sign-in.
class TvSettingsTabsTest : AccountPanelCase() {
    @Before
    fun open() {
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        loadedSession.value = api
        activity.setContent { TvAccountSettings(api, {}, {}) }
        settle { "Processing" in texts() }
    }

    @Test
    fun processingStoresTheCloudQualityAndItsNearbyRowOpensThePcPicker() {
        click("Processing")
        settle { "Premium" in texts() }
        click("Premium")
        settle { api.store.prefs.getString("ray.subtitle.cloudQuality", null) == "premium" }
        click("Nearby Ray PC")
        settle { io.garronor.ray.AppWindows.texts().contains("Create subtitles on a nearby Ray PC") }
    }

    @Test
    fun myAccountListsThePlansOfTheCatalogue() {
        // My Account is the tab the screen opens on.
        settle { texts().containsAll(listOf("Ray Cloud Lite", "Ray Cloud Max", "Restore purchases")) }
    }
}
