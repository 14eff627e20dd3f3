package app.media2

import android.Manifest
import android.app.Application
import android.graphics.Rect
import android.media.Image
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.test.core.app.ApplicationProvider
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A camera frame (YUV_420_888, as ImageAnalysis gives) whose luminance holds [text] as a QR code, or a blank one. */
private class QrFrame(text: String?, private val size: Int = 240, private val stride: Int = 256) : ImageProxy {
    var closed = false
    private val luma = ByteBuffer.wrap(ByteArray(stride * size) { -1 }).also { buffer ->
        if (text != null) {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
            for (y in 0 until size) for (x in 0 until size) if (matrix[x, y]) buffer.put(y * stride + x, 0)
        }
    }
    private val plane = object : ImageProxy.PlaneProxy {
        override fun getRowStride() = stride
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = luma
    }
    override fun close() { closed = true }
    override fun getCropRect() = Rect(0, 0, size, size)
    override fun setCropRect(rect: Rect?) {}
    override fun getFormat() = 35
    override fun getHeight() = size
    override fun getWidth() = size
    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(plane)
    override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
    override fun getImage(): Image? = null
}

@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class QrScannerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aFrameWithATvCodeIsReadOnceAndTheCodeGoesToTheSignInApproval() {
        val delivered = AtomicBoolean(false)
        val results = mutableListOf<Any?>()
        val error: MutableState<Any?> = mutableStateOf(null)
        val analyzer = QrFrameAnalyzer(delivered, BarcodeScanner.getClient(), { results.add(it) }, error)

        val blank = QrFrame(null)
        analyzer.analyze(blank)
        assertTrue(blank.closed)
        assertTrue(results.isEmpty())

        val link = "https://tv-activation.example/activate?code=ab3cd4&device=tv"
        val frame = QrFrame(link)
        analyzer.analyze(frame)
        assertEquals(listOf<Any?>(link), results)
        assertTrue(frame.closed)
        // Once a code is handed on, later frames are closed unread.
        val next = QrFrame(link)
        analyzer.analyze(next)
        assertEquals(1, results.size)
        assertTrue(next.closed)
        assertNull(error.value)

        val info = ScannedMediaInfo.parse(link)
        assertEquals(ScannedMediaInfo.TvCode("AB3CD4"), info)
        // The code goes to the phone's approval of the TV; the stand-in refuses every licence.
        val client = RayApiClient(RayStore(app))
        assertEquals("Confirm your Ray sign-in by email before approving another device.", runBlocking { handOnScannedCode(client, info!!) })
        val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, null)
        client.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        assertEquals("Ray could not confirm this account.", runBlocking { handOnScannedCode(client, info!!) })
    }

    @Test
    fun aTvsSourceOfferIsReadAndOtherTextIsNot() {
        val offer = HandoffPayload("handoff-1", "K7P2QX", "secret", "2026-12-15T15:00:00Z", "dHYta2V5", ByteArray(0)).toJson()
        assertEquals(ScannedMediaInfo.SourceHandoff("handoff-1", "K7P2QX", "dHYta2V5", "2026-12-15T15:00:00Z"), ScannedMediaInfo.parse(offer))
        assertNull(ScannedMediaInfo.parse("https://example.org/activate?code=AB3CD4"))
        assertNull(ScannedMediaInfo.parse("{\"protocol_version\":2}"))
    }

    @Test
    fun refusingTheCameraShowsWhyItIsNeeded() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent { QrScannerScreen({}, {}) }
        idle()
        val request = shadowOf(controller.get()).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        val until = System.currentTimeMillis() + 5_000
        while ("Camera access is needed to scan the secure TV code." !in texts(controller.get()) && System.currentTimeMillis() < until) idle()
        assertTrue(texts(controller.get()).toString(), "Camera access is needed to scan the secure TV code." in texts(controller.get()))
        controller.destroy()
    }

    private fun idle() {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
    }

    private fun texts(activity: ComponentActivity): List<String> {
        fun root(view: View): ViewRootForTest? = when (view) {
            is ViewRootForTest -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
            else -> null
        }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val owner = root(activity.window.decorView)!!.also { it.measureAndLayoutForTest() }.semanticsOwner
        return all(owner.unmergedRootSemanticsNode).flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }
    }
}
