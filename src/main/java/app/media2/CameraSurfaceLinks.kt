package app.media2

import android.graphics.Matrix
import android.util.Size
import android.view.Surface
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.impl.DeferrableSurface
import com.google.common.util.concurrent.ListenableFuture

/**
 * CameraX keeps its surface output (SurfaceOutputImpl) and an edge's settable surface package
 * private; SurfaceConsumerLinker's camera kind (CameraX's own output link, merged there by R8)
 * reaches them by reflection.
 */
internal object CameraSurfaceLinks {
    private val outputClass = Class.forName("androidx.camera.core.processing.SurfaceOutputImpl")

    fun newOutput(surface: Surface, targets: Int, format: Int, size: Size, first: SurfaceOutput.CameraInputInfo, second: SurfaceOutput.CameraInputInfo?, transform: Matrix): Any =
        outputClass.getDeclaredConstructor(
            Surface::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Size::class.java,
            SurfaceOutput.CameraInputInfo::class.java, SurfaceOutput.CameraInputInfo::class.java, Matrix::class.java,
        ).apply { isAccessible = true }.newInstance(surface, targets, format, size, first, second, transform)

    @Suppress("UNCHECKED_CAST")
    fun closeFuture(output: Any): ListenableFuture<Void> =
        outputClass.getMethod("getCloseFuture").apply { isAccessible = true }.invoke(output) as ListenableFuture<Void>

    fun setConsumer(surface: DeferrableSurface, output: Any) {
        surface.javaClass.getMethod("setConsumer", outputClass).apply { isAccessible = true }.invoke(surface, output)
    }
}
