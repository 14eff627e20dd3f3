package app.media2

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.DisposableEffectScope
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.atomic.AtomicBoolean
import androidx.compose.runtime.MutableState

internal class CameraStartTask(host: DisposableEffectScope, private val cameraProviderFuture: ListenableFuture<*>, private val context: Context, private val lifecycleOwner: LifecycleOwner, private val previewView: PreviewView, private val startedFlag: AtomicBoolean, private val errorCallback: pf.a_2, private val executor: Function1<Any?, Any?>, private val errorState: MutableState<Any?>) : Runnable {
    override fun run() {
        // Any exception in these steps, including from cameraProviderFuture, ends with the fixed
        // errorState message. errorCallback is only handed to CaptureTask and is never called
        // here.
        runCatching {
            val provider = cameraProviderFuture.get() as ProcessCameraProvider
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)

            val strategy = y.a0_2(0).V
            strategy.p(a0.d1_2.V, 0)
            val config = a0.d1_2(a0.w1_2.g(strategy))
            a0.g1_2.I(config)
            val selector = y.d0_2(config)
            selector.setAnalyzer(ContextCompat.getMainExecutor(context), CaptureTask(startedFlag, errorCallback, executor, errorState))

            provider.unbindAll()
            provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, selector)
        }.onFailure {
            errorState.setValue("The camera couldn’t start on this device.")
        }
    }
}
