package app.media2

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Opens the recordings screen in an activity and reads and taps its windows (screen and dialogs). */
class RecordingsScreenDriver {
    val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val repository = RayApiClient(RayStore(ApplicationProvider.getApplicationContext()))

    init {
        show(controller.get(), repository)
        idle()
    }

    private fun show(activity: ComponentActivity, client: RayApiClient) {
        // The television's layout, as the root gives it on a television.
        activity.setContent {
            CompositionLocalProvider(LocalIsTvDevice provides true) {
                recordingsScreen(ProcessingPolicy("android_tv"), "standard", "standard", null, {}, {}, client)
            }
        }
    }

    fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /** Every node of every Compose window (the screen and its dialogs), the topmost last. */
    fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return windows().mapNotNull { composeRoot(it) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** The windows on screen, the activity's first, then its dialogs. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(global.getMethod("getInstance").invoke(null)) as List<View>).filter { it.isAttachedToWindow }
    }

    fun labels(node: SemanticsNode): List<String> =
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } +
            node.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } +
            node.children.flatMap { labels(it) }

    fun texts() = nodes().flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }

    fun idle() {
        repeat(5) {
            // State written outside a composition reaches it once the snapshot is applied.
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            // Compose lays a changed tree out when it draws; lay it out here as a frame would.
            windows().mapNotNull { composeRoot(it) }.forEach { it.measureAndLayoutForTest() }
            Thread.sleep(5)
        }
    }

    /** Lets the main looper and the screen's background loads run until the condition holds, for at most 200 idle() (20 s of the app's clock). */
    fun waitFor(condition: () -> Boolean) {
        var rounds = 0
        while (!condition() && rounds++ < 200) idle()
        assertTrue(texts().toString(), condition())
    }

    fun tap(label: String) {
        nodes().last { SemanticsActions.OnClick in it.config && label in labels(it) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}
