/*
 * Runs once the camera provider future is ready: it builds a preview shown in the given view and
 * an image analysis use case whose frames go to a CaptureTask on the main thread, then binds both
 * to the back camera under the lifecycle owner. Any failure in these steps sets a message in
 * errorState instead of throwing out of run.
 */
package app.media2

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.impl.ImageOutputConfig
import com.google.mlkit.vision.barcode.BarcodeScanner
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.DisposableEffectScope
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.atomic.AtomicBoolean
import androidx.compose.runtime.MutableState

internal class CameraStartTask(host: DisposableEffectScope, private val cameraProviderFuture: ListenableFuture<*>, private val context: Context, private val lifecycleOwner: LifecycleOwner, private val previewView: PreviewView, private val startedFlag: AtomicBoolean, private val errorCallback: BarcodeScanner, private val executor: Function1<Any?, Any?>, private val errorState: MutableState<Any?>) : Runnable {
    override fun run() {
        runCatching {
            // If the future itself failed, get throws, and runCatching turns that into the error
            // message below.
            val provider = cameraProviderFuture.get() as ProcessCameraProvider
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)

            val strategy = ImageAnalysis.Builder()
            // Frames that arrive while the analyzer is busy are dropped, so analysis never works
            // through a queue of old frames.
            strategy.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            val config = strategy.useCaseConfig
            ImageOutputConfig.validateConfig(config)
            val selector = strategy.build()
            selector.setAnalyzer(ContextCompat.getMainExecutor(context), CaptureTask(startedFlag, errorCallback, executor, errorState))

            // Unbinding everything first means a repeated run replaces earlier bound use cases
            // instead of adding to them.
            provider.unbindAll()
            provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, selector)
        }.onFailure {
            errorState.value = ("The camera couldn’t start on this device.")
        }
    }
}
