package io.garronor.ray

import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import app.media2.AccountStateSyncer
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RayGuardianState
import app.media2.SourceActionHandler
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
        // The settings' pages are sheets in windows of their own (the topmost last).
        return AppWindows.windows().mapNotNull { find(it, ViewRootForTest::class.java) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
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
        // fi's Playback page (the Controls section) has the Guardian row.
        runUntil { "Playback" in texts(activity) }
        tap(activity, "Playback")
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

    private fun signInWithProfiles(store: RayStore) {
        store.prefs.edit().putBoolean("ray.onboarding.complete.v1", true).putString("ray.appearance", "light").commit()
        store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        AccountStateSyncer(store).apply {
            updateAccountMarker(account, store.currentOwner()!!)
            val profiles = JSONObject().put("profiles", org.json.JSONArray()
                .put(JSONObject().put("id", "p-ann").put("name", "Ann").put("type", "owner")))
            applySyncPayload(JSONObject().put("sections", JSONObject().put("profiles",
                JSONObject().put("updated_at", "2026-01-01T00:00:00Z").put("data", profiles))), false)
        }
    }

    @Test
    fun aRuleChipOnTheFiltersPageMovesTheRuleToItsNextAction() {
        loadedSession.value = null
        val store = RayStore(app)
        signInWithProfiles(store)
        val first = AccountStateSyncer(store).loadProfileState().findActiveProfile()!!.visualRules.first()

        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        runUntil { "Settings" in texts(activity) }
        tap(activity, "Settings")
        // fi's Playback page (the Controls section) has the Guardian row.
        runUntil { "Playback" in texts(activity) }
        tap(activity, "Playback")
        runUntil { "Guardian" in texts(activity) }
        tap(activity, "Guardian")
        runUntil { "Edit all filters" in texts(activity) }
        tap(activity, "Edit all filters")
        runUntil { "Guardian filters" in texts(activity) }
        // The first rule's action chip: FilterPresetAction, then SourceActionHandler's
        // XtreamSyncAction (variant 0) saves the change into the profile.
        var node: SemanticsNode? = nodes(activity).first { it.texts().any { t -> t.startsWith("Action: ") } }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()

        val actions = listOf("off", "warn", "blur", "skip", "block")
        val rule = AccountStateSyncer(RayStore(app)).loadProfileState().findActiveProfile()!!.visualRules.first()
        assertEquals(actions[(actions.indexOf(first.action) + 1) % actions.size], rule.action)
        assertEquals(first.sensitivity, rule.sensitivity)
    }

    @Test
    fun aRuleValueOutsideGuardiansListsLeavesTheProfileAsItWas() {
        val store = RayStore(app)
        signInWithProfiles(store)
        val before = AccountStateSyncer(store).loadProfileState().findActiveProfile()!!
        val rule = before.visualRules.first()
        val state = androidx.compose.runtime.mutableStateOf<Any?>(null)
        val handler = SourceActionHandler(RayApiClient(store), store.currentSession()!!, state)
        // "blur" is a visual action only; a sensitivity that is none of Guardian's is refused too.
        handler.invoke(before.id, "language", before.languageRules.first().key, "light", "blur")
        handler.invoke(before.id, "visual", rule.key, "extreme", "block")
        val after = (state.value as RayGuardianState).findActiveProfile()!!
        assertEquals(before.visualRules, after.visualRules)
        assertEquals(before.languageRules, after.languageRules)
        // A valid change goes through.
        handler.invoke(before.id, "visual", rule.key, "strict", "block")
        val changed = (state.value as RayGuardianState).findActiveProfile()!!.visualRules.first { it.key == rule.key }
        assertEquals("strict" to "block", changed.sensitivity to changed.action)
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
