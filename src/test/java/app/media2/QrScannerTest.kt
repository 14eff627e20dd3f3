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
import java.util.Base64
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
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
internal class QrFrame(text: String?, private val size: Int = 240, private val stride: Int = 256) : ImageProxy {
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
    // The camera's media image behind the proxy: the analyzer drops a frame without one.
    private val image = object : Image() {
        override fun getFormat() = 35
        override fun getWidth() = size
        override fun getHeight() = size
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes(): Array<Plane> = emptyArray()
        override fun close() {}
    }
    override fun getImage(): Image? = image
}

@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class QrScannerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val key = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32) { it.toByte() })

    @Test
    fun aFrameWithATvsSourceOfferIsReadOnceAndHandedOn() {
        val delivered = AtomicBoolean(false)
        val results = mutableListOf<Any?>()
        val error: MutableState<Any?> = mutableStateOf(null)
        val analyzer = CaptureTask(delivered, BarcodeScanner.getClient(), { code: Any? -> results.add(code) }, error)

        // A blank frame and another QR code (the TV's sign-in link) are read past.
        for (frame in listOf(QrFrame(null), QrFrame("https://tv-activation.example/activate?code=AB3CD4&device=tv"))) {
            analyzer.analyze(frame)
            assertTrue(frame.closed)
        }
        assertTrue(results.isEmpty())

        val offer = HandoffPayload("handoff-1", "k7p2qx", "secret", "2026-12-15T15:00:00Z", key, ByteArray(0)).toJson()
        val frame = QrFrame(offer)
        analyzer.analyze(frame)
        assertEquals(listOf<Any?>(RaySourceHandoffQR("handoff-1", "K7P2QX", key, "2026-12-15T15:00:00Z")), results)
        assertTrue(frame.closed)
        // Once an offer is handed on, later frames are closed unread.
        val next = QrFrame(offer)
        analyzer.analyze(next)
        assertEquals(1, results.size)
        assertTrue(next.closed)
        assertNull(error.value)
    }

    @Test
    fun anOfferWithAnotherVersionCodeOrKeyIsNotRead() {
        fun offer(version: Int = 1, code: String = "K7P2QX", tvKey: String = key) =
            JSONObject(HandoffPayload("handoff-1", code, "secret", "2026-12-15T15:00:00Z", tvKey, ByteArray(0)).toJson())
                .put("protocol_version", version).toString()
        assertEquals("K7P2QX", RaySourceHandoffQR.parse(offer())?.shortCode)
        assertNull(RaySourceHandoffQR.parse(offer(version = 2)))
        assertNull(RaySourceHandoffQR.parse(offer(code = "K7P2")))
        assertNull(RaySourceHandoffQR.parse(offer(tvKey = "dHYta2V5")))
    }

    @Test
    fun theScannerAsThePhoneOpensItShowsWhyTheCameraIsNeededWhenRefused() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent { ScanTvCodeScreen(RayApiClient(RayStore(controller.get())), {}) }
        idle()
        val request = shadowOf(controller.get()).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        var rounds = 0
        while ("Camera access is needed to scan the secure TV code." !in texts(controller.get()) && rounds++ < 250) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(texts(controller.get()).toString(), "Camera access is needed to scan the secure TV code." in texts(controller.get()))
        controller.destroy()
    }

    /** Shared with QrScannerCameraTest. */
    companion object {
        fun idle() {
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
        }

        fun texts(activity: ComponentActivity): List<String> {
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
}
