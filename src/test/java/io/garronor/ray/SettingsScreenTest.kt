package io.garronor.ray

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import android.content.ClipboardManager
import app.media2.RayActivationSession
import app.media2.RayStore
import app.media2.saveSignIn
import app.media2.SyncUtils
import app.media2.loadedSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The settings as the root tree opens them from the home: what the settings' test classes share. On a
 * phone's screen, as the launcher's: on Robolectric's default small screen the page's sheet never settles.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
abstract class SettingsScreenHarness {
    protected val app get() = RuntimeEnvironment.getApplication()

    private var shown: ActivityController<MainActivity>? = null

    @Before
    fun noSessionYet() {
        loadedSession.value = null
    }

    /**
     * Closes the activity and runs what its windows left on the main looper. A page's sheet asks
     * for every frame; left open, the next test of the class (the same JVM) began while Compose's
     * UI dispatcher, one for the main thread, waited for a frame and a dispatch that Robolectric's
     * reset of the looper had dropped, so that it never ran again and the next screen never came.
     */
    @After
    fun closeTheActivity() {
        shown?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { shown = it }.get()
        waitUntil { activity.session != null }
        settle()
        return activity
    }

    /** Runs the app for 200 ms, frame by frame: an open page's sheet animates on every frame, so the looper is never idle. */
    protected fun settle() {
        repeat(10) { frame() }
    }

