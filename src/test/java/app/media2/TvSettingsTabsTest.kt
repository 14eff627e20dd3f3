package app.media2

import android.os.Looper
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.util.concurrent.TimeUnit

// The jobs the television's settings list had on its own pages, in the wide layout's tabs
// (RayScreenContent): the cloud quality and the Nearby Ray PC under Processing, the plans of the
// catalogue under My Account, the Guardian profiles under Guardian. The tests begin behind the sign-in.
class TvSettingsTabsTest : AccountPanelCase() {
    private fun open() {
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        loadedSession.value = api
        activity.setContent { TvAccountSettings(api, {}, {}) }
        settle { "Processing" in texts() }
    }

    @Test
    fun processingStoresTheCloudQualityAndItsNearbyRowOpensThePcPicker() {
        open()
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
        open()
        settle { texts().containsAll(listOf("Ray Cloud Lite", "Ray Cloud Max", "Restore purchases")) }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    fun signedOutTheRemoteBringsTheFocusedPlanIntoView() {
        loadedSession.value = api
        activity.setContent { TvAccountSettings(api, {}, {}) }
        settle { "Ray Cloud Lite" in texts() }
        // The app's frames, one each 16 ms of its clock, each laid out as a display's (the launcher's).
        ShadowChoreographer.setPaused(true)
        val frames = {
            repeat(60) {
                shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS)
                root(activity.window.decorView)!!.measureAndLayoutForTest()
            }
        }
        frames()
        nodes().last { SemanticsActions.RequestFocus in it.config && "Explore plans" in it.texts() }.config[SemanticsActions.RequestFocus].action!!.invoke()
        // D-pad down twice: the catalogue's second plan button, below the 540 dp window, takes the
        // focus, and the page scrolls it into view.
        repeat(2) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN))
            frames()
        }
        val focused = nodes().single { it.config.getOrNull(SemanticsProperties.Focused) == true }
        assertEquals(listOf("Sign in to choose this plan"), focused.texts())
        assertEquals(focused.size.height.toFloat(), focused.boundsInWindow.height)
    }

    @Test
    fun guardianKeepsTheProfileAndPresetPicked() {
        // The account's two synced profiles, as the backend's account state gives them.
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        AccountStateSyncer(api.store).apply {
            updateAccountMarker(account, api.store.currentOwner()!!)
            val profiles = JSONObject().put("profiles", JSONArray()
                .put(JSONObject().put("id", "p-ann").put("name", "Ann").put("type", "owner"))
                .put(JSONObject().put("id", "p-mia").put("name", "Mia").put("type", "teen")))
            applySyncPayload(JSONObject().put("sections", JSONObject().put("profiles",
                JSONObject().put("updated_at", "2026-01-01T00:00:00Z").put("data", profiles))), false)
        }
        open()
        click("Guardian")
        settle { "Mia" in texts() }
        click("Mia")
        settle { AccountStateSyncer(api.store).loadProfileState().findActiveProfile()?.id == "p-mia" }
        click("Family Safe")
        settle { AccountStateSyncer(api.store).loadProfileState().findActiveProfile()?.preset == "familySafe" }
        assertEquals("p-mia", AccountStateSyncer(RayStore(activity)).loadProfileState().findActiveProfile()!!.id)
        // Edit all filters: the first rule's action chip moves it to its next action, saved in the profile.
        val first = AccountStateSyncer(api.store).loadProfileState().findActiveProfile()!!.visualRules.first()
        click("Edit all filters")
        settle { "Guardian filters" in texts() }
        nodes().first { androidx.compose.ui.semantics.SemanticsActions.OnClick in it.config && it.texts().any { t -> t.startsWith("Action: ") } }
            .config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        val actions = listOf("off", "warn", "blur", "skip", "block")
        settle { AccountStateSyncer(api.store).loadProfileState().findActiveProfile()!!.visualRules.first().action == actions[(actions.indexOf(first.action) + 1) % actions.size] }
    }
}
