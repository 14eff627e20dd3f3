package app.media2

import android.Manifest
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import io.garronor.ray.launcher.MediaStoreScanner
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The TV Studio screen (AppStrings) over the signed-in account's saved queue: videos picked from
// the library join it, it lists the rows, and Start runs them through Ray Cloud, which the backend
// stand-in refuses.

// The helpers both tests use: the screen's nodes, taps, waits and the signed-in account.
abstract class StudioScreenBase {
    protected fun composeRoot(view: android.view.View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    protected fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    protected fun ComponentActivity.nodes(): List<SemanticsNode> {
        // Task by task, a bounded number: a focused surface animates, so the looper is never idle.
        val looper = shadowOf(android.os.Looper.getMainLooper())
        repeat(400) { runCatching { looper.runOneTask() }; if (it % 40 == 0) Thread.sleep(10) }
        return windowNodes().flatten()
    }

    /** The nodes of each window: the screen's first, then its open sheets (each a dialog window). */
    private fun windowNodes(): List<List<SemanticsNode>> {
        val roots = windows().mapNotNull { composeRoot(it) }
        // Lays out what changed, so the lazy list composes its rows.
        roots.forEach { it.measureAndLayoutForTest() }
        return roots.map { all(it.semanticsOwner.rootSemanticsNode) }
    }

    /** The windows on screen, the activity's first, then its dialogs. */
    protected fun windows(): List<android.view.View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(global.getMethod("getInstance").invoke(null)) as List<android.view.View>).filter { it.isAttachedToWindow }
    }

    /** Back, pressed on the topmost window (an open sheet closes). */
    protected fun back() {
        val top = windows().last()
        top.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        top.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK))
    }

    protected fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    protected fun ComponentActivity.texts() = nodes().flatMap { it.labels() }

    protected fun ComponentActivity.tap(label: String) {
        nodes()
        // In the topmost window that has it: an open sheet covers the screen below.
        val node = windowNodes().asReversed().firstNotNullOf { nodes ->
            nodes.firstOrNull { n -> n.config.contains(SemanticsActions.OnClick) && all(n).any { label in it.labels() } }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Types into the text field of the topmost window that has one. */
    protected fun ComponentActivity.type(text: String) {
        nodes()
        val field = windowNodes().asReversed().firstNotNullOf { nodes -> nodes.firstOrNull { it.config.contains(SemanticsActions.SetText) } }
        field.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
    }

    /** Runs the app until [check] holds, for at most 200 rounds of nodes()' tasks (at least 20 s, however slow the machine). */
    protected fun ComponentActivity.waitFor(what: String, check: (List<String>) -> Boolean): List<String> {
        repeat(200) {
            val texts = texts()
            if (check(texts)) return texts
            Thread.sleep(50)
        }
        throw AssertionError("$what not shown: ${texts()}")
    }

    protected val account = RayActivationSession("ana@example.com", "licence-ana", null, null, null, null, null, null)

    /** Signed in, as a verified sign-in leaves the app's store. */
    protected fun signIn(activity: ComponentActivity, token: String): RayStore =
        RayStore(activity).apply { saveSignIn(account, "nonce-1", token, null, null) }

    protected fun ComponentActivity.showStudio(languages: List<RayLanguage> = emptyList()) = setContent {
        AppStrings.SubtitleProcessingScreen(ProcessingPolicy("android_tv"), languages, 0, 10, "moonlight",
            account, "studio", {}, {}, {})
    }
}

// Each test in its own class: the compose host of a second test in one JVM stops taking frames here.
@Config(application = android.app.Application::class, qualifiers = "w960dp-h540dp-television")
@RunWith(RobolectricTestRunner::class)
class StudioPickerTest : StudioScreenBase() {
    @get:Rule val files = TemporaryFolder()

    @Test
    fun videosPickedFromTheLibraryJoinTheQueue() {
        MediaStoreScanner.install()
        val tone = File("stubs/media/tone.ts")
        MediaStoreScanner.scan(ApplicationProvider.getApplicationContext(), tone.copyTo(files.newFile("Beach.ts"), true))
        MediaStoreScanner.scan(ApplicationProvider.getApplicationContext(), tone.copyTo(files.newFile("Party.ts"), true))
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // A capture of this device is listed as a Studio row; a file that is no capture is not.
        val captures = File(activity.filesDir, "RayCaptures").apply { mkdirs() }
        File(captures, "capture-1700000000000.m4a").writeBytes(ByteArray(1536))
        File(captures, "notes.txt").writeText("not media")
        val recording = "Recording " + java.text.SimpleDateFormat("MMM d, h:mm a", java.util.Locale.US).format(java.util.Date(1700000000000))
        val store = signIn(activity, "session-pick")
        activity.showStudio()
        activity.waitFor("the loaded queue") { "Add media, choose one reusable subtitle plan, then start when you’re ready." in it }
        activity.tap("Media")
        val library = activity.waitFor("the library") { it.containsAll(listOf("Beach", "Party", recording, "Add 0")) }
        assertTrue(library.none { "notes" in it })
        activity.tap("Search")
        activity.type("Bea")
        activity.tap("Search")
        activity.waitFor("the found video") { "Beach" in it && "Party" !in it }

        activity.tap("Beach")
        activity.tap("Add 1")
        activity.waitFor("the queued video") {
            it.containsAll(listOf("Queue (1)", "Beach", "Added 1 file. Nothing runs until you press Start.")) && "Party" !in it
        }
        val identity = RequestIdentity.current(store)!!
        val saved = ExtractorSession(activity, accountKeyFor(account), lazy { store }, identity.credential).loadQueue()
        assertEquals(listOf("Beach"), saved.map { it.title })
    }
}

@Config(application = android.app.Application::class, qualifiers = "w960dp-h540dp-television")
@RunWith(RobolectricTestRunner::class)
class StudioScreenTest : StudioScreenBase() {
    @Test
    fun theScreenListsTheSavedQueueAndStartRunsItIntoTheServicesRefusal() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val store = signIn(activity, "session-start")
        val identity = RequestIdentity.current(store)!!
        val accountKey = accountKeyFor(account)
        val saved = ExtractorSession(activity, accountKey, lazy { store }, identity.credential)
        saved.loadQueue()
        saved.saveQueue(listOf(StudioTvJob("a", "Holiday film", "10 min", "content://media/external/video/media/1")))

        activity.showStudio()
        activity.waitFor("the queue tab") { "Queue (1)" in it }
        activity.tap("Queue (1)")
        assertTrue(activity.texts().toString(), activity.texts().containsAll(listOf("Holiday film", "Start", "0 / 1 · Completed")))

        activity.tap("Start")
        val texts = activity.waitFor("the refused row") { "Failed" in it }
        assertTrue(texts.toString(), texts.any { it.contains("denied this subtitle request (HTTP 401)") })
        assertEquals(JobStatus2.Failed, ExtractorSession(activity, accountKey, lazy { store }, identity.credential).loadQueue().single().status)

        // The failed row's sheet: Retry makes it ready again (retryJob).
        activity.tap("Holiday film")
        activity.tap("Retry")
        activity.waitFor("the sheet closed") { "Regenerate" !in it }
        assertEquals("Ready to retry", ExtractorSession(activity, accountKey, lazy { store }, identity.credential).loadQueue().single().stage)
    }
}

