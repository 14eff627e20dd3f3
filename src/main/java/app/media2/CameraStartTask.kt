package app.media2

import android.content.Context
import androidx.camera.view.PreviewView
import java.util.concurrent.atomic.AtomicBoolean

internal class CameraStartTask(host: r2.i0_2, private val cameraProviderFuture: e0.b_2, private val context: Context, private val lifecycleOwner: androidx.lifecycle.z_2, private val previewView: PreviewView, private val startedFlag: AtomicBoolean, private val errorCallback: pf.a_2, private val executor: vi.c_2, private val errorState: r2.b1_2) : Runnable {
    override fun run() {
        // Any exception in these steps, including from cameraProviderFuture, ends with the fixed
        // errorState message. errorCallback is only handed to CaptureTask and is never called
        // here.
        runCatching {
            val provider = cameraProviderFuture.get() as o0.g_2
            val preview = y.a0_2(1).a()
            preview.D(previewView.surfaceProvider)

            val strategy = y.a0_2(0).V
            strategy.p(a0.d1_2.V, 0)
            val config = a0.d1_2(a0.w1_2.g(strategy))
            a0.g1_2.I(config)
            val selector = y.d0_2(config)
            selector.E(o5.b_2.c(context), CaptureTask(startedFlag, errorCallback, executor, errorState))

            provider.f()
            provider.c(lifecycleOwner, y.o_2.c, preview, selector)
        }.onFailure {
            errorState.setValue("The camera couldn’t start on this device.")
        }
    }
}
