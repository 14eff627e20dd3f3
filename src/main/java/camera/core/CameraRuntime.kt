@file:Suppress("RestrictedApi")

package camera.core

import androidx.camera.core.CameraX
import com.google.common.util.concurrent.ListenableFuture

/** CameraX's process-wide runtime, as camera/view's callbacks name it. */
typealias CameraRuntime = CameraX

/** The runtime's initialisation (CameraX.getInitializeFuture). */
val CameraRuntime.initFuture: ListenableFuture<Void>
    get() = initializeFuture