@Config(application = android.app.Application::class, qualifiers = "w960dp-h540dp-television")
@RunWith(RobolectricTestRunner::class)
class StudioPlanTest : StudioScreenBase() {
    @Test
    fun theSubtitleLanguagesChosenInThePlanAreKeptForTheAccount() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        signIn(activity, "session-plan")
        val spanish = RayLanguage("es", "es", "Spanish", "Español", null, supportsTranslation = true)
        val french = RayLanguage("fr", "fr", "French", "Français", null, supportsTranslation = true)
        activity.showStudio(listOf(spanish, french))
        activity.waitFor("the loaded queue") { "Add media, choose one reusable subtitle plan, then start when you’re ready." in it }
        activity.tap("Queue")

        activity.tap("Subtitle plan")
        // The plan's coverage and caption layout are its radio lists (LanguageSettingsContent2).
        activity.tap("Extended languages")
        activity.tap("One line")
        activity.tap("Subtitle languages")
        activity.waitFor("the language chooser") { it.containsAll(listOf("Spanish", "French")) }
        activity.tap("Spanish")
        // Closing the chooser goes back to the plan; closing the plan keeps it.
        back()
        activity.waitFor("the plan") { "Subtitle languages" in it && "French" !in it }
        // The sheet's close button (TvDialogContent, labelled with its title).
        activity.tap("Close Subtitle plan")
        activity.waitFor("the plan closed") { "Subtitle languages" !in it && it.any { t -> "Spanish" in t } }

        val prefs = activity.getSharedPreferences("ray_tv_studio_v2.${accountKeyFor(account)}", android.content.Context.MODE_PRIVATE)
        assertEquals("[\"\",\"es\"]", prefs.getString("subtitle_targets", null))
        assertEquals("extended", prefs.getString("subtitle_coverage", null))
        assertEquals(1, prefs.getInt("subtitle_line_count", 0))
    }
}