    private fun frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }

    protected fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /** The nodes of the app's windows, the topmost first: a settings page is a sheet in a window of its own. */
    protected fun nodes(activity: MainActivity): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return AppWindows.windows().reversed().mapNotNull { composeRoot(it) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    protected fun texts(activity: MainActivity): List<String> =
        nodes(activity).flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    /** Lets the app run frame by frame until [done] holds, for at most 1000 frames (20 s of the app's clock, however slow the machine). */
    protected fun waitUntil(done: () -> Boolean): Boolean {
        repeat(1000) { if (done()) return true; frame() }
        return done()
    }

    protected fun tap(activity: MainActivity, label: String, last: Boolean = false) {
        val matching = nodes(activity).filter { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == label } }
        var node: SemanticsNode? = if (last) matching.last() else matching.first()
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    protected fun openSettings(): MainActivity {
        app.getSharedPreferences("ray.store.v1", 0).edit()
            .putBoolean("ray.onboarding.complete.v1", true)
            .putString("ray.appearance", "light")
            .commit()
        val activity = launch()
        assertTrue(waitUntil { texts(activity).contains("Settings") })
        tap(activity, "Settings")
        // fi.SettingsScreen's rows (narrow layout).
        val rows = listOf("Switch Mode", "Subtitles", "Playback", "Appearance", "Account Details", "Subscription", "Referrals", "Support", "Legal")
        assertTrue(waitUntil { texts(activity).containsAll(rows) })
        return activity
    }

}

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest : SettingsScreenHarness() {
    @Test
    fun appearanceDarkIsStoredAndFlipsTheTheme() {
        val activity = openSettings()
        assertFalse(SyncUtils.enabled)
        tap(activity, "Appearance")
        assertTrue(waitUntil { texts(activity).containsAll(listOf("Automatic", "Light", "Dark")) })
        tap(activity, "Dark")
        val prefs = loadedSession.value!!.store.prefs
        assertTrue(waitUntil { SyncUtils.enabled })
        assertEquals("dark", prefs.getString("ray.appearance", null))
        // The choice closes the page (SettingsSheetContent clears the open page), and the list's row reads Dark.
        assertTrue(waitUntil { "Automatic" !in texts(activity) && "Dark" in texts(activity) })
    }

    @Test
    fun theSubtitlesPageStoresTheCloudQualityCoverageAndAutomaticStart() {
        val activity = openSettings()
        tap(activity, "Subtitles")
        assertTrue(waitUntil { texts(activity).contains("Premium") })
        tap(activity, "Premium")
        val prefs = loadedSession.value!!.store.prefs
        assertTrue(waitUntil { prefs.getString("ray.subtitle.cloudQuality", null) == "premium" })
        // The cloud quality's Standard follows the language coverage's.
        tap(activity, "Standard", last = true)
        assertTrue(waitUntil { prefs.getString("ray.subtitle.cloudQuality", null) == "standard" })
        // SubtitlePreferences: the language coverage and the automatic start are stored.
        tap(activity, "Extended")
        assertTrue(waitUntil { prefs.getString("ray.subtitle.languageCoverage", null) == "extended" })
        tap(activity, "Start subtitles automatically")
        val automatic = app.getSharedPreferences("ray.subtitle.automatic.v1", 0)
        assertTrue(waitUntil { automatic.getBoolean("enabled", false) })
        // The root's states show what was stored: the row now reads On.
        assertTrue(waitUntil { texts(activity).any { it.startsWith("On \u00b7 ") } })
    }

    @Test
    fun accountDetailsSignedOutAsksForTheSignIn() {
        val activity = openSettings()
        tap(activity, "Account Details")
        assertTrue(waitUntil { texts(activity).contains("Sign in to Ray to manage account details.") })
    }

    @Test
    fun supportCopiesTheInstallationId() {
        val activity = openSettings()
        tap(activity, "Support")
        val id = loadedSession.value!!.installationId
        assertTrue(waitUntil { texts(activity).containsAll(listOf("Installation ID", id, "Send to support")) })
        tap(activity, "Copy")
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        assertEquals(id, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(waitUntil { texts(activity).contains("Copied") })
    }

    @Test
    fun subscriptionShowsThisInstallationAndItsBackOnScreen() {
        val activity = openSettings()
        tap(activity, "Subscription")
        val id = loadedSession.value!!.installationId
        assertTrue(waitUntil { texts(activity).containsAll(listOf("Activate Ray", "Installation ID", id)) })
        val back = nodes(activity).first { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == "Back" } }
        assertTrue(back.boundsInWindow.right <= activity.window.decorView.width)
        tap(activity, "Back")
        assertTrue(waitUntil { "Activate Ray" !in texts(activity) && "Subscription" in texts(activity) })
    }

    @Test
    fun planListsTheCatalogueAndRestoreNeedsTheSignIn() {
        val activity = openSettings()
        // The account header's Manage plan opens the plan page.
        tap(activity, "Manage plan")
        assertTrue(waitUntil { texts(activity).containsAll(listOf("Ray Cloud Lite", "Ray Cloud Max", "\$7.99 / month", "Sign in to choose this plan")) })
        // A plan chosen signed out: its message stands under the plan's button, not at the list's foot.
        tap(activity, "Sign in to choose this plan")
        val message = "Confirm your Ray sign-in before choosing a plan."
        assertTrue(waitUntil { message in texts(activity) })
        assertEquals(texts(activity).indexOf("Sign in to choose this plan") + 1, texts(activity).indexOf(message))
        tap(activity, "Restore purchases")
        assertTrue(waitUntil { texts(activity).contains("Confirm your Ray sign-in before restoring purchases.") })
    }

    @Test
    fun theNearbyPcRowOpensThePcPicker() {
        val activity = openSettings()
        tap(activity, "Subtitles")
        assertTrue(waitUntil { texts(activity).containsAll(listOf("Nearby Ray PC", "Send audio to a PC on this network")) })
        tap(activity, "Nearby Ray PC")
        // The picker is a dialog over the page (AppUtils.showChannelPicker), in a window of its own.
        assertTrue(waitUntil { AppWindows.texts().contains("Create subtitles on a nearby Ray PC") })
        // The search ends with what it found (none, or the PC stand-in another test class may be running) or why it failed.
        assertTrue(waitUntil { AppWindows.texts().none { it == "Looking for PCs on this network\u2026" } })
        assertTrue(AppWindows.texts().any { it.startsWith("No Ray PC") || it.startsWith("Ray couldn't search") || it == "Ray PC (stand-in)" })
        AppWindows.tap("Cancel")
        assertTrue(waitUntil { !AppWindows.texts().contains("Create subtitles on a nearby Ray PC") })
        assertTrue(texts(activity).contains("Premium"))
    }

    @Test
    fun legalListsThePolicyRowsAndTheTermsRowOpensItsPage() {
        val activity = openSettings()
        tap(activity, "Legal")
        // PrivacyAndTermsLinks draws both rows through SettingsItem (title over subtitle).
        assertTrue(waitUntil { texts(activity).containsAll(listOf("Privacy Policy", "How Ray handles your information", "Terms of Service", "Terms for using Ray")) })
        tap(activity, "Terms of Service")
        assertEquals("https://ray.example/terms", shadowOf(app).nextStartedActivity.dataString)
    }
}

