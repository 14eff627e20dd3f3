@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "RestrictedApi")

package camera.view

import android.content.Context
import androidx.camera.core.CameraX
import androidx.camera.lifecycle.ProcessCameraProvider

// camera-lifecycle's process camera provider as CameraInitAction kind 0 (getInstance's transform)
// fills it: the served 1.5 keeps the runtime and the context in its private
// LifecycleCameraProviderImpl, and the single instance in a private static; they are read and set
// here as the library sets them.

typealias CameraProvider = ProcessCameraProvider

/** The process-wide provider (ProcessCameraProvider's sAppInstance). */
val ProcessCameraProvider.Companion.instance: ProcessCameraProvider
    get() = ProcessCameraProvider::class.java.getDeclaredField("sAppInstance")
        .apply { isAccessible = true }.get(null) as ProcessCameraProvider

private fun ProcessCameraProvider.impl(): Any =
    ProcessCameraProvider::class.java.getDeclaredField("lifecycleCameraProvider")
        .apply { isAccessible = true }.get(this)!!

/** The CameraX runtime the provider binds through. */
var ProcessCameraProvider.cameraRuntime: CameraX
    get() = impl().javaClass.getDeclaredField("cameraX").apply { isAccessible = true }.get(impl()) as CameraX
    set(value) {
        impl().javaClass.getDeclaredField("cameraX").apply { isAccessible = true }.set(impl(), value)
    }

/** The application context the provider keeps. */
var ProcessCameraProvider.context: Context
    get() = impl().javaClass.getDeclaredField("context").apply { isAccessible = true }.get(impl()) as Context
    set(value) {
        impl().javaClass.getDeclaredField("context").apply { isAccessible = true }.set(impl(), value)
    }