@Config(application = android.app.Application::class, qualifiers = "w960dp-h540dp-television")
@RunWith(RobolectricTestRunner::class)
class StudioRemoveTest : StudioScreenBase() {
    @Test
    fun aRemovedVideoLeavesTheSavedQueueAfterConfirmation() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val store = signIn(activity, "session-remove")
        val identity = RequestIdentity.current(store)!!
        val accountKey = accountKeyFor(account)
        val saved = ExtractorSession(activity, accountKey, lazy { store }, identity.credential)
        saved.loadQueue()
        saved.saveQueue(listOf(
            StudioTvJob("a", "Holiday film", "10 min", "content://media/external/video/media/1"),
            StudioTvJob("b", "Wedding film", "20 min", "content://media/external/video/media/2"),
        ))

        activity.showStudio()
        activity.waitFor("the queue tab") { "Queue (2)" in it }
        activity.tap("Queue (2)")
        activity.tap("Wedding film")
        activity.tap("Remove")
        // The first press only asks to confirm.
        activity.waitFor("the confirmation") { "Continue" in it && "Queue (2)" in it }
        activity.tap("Continue")
        activity.waitFor("the shorter queue") { "Queue (1)" in it && "Wedding film" !in it }
        val left = ExtractorSession(activity, accountKey, lazy { store }, identity.credential).loadQueue()
        assertEquals(listOf("Holiday film"), left.map { it.title })

        // Regenerate (DispatchLambda3 kind 17) starts the row over with the plan, after confirmation.
        activity.tap("Holiday film")
        activity.tap("Regenerate")
        activity.tap("Continue")
        activity.waitFor("the sheet closed") { "Regenerate" !in it }
        val reset = ExtractorSession(activity, accountKey, lazy { store }, identity.credential).loadQueue().single()
        assertEquals("Ready to regenerate", reset.stage)
    }
}

@Config(application = android.app.Application::class, qualifiers = "w960dp-h540dp-television")
@RunWith(RobolectricTestRunner::class)
class StudioOutputsTest : StudioScreenBase() {
    @get:Rule val files = TemporaryFolder()

    @Test
    fun aFinishedVideoIsListedUnderOutputsAndShared() {
        MediaStoreScanner.install()
        val video = MediaStoreScanner.scan(ApplicationProvider.getApplicationContext(),
            File("stubs/media/tone.ts").copyTo(files.newFile("Holiday.ts"), true)).toString()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val store = signIn(activity, "session-outputs")
        val identity = RequestIdentity.current(store)!!
        val saved = ExtractorSession(activity, accountKeyFor(account), lazy { store }, identity.credential)
        saved.loadQueue()
        saved.saveQueue(listOf(
            StudioTvJob("a", "Holiday film", "10 min", video, JobStatus2.Completed, "Saved Spanish subtitles",
                outputs = listOf("Movies/Ray Studio/Holiday film.es.srt")),
            StudioTvJob("b", "Wedding film", "20 min", "content://media/external/video/media/8"),
        ))

        activity.showStudio()
        activity.waitFor("the outputs tab") { "Outputs (1)" in it }
        activity.tap("Outputs (1)")
        val listed = activity.waitFor("the finished video") { "Holiday film" in it }
        assertTrue(listed.toString(), "Wedding film" !in listed)
        activity.tap("Holiday film")
        activity.tap("Share")

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT, android.content.Intent::class.java)!!
        assertEquals(android.content.Intent.ACTION_SEND, share.action)
        assertEquals(android.net.Uri.parse(video), share.getParcelableExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri::class.java))
    }
}

@Config(application = android.app.Application::class, qualifiers = "w960dp-h540dp-television")
@RunWith(RobolectricTestRunner::class)
class StudioMediaAccessTest : StudioScreenBase() {
    @get:Rule val files = TemporaryFolder()

    @Test
    fun withoutAccessTheMediaTabAsksForTheLibraryAndListsItOnceGranted() {
        MediaStoreScanner.install()
        MediaStoreScanner.scan(ApplicationProvider.getApplicationContext(), File("stubs/media/tone.ts").copyTo(files.newFile("Beach.ts"), true))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        signIn(activity, "session-access")
        activity.showStudio()
        activity.waitFor("the loaded queue") { "Add media, choose one reusable subtitle plan, then start when you’re ready." in it }
        activity.tap("Media")
        val before = activity.waitFor("the access request") { "Allow library" in it }
        assertTrue(before.toString(), "Beach" !in before)

        activity.tap("Allow library")
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.toList().toString(), Manifest.permission.READ_MEDIA_VIDEO in request.requestedPermissions)
        // The user allows it in Android's dialog.
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_GRANTED })
        activity.waitFor("the library") { "Beach" in it && "Allow library" !in it }
    }
}

