package io.garronor.ray

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import app.media2.ExtractorSession
import app.media2.RayActivationSession
import app.media2.RayStore
import app.media2.RequestIdentity
import app.media2.StudioSessionCache
import app.media2.StudioTvJob
import app.media2.accountKeyFor
import app.media2.loadedSession
import app.media2.saveSignIn
import io.garronor.ray.launcher.MediaStoreScanner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The root tree's joins to the parts' screens: the TV Studio, the account details and the ways into the settings. */
abstract class RootJoinsBase {
    protected val app get() = RuntimeEnvironment.getApplication()
    protected val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, null)

    /** Signed in as a verified sign-in leaves the store, past the onboarding. */
    protected fun signedIn(): RayStore {
        val store = RayStore(app)
        store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        return store
    }

    private var shown: ActivityController<MainActivity>? = null

    /** As in RootScreensTest: the activity is closed and the looper run, so the next test's taps recompose. */
    @After
    fun closeTheActivity() {
        shown?.pause()?.stop()?.destroy()
        ShadowLooper.idleMainLooper()
    }

    protected fun launch(tv: Boolean = false): MainActivity {
        if (tv) shadowOf(app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        app.getSharedPreferences("ray.store.v1", 0).edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        loadedSession.value = null
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        shown = controller
        val activity = controller.get()
        waitFor("the session") { activity.session != null }
        return activity
    }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(global.getMethod("getInstance").invoke(null)) as List<View>).filter { it.isAttachedToWindow }
    }

    /** The nodes of each window on screen, the activity's first, then its dialogs'. */
    private fun windowNodes(): List<List<SemanticsNode>> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return windows().mapNotNull { composeRoot(it) }.map { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    protected fun texts() = windowNodes().flatten().flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    /** Runs the main looper and lays the windows out, as frames would, until [until] holds, for at most 1000 rounds (at least 20 s, however slow the machine). */
    protected fun waitFor(what: String, until: () -> Boolean) {
        repeat(1000) {
            ShadowLooper.idleMainLooper()
            windows().mapNotNull { composeRoot(it) }.forEach { it.measureAndLayoutForTest() }
            if (until()) return
            Thread.sleep(20)
        }
        throw AssertionError("$what not shown: ${texts()}")
    }

    /** Taps what reads [label] in the topmost window that has it. */
    protected fun tap(label: String) {
        waitFor(label) { label in texts() }
        var node: SemanticsNode? = windowNodes().asReversed().firstNotNullOf { nodes ->
            nodes.firstOrNull { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == label } }
        }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Types [text] into the field labelled [label] in the topmost window that has it. */
    protected fun typeInto(label: String, text: String) {
        waitFor(label) { label in texts() }
        val nodes = windowNodes().asReversed().first { nodes -> nodes.any { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == label } } }
        val field = nodes.first { SemanticsActions.SetText in it.config }
        field.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class RootStudioTest : RootJoinsBase() {
    @Test
    fun theStudioTabOnTelevisionShowsTheSignedInAccountsSavedQueue() {
        val store = signedIn()
        val identity = RequestIdentity.current(store)!!
        val saved = ExtractorSession(app, accountKeyFor(account), lazy { store }, identity.credential)
        saved.loadQueue()
        saved.saveQueue(listOf(StudioTvJob("a", "Holiday film", "10 min", "content://media/external/video/media/1")))
        launch(tv = true)
        tap("Studio")
        tap("Queue (1)")
        waitFor("the saved row") { "Holiday film" in texts() }
    }
}

// The phone Studio is the Select media list over the account's phone queue (StudioQueue): Continue
// with nothing picked asks for a pick; Change language lists the loaded languages and the pick shows
// in the row; a picked video's Continue (SelectMediaAction) queues it for that language, and the
// queue runs it. On the launcher's phone, whose height holds the list whichever video comes first.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
class RootPhoneStudioTest : RootJoinsBase() {
    @get:org.junit.Rule val files = org.junit.rules.TemporaryFolder()

    @Test
    fun thePhoneStudiosContinueQueuesThePickedVideoForTheChosenLanguageAndRunsIt() {
        val store = signedIn()
        MediaStoreScanner.install()
        MediaStoreScanner.scan(app, java.io.File("stubs/media/tone.ts").copyTo(files.newFile("Holiday.ts"), true))
        MediaStoreScanner.scan(app, java.io.File("stubs/media/tone.ts").copyTo(files.newFile("Party.ts"), true))
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO)
        launch()
        tap("Studio")
        waitFor("the videos") { texts().containsAll(listOf("Select media", "0 selected of 2", "Holiday", "Party")) }
        tap("Continue")
        waitFor("the prompt") { "Select media to process" in texts() }
        tap("Holiday")
        assertTrue("Keep the spoken language" in texts())
        tap("Change language")
        tap("Spanish")
        waitFor("the chosen language") { "Selected language: Spanish" in texts() }
        tap("Continue")
        // The queue's row, run: processing, or failed once the upload is refused (the test's account
        // has no id for the upload's reference), which may come before a frame shows it processing.
        waitFor("the queued row") { texts().any { it == "Holiday \u00b7 Processing subtitles" || it == "Holiday \u00b7 Failed" } }
        assertTrue(texts().toString(), texts().none { it.startsWith("Party \u00b7") })
        // Its job asks Ray Cloud for Spanish subtitles.
        val queue = StudioSessionCache.obtainSession(app, accountKeyFor(account), RequestIdentity.current(store))
        assertEquals("es", queue.uiState.value.jobs.single().sourceLanguage)
    }
}

@RunWith(RobolectricTestRunner::class)
class RootAccountTest : RootJoinsBase() {
    @Test
    fun theHomesAccountShowsTheAccountsDetails() {
        signedIn()
        launch()
        tap("Account")
        // The account form (accountDetails); Sign out and deletion are the settings list's rows.
        waitFor("the account's details") { "Your devices" in texts() && "viewer@mail.example" in texts() }
    }

    @Test
    fun theHomeShowsThePlanTheAccountReplyCachedForThisAccount() {
        val store = signedIn()
        store.prefs.edit().putString("ray.license.details.cache.v1",
            """{"license_key":"RAY-KEY","email_address":"viewer@mail.example","plan_name":"Ray Cloud Max","usage_current":{"cloud_sessions":3}}""").commit()
        launch()
        waitFor("the plan") { "Ray Cloud Max" in texts() }
    }
}

@RunWith(RobolectricTestRunner::class)
class RootSettingsTest : RootJoinsBase() {
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    fun theTelevisionMenuOpensTheSettings() {
        launch(tv = true)
        tap("Modes")
        tap("Settings")
        // fi's wide layout (TvAccountSettings): its tabs, signed out.
        waitFor("the settings") { texts().containsAll(listOf("Devices", "My Account", "Support", "Sign in to Nova")) }
        assertTrue("Modes" !in texts())
    }

    // The settings are inside the tour layer, as the home is: Support's buttons open what they name.
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    fun theTelevisionSupportPagesTourAndWhatsNewOpen() {
        launch(tv = true)
        tap("Modes")
        tap("Settings")
        tap("Support")
        tap("Take a tour")
        waitFor("the tour list") { "Short guides you can skip or replay at any time." in texts() }
        tap("Close")
        tap("What's new")
        waitFor("What's New") { "Done" in texts() }
    }

    @Test
    fun theCaptureScreensSettingsButtonOpensTheSettings() {
        launch()
        tap("Capture")
        tap("Settings")
        waitFor("the settings") { texts().containsAll(listOf("Subtitles", "Account Details", "Legal")) }
    }
}
