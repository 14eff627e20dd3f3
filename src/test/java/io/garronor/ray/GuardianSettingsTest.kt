package io.garronor.ray

import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import app.media2.AccountStateSyncer
import app.media2.RayActivationSession
import app.media2.RayStore
import app.media2.DeferredTask
import app.media2.currentOwner
import app.media2.identityEpoch
import app.media2.loadedSession
import app.media2.saveSignIn
import app.media2.withSessionData
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A Guardian profile and preset picked in the settings are kept in the account's store. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class GuardianSettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val account = RayActivationSession("viewer@mail.example", "RAY-KEY", "dev-1", "Ann", null, "Ray Cloud Lite", null, "acct-1")

    private fun nodes(activity: MainActivity): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(find(activity.window.decorView, ViewRootForTest::class.java)!!.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun SemanticsNode.texts() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }
    private fun texts(activity: MainActivity) = nodes(activity).flatMap { it.texts() }

    private fun tap(activity: MainActivity, label: String) {
        var node: SemanticsNode? = nodes(activity).last { label in it.texts() }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aProfileAndPresetPickedInSettingsAreKept() {
        loadedSession.value = null
        val store = RayStore(app)
        store.prefs.edit().putBoolean("ray.onboarding.complete.v1", true).putString("ray.appearance", "light").commit()
        // Signed in, with the account's two synced profiles as the backend's account state gives them.
        store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        AccountStateSyncer(store).apply {
            updateAccountMarker(account, store.currentOwner()!!)
            val profiles = JSONObject().put("profiles", org.json.JSONArray()
                .put(JSONObject().put("id", "p-ann").put("name", "Ann").put("type", "owner"))
                .put(JSONObject().put("id", "p-mia").put("name", "Mia").put("type", "teen")))
            applySyncPayload(JSONObject().put("sections", JSONObject().put("profiles",
                JSONObject().put("updated_at", "2026-01-01T00:00:00Z").put("data", profiles))), false)
        }

        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        runUntil { "Settings" in texts(activity) }
        tap(activity, "Settings")
        runUntil { "Guardian" in texts(activity) }
        tap(activity, "Guardian")
        runUntil { "Mia" in texts(activity) }
        tap(activity, "Mia")
        runUntil { "Ray is protecting Mia as a teen profile." in texts(activity) }
        tap(activity, "Family Safe")
        runUntil { "Turn Guardian off" in texts(activity) && "Family Safe" in texts(activity) }

        // A new store reads the same: Mia's profile is the active one, Family Safe is on.
        val state = AccountStateSyncer(RayStore(app)).loadProfileState()
        val mia = state.findActiveProfile()!!
        assertEquals("p-mia", mia.id)
        assertEquals("familySafe", mia.preset)
        assertTrue(mia.enabled)
        assertEquals("skip", mia.visualRules.first { it.key == "gore" }.action)
    }

    @Test
    fun theUploadCarriesTheSettingsChangedHereUnderTheAccountsMarker() {
        val store = RayStore(app)
        store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        store.prefs.edit().putString("ray.subtitle.cloudQuality", "standard").commit()
        val syncer = AccountStateSyncer(store)
        syncer.updateAccountMarker(account, store.currentOwner()!!)
        syncer.prefs.edit().putLong("settings.updated_at", 1_000L).commit()
        // The upload's body, as AccountStateSyncer.uploadAccountState builds it under the session.
        val delta = store.withSessionData(account, "session-token-1", DeferredTask(3, syncer, account, store.identityEpoch())) as JSONObject
        val settings = delta.getJSONObject("sections").getJSONObject("settings")
        assertEquals("1970-01-01T00:00:01Z", settings.getString("updated_at"))
        assertEquals("Standard", settings.getJSONObject("data").getString("preferences/subtitle/cloudQuality"))
        // The account's own marker kept the stamp (another owner's would have cleared it).
        assertEquals(1_000L, syncer.prefs.getLong("settings.updated_at", 0L))
    }
}