// Signed out, the root's Studio hands Back to its onBack (on TV the modes menu), as the signed-in
// Studio's tab row does; before, Back left the app.
@Config(application = android.app.Application::class, qualifiers = "w960dp-h540dp-television")
@RunWith(RobolectricTestRunner::class)
class StudioSignedOutBackTest : StudioScreenBase() {
    @Test
    fun backOnTheSignedOutStudioGoesToItsOnBack() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var backs = 0
        // The root's tab callback is also the no-value callback the compiled Studio keeps.
        val tabs = object : (ExperienceType) -> Unit, () -> Unit { override fun invoke(tab: ExperienceType) {}; override fun invoke() {} }
        activity.setContent {
            StudioScreen(true, RayApiClient(RayStore(activity)), DeviceInfo("Android TV"), emptyList(), 0, 0, "moonlight",
                "standard", null, "studio", {}, tabs) { backs++ }
        }
        activity.waitFor("the sign-in") { "Sign in to Ray before creating cloud subtitles." in it }
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, backs)
        assertTrue(!activity.isFinishing)
    }
}

// Signed in through the app's store, the Studio's Start sends the row to Ray Cloud; the test's own
// server stands in for the service and answers the job with its subtitles, which are saved as the
// Studio's file and listed under Outputs (before, the answer was dropped and Outputs stayed empty).
// The plan's first target is English: the row saved with it is named from the languages the app has
// loaded (before, by its code), as read while the server holds the second target's answer.
@Config(application = android.app.Application::class, qualifiers = "w960dp-h540dp-television")
@RunWith(RobolectricTestRunner::class)
class StudioFinishedJobTest : StudioScreenBase() {
    @Test
    fun aJobTheServiceFinishesIsSavedAndListedUnderOutputs() {
        MediaStoreScanner.install()
        val asked = mutableListOf<String>()
        val second = java.util.concurrent.CountDownLatch(1)
        val release = java.util.concurrent.CountDownLatch(1)
        val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/generations") { exchange ->
            asked += String(exchange.requestBody.readBytes())
            if (asked.size == 2) { second.countDown(); release.await(30, java.util.concurrent.TimeUnit.SECONDS) }
            val srt = "1\r\n00:00:01,000 --> 00:00:02,500\r\nHello   there\r\n".toByteArray()
            exchange.sendResponseHeaders(200, srt.size.toLong())
            exchange.responseBody.use { it.write(srt) }
        }
        server.start()
        try {
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val store = signIn(activity, "session-finish")
            val identity = RequestIdentity.current(store)!!
            val accountKey = accountKeyFor(account)
            val saved = ExtractorSession(activity, accountKey, lazy { store }, identity.credential)
            saved.loadQueue()
            saved.saveQueue(listOf(StudioTvJob("a", "Holiday film", "10 min", "content://media/external/video/media/1")))
            store.saveLanguageCatalog(listOf(RayLanguage("en", "en-US", "English", "English", null)))
            activity.getSharedPreferences("ray_tv_studio_v2.$accountKey", android.content.Context.MODE_PRIVATE).edit()
                .putString("subtitle_targets", "[\"en\",\"\"]").commit()
            // The screen's queue, its resolver sending to the test's server in place of the service.
            val runner = SessionCache.acquire(activity, accountKey, identity)
            val policy = StudioQueueRunner::class.java.getDeclaredField("repository").apply { isAccessible = true }.get(runner)
            policy.javaClass.getDeclaredField("generationsUrl").apply { isAccessible = true }
                .set(policy, "http://127.0.0.1:${server.address.port}/generations")

            activity.showStudio()
            activity.waitFor("the queue tab") { "Queue (1)" in it }
            activity.tap("Queue (1)")
            activity.tap("Start")
            activity.waitFor("the second target's request") { second.count == 0L }
            val english = ExtractorSession(activity, accountKey, lazy { store }, identity.credential).loadQueue().single()
            release.countDown()
            assertEquals("Saved English subtitles", english.stage)
            activity.waitFor("the finished row") { "Outputs (2)" in it }
            assertTrue(asked.first(), asked.first().contains("\"license_key\":\"licence-ana\""))
            val row = ExtractorSession(activity, accountKey, lazy { store }, identity.credential).loadQueue().single()
            assertEquals(Triple(JobStatus2.Completed, "Subtitles ready", listOf("en", "")), Triple(row.status, row.stage, row.outputs))
            val file = File(android.os.Environment.getExternalStorageDirectory(), "Download/Ray/Subtitles/Holiday film.ray.moonlight.standard.original.srt")
            assertEquals("1\n00:00:01,000 --> 00:00:02,500\nHello there\n", file.readText())

            activity.tap("Outputs (2)")
            activity.waitFor("the saved video") { "Holiday film" in it && "No outputs yet" !in it }
        } finally {
            server.stop(0)
        }
    }
}
