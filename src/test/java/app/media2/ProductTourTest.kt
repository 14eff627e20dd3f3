package app.media2

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ProductTourTest {
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun nodes(view: View): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(composeRoot(view)!!.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun texts(nodes: List<SemanticsNode>) =
        nodes.flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }

    private fun click(view: View, label: String) {
        fun labels(node: SemanticsNode): List<String> = texts(listOf(node)) + node.children.flatMap { labels(it) }
        val target = nodes(view).first { SemanticsActions.OnClick in it.config && label in labels(it) }
        target.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theOverviewTourStartsByItselfStepsOnAndIsSkipped() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent { showProductTour("home", null, false, false) { Text("Home") } }
        // The tours load on the IO dispatcher; the overview starts 1.4 s after they arrive.
        var rounds = 0
        while (ShadowDialog.getLatestDialog()?.isShowing != true && rounds++ < 2000) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // The phone sees the four steps that are not for TV only.
        assertTrue(texts(nodes(dialog)).containsAll(listOf("Step 1 of 4", "Your channels")))

        click(dialog, "Next")
        assertTrue(texts(nodes(dialog)).containsAll(listOf("Step 2 of 4", "Your videos")))
        click(dialog, "Back")
        assertTrue(texts(nodes(dialog)).containsAll(listOf("Step 1 of 4", "Your channels")))

        click(dialog, "Skip tour")
        val prefs = activity.getSharedPreferences("ray_product_tours", 0)
        assertEquals("skipped", prefs.getString("guest/overview/v1", null))
        // Skipping the overview turns the automatic tours off.
        assertFalse(isAutoTourEnabled(prefs, "guest"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        controller.destroy()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun afterAnUpdateTheNewEditionShowsBeforeTheTourAndDoneMarksItSeen() {
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        val info = org.robolectric.Shadows.shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
        info.lastUpdateTime = info.firstInstallTime + 60_000L
        val seen = context.getSharedPreferences("ray_whats_new", 0)
        seen.edit().putString("seen_edition", "0").commit()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent { showProductTour("home", null, false, false) { Text("Home") } }
        var rounds = 0
        while (ShadowDialog.getLatestDialog()?.isShowing != true && rounds++ < 2000) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        val shown = texts(nodes(dialog))
        assertTrue("What's new" in shown)
        assertFalse(shown.any { it.startsWith("Step ") })

        nodes(dialog).first { it.config.getOrElse(SemanticsProperties.TestTag) { "" } == "ray.whats-new.done" }
            .config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
        val catalog = parseCatalog(context.assets.open("RayWhatsNew.json").bufferedReader().use { it.readText() })
        assertEquals(catalog.edition, seen.getString("seen_edition", null))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        controller.destroy()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theWhatsNewButtonOpensWhatsNewAndDoneClosesIt() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        var tours: ProductTourController? = null
        activity.setContent { showProductTour("home", null, false, false) { tours = tourLocals.current; WhatsNewEntry(true) } }
        // The tours load on the IO dispatcher; their arrival restarts the tour check, which first closes
        // any overlay (showEdition), so What's New is opened once they are in, as a user would see them.
        var rounds = 0
        while (tours!!.tours.isEmpty() && rounds++ < 2000) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        click(activity.window.decorView, "What's new")
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        val done = nodes(dialog).first { it.config.getOrElse(SemanticsProperties.TestTag) { "" } == "ray.whats-new.done" }
        assertTrue("What's new" in texts(nodes(dialog)))
        done.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        controller.destroy()
        ShadowLooper.idleMainLooper()
    }
}
