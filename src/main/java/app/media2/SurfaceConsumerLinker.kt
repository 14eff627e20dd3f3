/*
 * Serves two unrelated callbacks through one class: a billing product-details listener and a
 * camera surface async function. Each constructor fills the same five fields with a different set
 * of objects. Each callback casts the fields back to its own types, so it works only on an
 * instance built by the matching constructor. The billing path launches a coroutine on the search
 * state's scope, while the camera path links a surface output to a deferrable surface and returns
 * it as a future.
 */
package app.media2

import androidx.core.util.Preconditions
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.Futures
import com.google.common.util.concurrent.ListenableFuture
import androidx.camera.core.impl.utils.futures.AsyncFunction
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import android.view.Surface
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.processing.SurfaceEdge
import kotlinx.coroutines.launch

class SurfaceConsumerLinker : ProductDetailsResponseListener, AsyncFunction<Any?, Any?> {
    /**
     * What each field holds depends on which constructor built the instance.
     */
    val owner: Any?
    val pending: Any?
    val index: Int
    val extras: Any?
    val sources: Any?

    constructor(state: SearchState, items: List<*>, index: Int, itemMap: LinkedHashMap<*, *>, sourceList: List<*>) {
        owner = state
        pending = items
        this.index = index
        extras = itemMap
        sources = sourceList
    }

    /**
     * In this form, the first camera input info goes into sources and the optional second one into
     * extras, the reverse of the first constructor's order.
     */
    constructor(node: SurfaceEdge, output: DeferrableSurface, index: Int, firstSpec: SurfaceOutput.CameraInputInfo, secondSpec: SurfaceOutput.CameraInputInfo?) {
        owner = node
        pending = output
        this.index = index
        sources = firstSpec
        extras = secondSpec
    }

    override fun onProductDetailsResponse(result: BillingResult, debugMeta: QueryProductDetailsResult) {
        val state = owner as SearchState
        val items = pending as List<*>
        val itemMap = extras as LinkedHashMap<*, *>
        val sourceList = sources as List<*>
        // All the response handling happens in the launched block, so this callback returns at
        // once.
        state.scope.launch(block = androidx.lifecycle.p0_2(items, debugMeta, result, index, itemMap, sourceList, state, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
    }

    /**
     * The input value must be a Surface.
     */
    override fun apply(value: Any?): ListenableFuture<Any?> {
        val node = owner as SurfaceEdge
        val output = pending as DeferrableSurface
        val firstSpec = sources as SurfaceOutput.CameraInputInfo
        val secondSpec = extras as SurfaceOutput.CameraInputInfo?
        val surface = value as Surface

        try {
            // The use count is raised before linking so the surface stays open while the output is
            // alive.
            output.incrementUseCount()
        } catch (e: DeferrableSurface.SurfaceClosedException) {
            // If incrementUseCount throws (the surface is closed), it is handed back and the surface is
            // not linked.
            return Futures.immediateFailedFuture(e)
        }
        val size = node.streamSpec.resolution
        var linked = CameraSurfaceLinks.newOutput(surface, node.targets, index, size, firstSpec, secondSpec, node.sensorToBufferTransform)
        // The listener decrements the use count when the linked output's close future completes,
        // balancing the increment above on the main thread.
        val listener = Runnable { output.decrementUseCount() }
        CameraSurfaceLinks.closeFuture(linked).addListener(listener, CameraXExecutors.mainThreadExecutor())
        // setConsumer checks that no consumer is linked yet, so a second link fails there and
        // keeps the first.
        CameraSurfaceLinks.setConsumer(output, linked)
        // The returned future is already complete and holds the linked output.
        return Futures.immediateFuture(linked)
    }
}
