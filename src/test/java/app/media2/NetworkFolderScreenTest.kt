package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

// The My Media tab's network folder dialog (NetworkFolderScreen) over the WebDAV folder of
// stubs/webdav (nginx on 127.0.0.1:18080, serving target/webdav/data/dav/), which .ci/run starts.
class NetworkFolderScreenTest : ComposeWindowsCase() {
    private val name = "f-" + UUID.randomUUID().toString().take(8)
    private val dir = File("target/webdav/data/dav/$name").apply { mkdirs() }

    @Test
    fun addsAWebDavFolderThroughTheFormBrowsesItFoldersFirstAndOpensAFile() {
        File(dir, "Zeta").mkdir()
        File(dir, "alpha").mkdir()
        File(dir, "alpha/inner clip.mp4").writeText("inner")
        File(dir, "b.mp4").writeText("bee")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var opened: MediaItem? = null
        activity.setContent { networkFolderScreen(false) { opened = it } }

        // The media source header: the network folders' tab, whose Add folder opens the dialog.
        tap("Network folders")
        tap("Add folder")
        waitFor("the form") { "Add network folder" in it }
        tap("WebDAV")
        fun typeAddress(text: String) {
            val address = nodes().let { all(roots().last().semanticsOwner.rootSemanticsNode) }.first { it.config.contains(SemanticsActions.SetText) }
            address.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        }
        typeAddress("smb://127.0.0.1/media")
        tap("Connect")
        waitFor("the protocol check") { "Use an https:// address for WebDAV." in it }
        typeAddress("http://127.0.0.1:18080/dav/$name")
        tap("Connect")
        waitFor("the refusal of plain HTTP") { it.any { t -> t.startsWith("This WebDAV server uses unencrypted HTTP") } }
        tap("Allow unencrypted HTTP on this trusted network")
        tap("Connect")
        waitFor("the folder's entries") { "b.mp4" in it }
        val listed = texts()
        assertTrue(listed.indexOf("alpha") < listed.indexOf("Zeta") && listed.indexOf("Zeta") < listed.indexOf("b.mp4"))

        tap("alpha")
        waitFor("the subfolder") { "inner clip.mp4" in it }
        tap("Up one folder")
        waitFor("the folder again") { "b.mp4" in it }
        tap("Add folder")
        waitFor("the saved folder") { "Network folder added" in it && name in it }
        // The tab lists the folder added at once, and its header line tells the add's notice.
        waitFor("the tab's list and notice") { "Network folders (0)" !in it && "Network folder added. Folder saved. Open Saved folders to browse its media." in it }

        // A saved folder's row: Remove asks first; Keep folder leaves it.
        tap("Remove")
        waitFor("the confirmation") { "Remove folder" in it && "Keep folder" in it }
        tap("Keep folder")
        waitFor("the row again") { "Remove folder" !in it && "Browse" in it }
        tap("Browse")
        waitFor("the saved folder's entries") { "b.mp4" in it }
        tap("b.mp4")
        val uri = opened!!.uri
        assertTrue(uri, uri.startsWith("content://${activity.packageName}.network/") && uri.endsWith("/b.mp4"))
        assertEquals("b", opened!!.title)
    }

    /**
     * Back inside the dialog (ComposeScreen's back handler, the first commit's ParentalPinLambda
     * default kind): on the saved folders it drops the pending removal and turns to the form; from
     * the form it closes the dialog, the folder still saved.
     */
    @Test
    fun backTurnsFromTheSavedFoldersToTheFormThenClosesTheDialog() {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        NetworkSourceRepository(app).saveSources(arrayListOf(ItemValue("ray-network://$name/", "Holiday films", 1L, false)))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { networkFolderScreen(false) {} }
        tap("Network folders")
        tap("Add folder")
        waitFor("the saved folder") { "Holiday films" in it }
        tap("Remove")
        waitFor("the confirmation") { "Keep folder" in it }
        fun back() = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.activity.ComponentDialog).onBackPressedDispatcher.onBackPressed()
        back()
        waitFor("the form without the confirmation") { "Keep folder" !in it && "Add network folder" in it && "Holiday films" !in it }
        back()
        waitFor("the dialog closed") { "Add network folder" !in it && "Connect" !in it }
        assertEquals(listOf("ray-network://$name/"), NetworkSourceRepository(app).loadSources().map { it.uri })
    }
    /** The saved list's empty text is the first commit's (PlayerComposables over ComposeLambdas 26) once its only folder is removed, with the removal's message. */
    @Test
    fun removingTheLastSavedFolderShowsTheEmptyText() {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        NetworkSourceRepository(app).saveSources(arrayListOf(ItemValue("ray-network://$name/", "Holiday films", 1L, false)))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { networkFolderScreen(false) {} }
        tap("Network folders")
        tap("Add folder")
        waitFor("the saved folder") { "Holiday films" in it && "No network folders saved." !in it }
        tap("Remove")
        tap("Remove folder")
        waitFor("the empty saved list") { "No network folders saved." in it && "Holiday films" !in it }
        // The first commit's Remove folder (LibrarySyncTask's refreshLibrary) says what it did.
        waitFor("the removal's message") { "Folder removed from Ray. Your files were not deleted." in it }
        assertEquals(emptyList<String>(), NetworkSourceRepository(app).loadSources().map { it.uri })
        // The dialog closed again (to the form, then out), so no window of it stays for the next test.
        fun back() = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.activity.ComponentDialog).onBackPressedDispatcher.onBackPressed()
        back()
        waitFor("the form") { "Connect" in it }
        back()
        waitFor("the dialog closed") { "Connect" !in it }
    }

    /** A WebDAV address over http:// shows the HTTP row; tapping its label (ToggleAction kind 3) flips the check box, on and off. */
    @Test
    fun theHttpRowsLabelFlipsItsCheckBox() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { networkFolderScreen(false) {} }
        tap("Network folders")
        tap("Add folder")
        waitFor("the form") { "Add network folder" in it }
        tap("WebDAV")
        val address = nodes().let { all(roots().last().semanticsOwner.rootSemanticsNode) }.first { it.config.contains(SemanticsActions.SetText) }
        address.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("http://media.example/dav/"))
        val label = "Allow unencrypted HTTP on this trusted network"
        waitFor("the HTTP row") { label in it }
        fun box() = nodes().last { SemanticsProperties.ToggleableState in it.config }.config[SemanticsProperties.ToggleableState]
        assertEquals(ToggleableState.Off, box())
        tap(label)
        assertEquals(ToggleableState.On, box())
        tap(label)
        assertEquals(ToggleableState.Off, box())
        fun back() = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.activity.ComponentDialog).onBackPressedDispatcher.onBackPressed()
        back()
        waitFor("the dialog closed") { "Connect" !in it }
    }

    /** The dialog's close button (CloseAction, the first commit's ResumeUploadRef kinds 1 and 2) closes it. */
    @Test
    fun theCloseButtonClosesTheDialog() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { networkFolderScreen(false) {} }
        tap("Network folders")
        tap("Add folder")
        waitFor("the form") { "Add network folder" in it }
        nodes()
        val dialog = all(roots().last().semanticsOwner.rootSemanticsNode)
        val close = dialog.first { SemanticsActions.OnClick in it.config && it.labels().isEmpty() }
        close.config[SemanticsActions.OnClick].action!!.invoke()
        waitFor("the dialog closed") { "Add network folder" !in it && "Connect" !in it }
    }
}
