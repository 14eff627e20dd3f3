package io.garronor.ray

import android.Manifest
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.media2.SnapshotPublisher
import app.media2.loadedSession
import app.media2.recordingTitle
import io.garronor.ray.launcher.MediaStoreScanner
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowLooper

/** The root screen tree as the app shows it: the first-run onboarding, the home and its tab bar. */
@RunWith(RobolectricTestRunner::class)
class RootScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Each test is a new process for the app: no session is loaded before its activity starts. */
    @Before
    fun noSessionYet() {
        loadedSession.value = null
    }

    private var shown: ActivityController<MainActivity>? = null

    /**
     * The activity is closed and the main looper run before the next test: work Compose posted to
     * the looper must not be dropped when Robolectric resets it, or the next test's taps recompose nothing.
     */
    @After
    fun closeTheActivity() {
        shown?.pause()?.stop()?.destroy()
        settle()
    }

    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        shown = controller
        val activity = controller.get()
        shownActivity = activity
        var rounds = 0
        while (activity.session == null && rounds++ < 500) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        settle()
        return activity
    }

    /** Runs the main looper, and lays the tree out as a frame would (Compose lays it out when it draws). */
    private fun settle() {
        repeat(10) {
            ShadowLooper.idleMainLooper()
            shownActivity?.let { composeRoot(it.window.decorView)?.measureAndLayoutForTest() }
            Thread.sleep(20)
        }
    }

    private var shownActivity: MainActivity? = null

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun nodes(activity: MainActivity): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun texts(activity: MainActivity): List<String> =
        nodes(activity).flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    /** Taps what reads [label]: the nearest clickable node at or above that text. */
    private fun tap(activity: MainActivity, label: String) {
        var node: SemanticsNode? = nodes(activity).firstOrNull { n ->
            n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == label }
        } ?: throw AssertionError("No \"$label\" in ${texts(activity)} ${windowTexts()}")
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    private fun isSelected(activity: MainActivity, label: String): Boolean {
        var node = nodes(activity).firstOrNull { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == label } }
        while (node != null && SemanticsProperties.Selected !in node.config) node = node.parent
        return node?.config?.get(SemanticsProperties.Selected) == true
    }

    @Test
    fun aFirstRunWalksTheOnboardingToHome() {
        val activity = launch()
        assertTrue(texts(activity).contains("Welcome to Ray"))
        tap(activity, "Get started")
        assertTrue(texts(activity).contains("Choose Appearance"))
        tap(activity, "Dark")
        // The step's choice cards (ImportCounts.show): the tapped one is now the chosen one.
        assertTrue(isSelected(activity, "Dark") && !isSelected(activity, "Automatic"))
        tap(activity, "Continue")
        assertTrue(texts(activity).contains("Subtitle Languages"))
        tap(activity, "Premium")
        tap(activity, "Start Using Ray")
        val home = texts(activity)
        assertTrue(home.containsAll(listOf("Ray Cinema", "Ray Studio", "Ray Channels", "Ray Capture", "Ray Beam")))
        // The choices are stored, the completion flag last.
        val prefs = loadedSession.value!!.store.prefs
        assertTrue(prefs.getBoolean("ray.onboarding.complete.v1", false))
        assertEquals("dark", prefs.getString("ray.appearance", null))
        assertEquals("premium", prefs.getString("ray.subtitle.cloudQuality", null))
    }

    @Test
    fun afterOnboardingTheAppOpensHomeAndEachTabOpensItsExperience() {
        app.getSharedPreferences("ray.store.v1", 0).edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        val activity = launch()
        assertTrue(texts(activity).contains("Sign in"))
        for ((tab, title) in listOf("Studio" to "Ray Studio", "Capture" to "What do you want to capture?", "Beam" to "Ray Beam")) {
            tap(activity, tab)
            val shown = texts(activity)
            // The experience's own page: its name, and none of the home's entries (the Studio asks to sign in itself).
            assertTrue("$tab: $shown", shown.contains(title) && !shown.contains("Ray Cinema"))
        }
        // Cinema on phones is its home with its own tabs (showHomeTabs); its header's switch leaves it.
        tap(activity, "Cinema")
        settle { "Choose a video to watch" in texts(activity) }
        assertTrue(texts(activity).containsAll(listOf("Ray Cinema", "Choose a video to watch", "Home", "My Media", "Settings")))
        tap(activity, "Ray Cinema")
        settle { "Channels" in texts(activity) }
        tap(activity, "Channels")
        // The phone browse list's header (the first commit's GuideHeaderItem).
        settle { "Add Channels" in texts(activity) }
        assertTrue(texts(activity).contains("Add Channels"))
    }

    /** Presses a key through the window, as the system delivers it to the focused window. */
    private fun press(activity: MainActivity, code: Int) {
        val root = activity.window.decorView.viewRootImpl
        root.windowFocusChanged(true)
        settle()
        val down = SystemClock.uptimeMillis()
        root.dispatchInputEvent(KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0))
        settle()
        root.dispatchInputEvent(KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0))
        settle()
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    fun onTelevisionTheGuestEndsTheOnboardingOnTheLanding() {
        val modes = app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        shadowOf(modes).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val activity = launch()
        // The television's welcome is its sign-in; Continue as guest (OnboardingSaveAction) saves the
        // choices as they stand and ends the onboarding.
        assertTrue(texts(activity).containsAll(listOf("Phone", "Nearby device", "This TV", "Continue as guest")))
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(texts(activity).toString(), texts(activity).containsAll(listOf("Modes", "Cinema", "Studio", "Channels", "Capture", "Beam")))
        assertTrue(loadedSession.value!!.store.prefs.getBoolean("ray.onboarding.complete.v1", false))
        // The screen shown is the television's UI snapshot, kept for the next run's restore.
        assertEquals("Cinema", SnapshotPublisher.latestSnapshot?.screen)
    }

    @Test
    fun afterTheOnboardingSystemBackOnAnExperienceGoesHome() {
        val activity = launch()
        tap(activity, "Get started")
        tap(activity, "Continue")
        tap(activity, "Start Using Ray")
        // Each screen takes system Back as its own Back button (the root's Back stays off in the
        // run that did the onboarding): home again, the app still open.
        for ((tab, shown) in listOf("Channels" to "Add Channels", "Capture" to "What do you want to capture?", "Beam" to "The Beam screen is not in this build yet.", "Sign in" to "Welcome to Ray")) {
            tap(activity, tab)
            settle { shown in texts(activity) }
            press(activity, KeyEvent.KEYCODE_BACK)
            assertTrue("$tab: ${texts(activity)}", !activity.isFinishing && texts(activity).containsAll(listOf("Ray Cinema", "Sign in")))
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    fun onTelevisionBackOnAnExperienceOpensTheModesAndTheSettingsBackReturnsToIt() {
        shadowOf(app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val activity = launch()
        tap(activity, "Continue as guest")
        tap(activity, "Channels")
        settle { "Live TV" in texts(activity) }
        // Back on an open menu of the list (Browse's sections) closes the menu alone.
        tap(activity, "Browse")
        settle { "Sources" in texts(activity) }
        press(activity, KeyEvent.KEYCODE_BACK)
        assertTrue(windowTexts().toString(), "Sources" !in texts(activity) && "Ray Studio" !in windowTexts())
        // Back on the experience is its Modes (TvModeAction): the menu of the modes opens over it.
        press(activity, KeyEvent.KEYCODE_BACK)
        assertTrue(windowTexts().toString(), !activity.isFinishing && windowTexts().containsAll(listOf("Ray Studio", "Settings", "Close")))
        // The menu's Settings; their Back returns to the experience they were opened over.
        tapInWindows("Settings")
        settle { "My Account" in texts(activity) }
        press(activity, KeyEvent.KEYCODE_BACK)
        assertTrue(texts(activity).toString(), !activity.isFinishing && "Live TV" in texts(activity) && "My Account" !in texts(activity))
    }

    @Test
    fun signedOutTheSettingsSignInOpensTheEmailStep() {
        app.getSharedPreferences("ray.store.v1", 0).edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        val activity = launch()
        tap(activity, "Settings")
        // fi's list, signed out: the Sign In row (and no Sign Out).
        assertTrue(texts(activity).contains("Use email or a nearby Nova device") && "Sign Out" !in texts(activity))
        tap(activity, "Sign In")
        assertTrue(texts(activity).containsAll(listOf("Continue", "Sign in with a nearby device")))
    }

    /** Waits until [until] holds, running the main looper (a request is on its way, or a player loads), for at most 100 settle() (at least 20 s, however slow the machine). */
    private fun settle(until: () -> Boolean) {
        var rounds = 0
        while (!until() && rounds++ < 100) settle()
        settle()
    }

    private fun descriptions(activity: MainActivity): List<String> =
        nodes(activity).flatMap { it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } }

    @Test
    fun theCinemaTabsMyMediaListsTheDeviceVideosAndATapPlaysOne() {
        MediaStoreScanner.install()
        MediaStoreScanner.scan(app, java.io.File("stubs/media/tone.ts"))
        app.getSharedPreferences("ray.store.v1", 0).edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        val activity = launch()
        tap(activity, "Cinema")
        // The Cinema home's Home tab offers the picker, whose Choose video opens My Media.
        settle { "Choose video" in texts(activity) }
        tap(activity, "Choose video")
        settle { "Allow Video Access" in texts(activity) }
        // No video access yet: the library asks for it, and lists the video once it is given.
        assertTrue(texts(activity).contains("Allow Video Access") && !texts(activity).contains("tone"))
        tap(activity, "Allow Video Access")
        val asked = shadowOf(activity).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.READ_MEDIA_VIDEO), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        settle { "tone" in texts(activity) }
        tap(activity, "tone")
        // The phone player plays it from the media store.
        val player = playerView(activity.window.decorView)!!
        settle { player.player?.playbackState == Player.STATE_READY || player.player?.playbackState == Player.STATE_ENDED }
        assertTrue("tone" in descriptions(activity))
        assertTrue(player.player!!.playerError == null && player.player!!.playbackState != Player.STATE_IDLE)
    }

    private fun playerView(view: View): PlayerView? = when (view) {
        is PlayerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { playerView(view.getChildAt(it)) }
        else -> null
    }

    /** Types into the code step's one field, as the keyboard does. */
    private fun type(activity: MainActivity, text: String) {
        nodes(activity).first { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    /** The welcome's e-mail sign-in up to its code step, a code sent to viewer@mail.example. */
    private fun codeStep(): MainActivity {
        val activity = launch()
        tap(activity, "Sign in with e-mail")
        settle { nodes(activity).any { SemanticsActions.SetText in it.config } }
        nodes(activity).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!
            .invoke(AnnotatedString("viewer@mail.example"))
        settle()
        tap(activity, "Continue")
        // The backend stand-in sends a code; the code step (the first commit's EmailCodeContent
        // variant 0) opens.
        settle { "Enter Your Code" in texts(activity) }
        return activity
    }

    @Test
    fun typingTheAddressClearsTheEmailStepsMessage() {
        val activity = launch()
        tap(activity, "Sign in with e-mail")
        settle { nodes(activity).any { SemanticsActions.SetText in it.config } }
        fun address(text: String) {
            nodes(activity).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!
                .invoke(AnnotatedString(text))
            settle()
        }
        address("viewer")
        tap(activity, "Continue")
        settle { "Enter a valid email address." in texts(activity) }
        // The field's handler is the first commit's StateUpdater4 (kind 0, ScreenContent's): the
        // address typed stands and the step's message goes.
        address("viewer@mail.example")
        assertTrue(texts(activity).toString(), "Enter a valid email address." !in texts(activity) && "Continue" in texts(activity))
        assertEquals("viewer@mail.example", nodes(activity).firstNotNullOf { it.config.getOrNull(SemanticsProperties.EditableText)?.text })
    }

    @Test
    fun theEmailFieldsDoneSendsTheCode() {
        val activity = launch()
        tap(activity, "Sign in with e-mail")
        settle { nodes(activity).any { SemanticsActions.SetText in it.config } }
        val field = nodes(activity).first { SemanticsActions.SetText in it.config }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("viewer@mail.example"))
        settle()
        // The step is the first commit's AuthFormContent (MediaUtils.PlayStream): its keyboard Done
        // runs the flow's Send code (ScopedServerAction), and the code step opens.
        nodes(activity).first { SemanticsActions.OnImeAction in it.config }.config[SemanticsActions.OnImeAction].action!!.invoke()
        settle { "Enter Your Code" in texts(activity) }
        assertTrue(texts(activity).toString(), "Enter Your Code" in texts(activity))
    }

    @Test
    fun signingInFromTheWelcomeSendsACodeAndShowsTheRefusal() {
        val activity = codeStep()
        assertTrue(texts(activity).toString(), texts(activity).contains("viewer@mail.example") &&
            texts(activity).any { it.startsWith("Enter the 6-digit code sent to your email.") })
        // The code step's Verify is the first commit's (PinFlowAction step 0, then signInCoroutine2):
        // a code of other than six characters is refused before anything is sent.
        type(activity, "1234")
        tap(activity, "Verify")
        settle { "Enter the 6-digit code." in texts(activity) }
        type(activity, "123456")
        tap(activity, "Verify")
        settle { "That sign-in code is not valid." in texts(activity) }
        assertTrue(texts(activity).contains("That sign-in code is not valid."))
        assertEquals(null, loadedSession.value!!.store.currentAccount())
    }

    @Test
    fun theCodeStepsBackHomeGoesHome() {
        val activity = codeStep()
        type(activity, "1234")
        tap(activity, "Verify")
        settle { "Enter the 6-digit code." in texts(activity) }
        // Back Home runs the step's Back (the first commit's SessionResetAction, mode 0: the code
        // and the message cleared), then goes home, as it reads.
        tap(activity, "Back Home")
        val home = texts(activity)
        assertTrue(home.toString(), home.containsAll(listOf("Ray Cinema", "Sign in")) && "Enter the 6-digit code." !in home)
    }

    @Test
    fun theHomesSignInOpensTheEmailStepOnTheFirstTap() {
        app.getSharedPreferences("ray.store.v1", 0).edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        val activity = launch()
        // Signed out, the home's Sign in shows the welcome with its sign-ins; its Sign in with
        // e-mail (StateCallback kind 18) opens the e-mail step.
        tap(activity, "Sign in")
        tap(activity, "Sign in with e-mail")
        assertTrue(texts(activity).toString(), texts(activity).containsAll(listOf("Sign in to Ray", "Continue")) && "Get started" !in texts(activity))
    }

    @Test
    fun theCaptureTabOpensTheCaptureScreenAndItsRecordings() {
        val capture = java.io.File(app.filesDir, "RayCaptures/capture-1700000000000.m4a").apply {
            parentFile!!.mkdirs()
            writeBytes(ByteArray(2048))
        }
        app.getSharedPreferences("ray.store.v1", 0).edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        val activity = launch()
        tap(activity, "Capture")
        settle { texts(activity).containsAll(listOf("What do you want to capture?", "Recordings", "Cinema")) }
        assertTrue(texts(activity).containsAll(listOf("What do you want to capture?", "Recordings", "Cinema")))
        tap(activity, "Recordings")
        settle { recordingTitle(capture) in texts(activity) }
        assertTrue(recordingTitle(capture) in texts(activity))
    }

    /** The texts of every window on screen: the activity's, then its dialogs'. */
    private fun windowTexts(): List<String> = windowNodes().flatten()
        .flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    /** The nodes of each window on screen: the activity's, then its dialogs'. */
    private fun windowNodes(): List<List<SemanticsNode>> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val views = (field.get(global.getMethod("getInstance").invoke(null)) as List<View>).filter { it.isAttachedToWindow }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return views.mapNotNull { composeRoot(it) }.map { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** Taps what reads [label] in the topmost window that has it (a dialog over the screen). */
    private fun tapInWindows(label: String) {
        var node: SemanticsNode? = windowNodes().asReversed().firstNotNullOf { nodes ->
            nodes.firstOrNull { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == label } }
        }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    @Test
    fun theHomeStartsTheOverviewTourAfterItIsShown() {
        app.getSharedPreferences("ray.store.v1", 0).edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        val activity = launch()
        assertTrue(texts(activity).contains("Sign in") && "Skip tour" !in windowTexts())
        // 1.4 s after the screen is shown, the overview tour's first step opens over it.
        repeat(20) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            settle()
        }
        assertTrue(windowTexts().toString(), windowTexts().containsAll(listOf("Step 1 of 4", "Your channels", "Skip tour")))
    }
}
