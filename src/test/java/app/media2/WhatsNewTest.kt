package app.media2

import android.content.Context
import androidx.activity.compose.setContent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class WhatsNewTest {
    @Test
    fun theBundledCatalogParses() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val catalog = parseCatalog(context.assets.open("RayWhatsNew.json").bufferedReader().use { it.readText() })
        assertTrue(catalog.edition.isNotBlank())
        val items = catalog.items.map { it as WhatsNewItem }
        assertTrue(items.any { "android" in it.platforms } && items.any { "android_tv" in it.platforms })
    }

    @Test
    fun anUpdatedInstallRecordsTheEditionAsSeenAndANewOneDoesNot() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The tours' load runs AppTask kind 19 under its name there.
        fun load(state: WhatsNewState) = kotlinx.coroutines.runBlocking {
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO,
                whatsnew.WhatsNewLoader(state, context, null, 19) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) as WhatsNewCatalog
        }
        val fresh = WhatsNewState(context)
        val edition = load(fresh).edition
        assertEquals(null, fresh.window.getString("seen_edition", null))
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        info.lastUpdateTime = info.firstInstallTime + 60_000L
        org.robolectric.Shadows.shadowOf(context.packageManager).installPackage(info)
        val updated = WhatsNewState(context)
        load(updated)
        assertEquals(edition, updated.window.getString("seen_edition", null))
    }

    @Test
    fun repeatedIdsAndBlankTextsAreRefused() {
        val item = """{"id":"a","title":"T","body":"B","platforms":["android"]}"""
        assertEquals(1, parseCatalog("""{"schema":1,"edition":"1","items":[$item]}""").items.size)
        assertThrows(IllegalArgumentException::class.java) { parseCatalog("""{"schema":1,"edition":"1","items":[$item,$item]}""") }
        assertThrows(IllegalArgumentException::class.java) {
            parseCatalog("""{"schema":1,"edition":"1","items":[{"id":"a","title":" ","body":"B","platforms":[]}]}""")
        }
    }
}

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class WhatsNewSheetTest {
    private fun composeRoot(view: android.view.View): androidx.compose.ui.platform.ViewRootForTest? = when (view) {
        is androidx.compose.ui.platform.ViewRootForTest -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun thePhoneSheetShowsThePhoneEntriesAndDoneCloses() {
        val controller = org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup()
        val activity = controller.get()
        val catalog = parseCatalog(activity.assets.open("RayWhatsNew.json").bufferedReader().use { it.readText() })
        var done = false
        activity.setContent { WhatsNewSheet(catalog, "android", { done = true }, false) }
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        fun all(node: androidx.compose.ui.semantics.SemanticsNode): List<androidx.compose.ui.semantics.SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val nodes = all(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        val texts = nodes.flatMap { it.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.Text) { emptyList() } }.map { it.text }
        assertTrue(texts.containsAll(listOf("What's new", "App language", "Player controls")))
        assertTrue("Remote keys" !in texts)
        // Each entry is ScreenContentLambda kind 2: its text is tagged with the entry's id.
        val tags = nodes.map { it.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.TestTag) { "" } }
        assertEquals(catalog.items.count { "android" in it.platforms }, tags.count { it.startsWith("ray.whats-new.note.") })

        val doneButton = nodes.first { it.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.TestTag) { "" } == "ray.whats-new.done" }
        doneButton.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        assertTrue(done)
        controller.destroy()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
    }

    @Test
    fun theTvSheetCentresDoneInItsButton() {
        val controller = org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup()
        val activity = controller.get()
        val catalog = parseCatalog(activity.assets.open("RayWhatsNew.json").bufferedReader().use { it.readText() })
        activity.setContent { WhatsNewSheet(catalog, "android_tv", {}, true) }
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        fun all(node: androidx.compose.ui.semantics.SemanticsNode): List<androidx.compose.ui.semantics.SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val nodes = all(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        val button = nodes.first { it.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.TestTag) { "" } == "ray.whats-new.done" }
        val label = all(button).first { it.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.Text) { emptyList() }.any { it.text == "Done" } }
        // Where the label's line is drawn, not its node's bounds (a node stretched over the button has its centre).
        val layout = mutableListOf<androidx.compose.ui.text.TextLayoutResult>()
        label.config[androidx.compose.ui.semantics.SemanticsActions.GetTextLayoutResult].action!!.invoke(layout)
        val line = layout.single()
        assertEquals(button.boundsInRoot.center.x, label.boundsInRoot.left + (line.getLineLeft(0) + line.getLineRight(0)) / 2, 1f)
        assertEquals(button.boundsInRoot.center.y, label.boundsInRoot.top + (line.getLineTop(0) + line.getLineBottom(0)) / 2, 1f)
        controller.destroy()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
    }
}
