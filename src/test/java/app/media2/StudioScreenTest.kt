package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The TV Studio screen (AppStrings) over the signed-in account's saved queue: it lists the rows
// and Start runs them through Ray Cloud, which the backend stand-in refuses.
@Config(application = android.app.Application::class, qualifiers = "w960dp-h540dp-television")
@RunWith(RobolectricTestRunner::class)
class StudioScreenTest {
    private fun composeRoot(view: android.view.View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun ComponentActivity.nodes(): List<SemanticsNode> {
        // Task by task, a bounded number: a focused surface animates, so the looper is never idle.
        val looper = shadowOf(android.os.Looper.getMainLooper())
        repeat(400) { runCatching { looper.runOneTask() }; if (it % 40 == 0) Thread.sleep(10) }
        val root = composeRoot(window.decorView)!!
        // Lays out what changed, so the lazy list composes its rows.
        root.measureAndLayoutForTest()
        return all(root.semanticsOwner.rootSemanticsNode)
    }

    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun ComponentActivity.texts() = nodes().flatMap { it.labels() }

    private fun ComponentActivity.tap(label: String) {
        val node = nodes().first { n -> n.config.contains(SemanticsActions.OnClick) && all(n).any { label in it.labels() } }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun ComponentActivity.waitFor(what: String, check: (List<String>) -> Boolean): List<String> {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            val texts = texts()
            if (check(texts)) return texts
            Thread.sleep(50)
        }
        throw AssertionError("$what not shown: ${texts()}")
    }

    @Test
    fun theScreenListsTheSavedQueueAndStartRunsItIntoTheServicesRefusal() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Signed in, as a verified sign-in leaves the app's store.
        val store = RayStore(activity)
        val account = RayActivationSession("ana@example.com", "licence-ana", null, null, null, null, null, null)
        store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        val identity = RequestIdentity.current(store)!!
        val accountKey = accountKeyFor(account)
        val saved = ExtractorSession(activity, accountKey, lazy { store }, identity.credential)
        saved.loadQueue()
        saved.saveQueue(listOf(StudioTvJob("a", "Holiday film", "10 min", "content://media/external/video/media/1")))

        activity.setContent {
            AppStrings.SubtitleProcessingScreen(ProcessingPolicy("android_tv"), emptyList(), 0, 10, "moonlight",
                account, "studio", {}, {}, {})
        }
        activity.waitFor("the queue tab") { "Queue (1)" in it }
        activity.tap("Queue (1)")
        assertTrue(activity.texts().toString(), activity.texts().containsAll(listOf("Holiday film", "Start", "0 / 1 · Completed")))

        activity.tap("Start")
        val texts = activity.waitFor("the refused row") { "Failed" in it }
        assertTrue(texts.toString(), texts.any { it.contains("denied this subtitle request (HTTP 401)") })
        assertEquals(JobStatus2.Failed, ExtractorSession(activity, accountKey, lazy { store }, identity.credential).loadQueue().single().status)
    }
}
