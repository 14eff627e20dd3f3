package app.media2

import android.Manifest
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.mutableStateOf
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
import org.robolectric.shadows.ShadowLooper

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class MediaSourcePickerTest {
    private fun composeRoot(view: android.view.View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun ComponentActivity.nodes(): List<SemanticsNode> {
        ShadowLooper.idleMainLooper()
        return all(composeRoot(window.decorView)!!.semanticsOwner.rootSemanticsNode)
    }

    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun ComponentActivity.texts() = nodes().flatMap { it.labels() }

    private fun ComponentActivity.tap(label: String) {
        val node = nodes().first { label in it.labels() && it.config.contains(SemanticsActions.OnClick) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theHeaderAsksForVideoAccessThenOffersFoldersAndLayouts() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val items = List(3) { MediaItem("device-$it", "Clip $it", "0:02", "36p", ItemOrigin.Local, "", "content://media/external/video/media/$it") }
        val kind = mutableStateOf(MediaSourceKind.Device)
        val access = mutableStateOf(MediaAccess.None)
        val layout = mutableStateOf(LayoutMode.Tiles)
        val folders = mutableStateOf(listOf(ItemValue("ray-network://x", "Films", 1L, false)))
        val showFolderDialog = mutableStateOf(false)
        activity.setContent {
            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
                access.value = BillingUtils.getMediaAccess(activity)
            }
            LazyColumn {
                MediaSourcePickerContent(items, kind, mutableStateOf(""), launcher, access, mutableStateOf(null),
                    showFolderDialog, mutableStateOf(false), mutableStateOf(false), folders, layout)
            }
        }
        assertTrue(activity.texts().containsAll(listOf("On this device (3)", "Allow Video Access", "3 items")))

        activity.tap("Allow Video Access")
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_VIDEO), request.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        assertEquals(MediaAccess.Full, access.value)
        assertTrue("Allow Video Access" !in activity.texts())

        activity.tap("Add folder")
        assertTrue(showFolderDialog.value)
        activity.tap("Show list")
        assertEquals(LayoutMode.List, layout.value)
        activity.tap("Network folders")
        assertTrue(activity.texts().contains("Saved folders (1): Films"))
    }
}
