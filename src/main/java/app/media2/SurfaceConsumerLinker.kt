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
import kotlinx.coroutines.launch

/**
 * Each method casts the fields to its own constructor's types, so only a from the first
 * constructor and apply from the second can run.
 */
class SurfaceConsumerLinker : ProductDetailsResponseListener, AsyncFunction<Any?, Any?> {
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

    constructor(node: j0.l_2, output: j0.k_2, index: Int, firstSpec: y.g_2, secondSpec: y.g_2) {
        owner = node
        pending = output
        this.index = index
        // The specs are stored crosswise (first in sources, second in extras); apply reads them
        // back the same way.
        sources = firstSpec
        extras = secondSpec
    }

    override fun onProductDetailsResponse(result: BillingResult, debugMeta: QueryProductDetailsResult) {
        val state = owner as SearchState
        val items = pending as List<*>
        val itemMap = extras as LinkedHashMap<*, *>
        val sourceList = sources as List<*>
        state.scope.launch(block = androidx.lifecycle.p0_2(items, debugMeta, result, index, itemMap, sourceList, state, null))
    }

    override fun apply(value: Any?): ListenableFuture<Any?> {
        val node = owner as j0.l_2
        val output = pending as j0.k_2
        val firstSpec = sources as y.g_2
        val secondSpec = extras as y.g_2
        val surface = value as Surface

        try {
            output.d()
        } catch (e: a0.u0_2) {
            // If output.d() throws a0.u0_2, it is handed back through e0.l_2 and the surface is
            // not linked.
            return Futures.immediateFailedFuture(e)
        }
        val size = node.g.a
        var linked = j0.m_2(surface, index, size, firstSpec, secondSpec)
        val listener = j0.h_2(output, 0)
        linked.d0.V.a(listener, CameraXExecutors.mainThreadExecutor())
        // Checked before the assignment below, so a second link fails here and keeps the first.
        Preconditions.checkState(output.r == null, "Consumer can only be linked once.")
        output.r = linked
        return Futures.immediateFuture(linked)
    }
}
