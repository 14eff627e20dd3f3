@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compat

import androidx.camera.core.CameraSelector
import androidx.camera.core.Logger
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraInternal
import androidx.camera.view.PreviewView
import androidx.camera.view.SurfaceNotInUseFace
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import app.media2.hiddenCall
import app.media2.hiddenField
import java.util.concurrent.atomic.AtomicReference

/** Reading: p7.e_2, a role of TaggedHandler's whose members the file never calls; only the name stands. */
interface TaggedRole

/** Reading: a0.f2_2, a role told only by its one member m, which hands back the held [HeldValue]. */
interface HeldValueSource {
    fun m(): HeldValue
}

/**
 * Reading: r2.v_2 (compose runtime's package, but no runtime class of 1.9.4 has an onInactive role), told only
 * by onInactive's cast of the target; nothing further is called on it.
 */
interface InactiveTarget

/** Reading: a0.q0_2, the value a [HeldValueSource] hands back; the file only casts to it. */
interface HeldValue

/**
 * Reading: w0.s_2, the shrinker's two-value runnable; TaggedHandler makes kind 20, PreviewView's surface
 * request re-posted to the main thread, so running it hands the request back to the provider.
 */
class RequestRunnable(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        (first as Preview.SurfaceProvider).onSurfaceRequested(second as SurfaceRequest)
    }
}

/**
 * Reading: a0.x0_2, the shrinker's three-value listener, with the two kinds PreviewView's surface provider
 * makes: 17 (provider, camera, request) applies new transformation info to the view, 18 (provider, stream
 * state observer, camera) lets go of the observer once the surface is no longer in use. PreviewView's
 * transform, rotation flag and redraw steps and the observer's updates are camera-view's package-private
 * members, reached by name.
 */
class SurfaceListener(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
) : SurfaceRequest.TransformationInfoListener, SurfaceNotInUseFace {

    override fun onTransformationInfoUpdate(transformationInfo: SurfaceRequest.TransformationInfo) {
        val view = (first as TaggedHandler).target as PreviewView
        val camera = second as CameraInternal
        val request = third as SurfaceRequest
        Logger.d("PreviewView", "Preview transformation info updated. $transformationInfo")
        val isFrontCamera = camera.cameraInfoInternal.lensFacing == CameraSelector.LENS_FACING_FRONT
        val transform = hiddenField(view, "mPreviewTransform")
        hiddenCall(transform!!.javaClass, transform, "setTransformationInfo", transformationInfo, request.resolution, isFrontCamera)
        val implementation = hiddenField(view, "mImplementation")
        view.javaClass.getDeclaredField("mUseDisplayRotation").apply { isAccessible = true }.setBoolean(
            view,
            transformationInfo.targetRotation == -1 ||
                (implementation != null && Class.forName("androidx.camera.view.SurfaceViewImplementation").isInstance(implementation)),
        )
        hiddenCall(PreviewView::class.java, view, "updateDisplayRotationIfNeeded")
        hiddenCall(PreviewView::class.java, view, "redrawPreview")
    }

    override fun onSurfaceNotInUse() {
        val view = (first as TaggedHandler).target as PreviewView
        val observer = second!!
        val camera = third as CameraInternal
        @Suppress("UNCHECKED_CAST")
        val active = hiddenField(view, "mActiveStreamStateObserver") as AtomicReference<Any?>
        // Without a newer observer (another surface request) the stream goes back to IDLE.
        if (active.compareAndSet(observer, null)) {
            hiddenCall(observer.javaClass, observer, "updatePreviewStreamState", PreviewView.StreamState.IDLE)
        }
        hiddenCall(observer.javaClass, observer, "clear")
        @Suppress("UNCHECKED_CAST")
        camera.cameraState.removeObserver(observer as androidx.camera.core.impl.Observable.Observer<in CameraInternal.State>)
    }
}

/** Reading: k7.u_2, the shrinker's holder whose field V holds the task completion source OnSuccess acts on. */
class CompletionHolder(@JvmField val V: Any?)

/**
 * Reading: o2.w4, the shrinker's lambda holder LazyListState's prefetch hands to the premeasure, with the
 * item's index and the last measure result; it runs foundation's own premeasure lambda (private, by name)
 * for them, with no prefetch-finished callback, as the first commit's scope passes none.
 */
class PrefetchFinished(@JvmField val index: Int, @JvmField val result: Any?) : (LazyLayoutPrefetchState.PrefetchResultScope) -> Unit {
    override fun invoke(scope: LazyLayoutPrefetchState.PrefetchResultScope) {
        hiddenCall(
            Class.forName("androidx.compose.foundation.lazy.LazyListState\$prefetchScope\$1"), null,
            "schedulePrefetch\$lambda\$2", null, index, result, scope,
        )
    }
}
