package app.media2

import android.graphics.Rect
import android.media.MediaCodec
import android.util.Size
import android.view.Surface
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.internal.compat.workaround.SurfaceSorter
import com.google.common.util.concurrent.ListenableFuture
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The orders SwitchComparator's own kinds take: camera outputs, decoders by score, sizes by closeness. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SwitchComparatorTest {
    private fun output(container: Class<*>): SessionConfig.OutputConfig {
        val surface = object : DeferrableSurface() {
            override fun provideSurface(): ListenableFuture<Surface> = Futures.immediateFuture(null)
        }
        surface.setContainerClass(container)
        return SessionConfig.OutputConfig.builder(surface).build()
    }

    @Test
    fun cameraOutputsPutThePreviewFirstAndTheEncoderLast() {
        // Kind 5, CameraX's surface order: Preview, then any other use case, then MediaCodec.
        val outputs = listOf(output(MediaCodec::class.java), output(ImageAnalysis::class.java), output(Preview::class.java))
        val sorted = outputs.sortedWith(SwitchComparator(5, SurfaceSorter()) as Comparator<SessionConfig.OutputConfig>)
        assertEquals(
            listOf(Preview::class.java, ImageAnalysis::class.java, MediaCodec::class.java),
            sorted.map { it.surface.containerClass },
        )
    }

    @Test
    fun decodersGoFromTheHighestScoreDown() {
        // Kind 8, media3's decoder order: its delegate is the (private) score provider.
        val providerType = Class.forName("androidx.media3.exoplayer.mediacodec.MediaCodecUtil\$ScoreProvider")
        val scores = mapOf("c2.soft" to 1, "c2.hw" to 5, "omx.hw" to 3)
        val provider = Proxy.newProxyInstance(providerType.classLoader, arrayOf(providerType)) { _, _, args -> scores[args[0]] }
        val sorted = scores.keys.sortedWith(SwitchComparator(8, provider) as Comparator<String>)
        assertEquals(listOf("c2.hw", "omx.hw", "c2.soft"), sorted)
    }

    @Test
    fun sizesGoByTheirDistanceFromTheTarget() {
        // The last kind: width and height differences from the target rectangle, summed.
        val sizes = listOf(Size(640, 480), Size(1920, 1080), Size(1280, 720))
        val sorted = sizes.sortedWith(SwitchComparator(10, Rect(0, 0, 1700, 950)) as Comparator<Size>)
        assertEquals(listOf(Size(1920, 1080), Size(1280, 720), Size(640, 480)), sorted)
    }
}