/**
 * fi's Delete Account row (signed in only) opens its page (pausedScreen = DeleteAccountSection), in a
 * test JVM of its own as the account page's test: the deletion code is asked for, the service refuses.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsDebugPageTest : SettingsScreenHarness() {
    @Test
    fun deleteAccountAsksForTheCodeWhichTheServiceRefuses() {
        RayStore(app).saveSignIn(
            RayActivationSession("viewer@mail.example", "RAY-KEY", "dev-1", "Ann", null, "Ray Cloud Lite", null, "acct-1"),
            "nonce-1", "session-token-1", null, null,
        )
        val activity = openSettings()
        tap(activity, "Delete Account")
        tap(activity, "Email Deletion Code")
        assertTrue(waitUntil { texts(activity).contains("Ray could not confirm this account.") })
        assertTrue("Permanently Delete Account" !in texts(activity))
    }
}

/**
 * The signed-in account page, in a test JVM of its own (surefire forks one per class): the signed-in
 * app's channel sync goes on after the test ends and would reach the next test's app.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsAccountTest : SettingsScreenHarness() {
    @Test
    fun accountSignedInShowsTheAddressAndTheForm() {
        // Behind the sign-in: the store holds the account, as a verified sign-in leaves it.
        RayStore(app).saveSignIn(
            RayActivationSession("viewer@mail.example", "RAY-KEY", "dev-1", "Ann", null, "Ray Cloud Lite", null, "acct-1"),
            "nonce-1", "session-token-1", null, null,
        )
        val activity = openSettings()
        tap(activity, "Account Details")
        assertTrue(waitUntil { texts(activity).containsAll(listOf("Account details", "viewer@mail.example", "Your devices")) })
        // AccountSectionContent's rows: the account's details, then the plan and its status.
        assertTrue(texts(activity).toString(), texts(activity).containsAll(listOf("Name", "Ann", "License Key", "Installation ID", "Current Plan", "Ray Cloud Lite", "Status", "Active")))
    }
}

/**
 * fi's Sign Out row (signed in only) asks first, then runs the root's sign-out; the stand-in refuses it,
 * and the sign-out's cleared message (null) is read by the root without stopping the screen.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsSignOutTest : SettingsScreenHarness() {
    @Test
    fun signOutAsksThenKeepsTheRefusedAccount() {
        RayStore(app).saveSignIn(
            RayActivationSession("viewer@mail.example", "RAY-KEY", "dev-1", "Ann", null, "Ray Cloud Lite", null, "acct-1"),
            "nonce-1", "session-token-1", null, null,
        )
        val activity = openSettings()
        tap(activity, "Sign Out")
        assertTrue(waitUntil { "Remove license from this device" in texts(activity) && "Cancel" in texts(activity) })
        // The dialog's window comes first: its title, then Cancel and the confirming Sign Out.
        var confirm: SemanticsNode? = nodes(activity).filter { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == "Sign Out" } }[1]
        while (confirm != null && SemanticsActions.OnClick !in confirm.config) confirm = confirm.parent
        confirm!!.config[SemanticsActions.OnClick].action!!.invoke()
        val end = SystemClock.uptimeMillis() + 3_000
        waitUntil { SystemClock.uptimeMillis() > end }
        // The screen goes on: a page still opens, and the refused account stays.
        tap(activity, "Appearance")
        assertTrue(waitUntil { "Automatic" in texts(activity) } && RayStore(app).currentSession() != null)
    }
}
