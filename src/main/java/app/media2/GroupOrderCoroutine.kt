/*
 * Saves a channel group's order and helps load its pages. Invoking it as a suspend
 * (CoroutineScope) -> Unit runs saveGroupOrder, which turns save failures into a user message and
 * clears loadingState on every outcome. fetchGroupChannels starts several page requests
 * concurrently, and runGroupOrderStep hands one GroupOrderStep to an OrderRunner.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

class GroupOrderCoroutine(
    private val mode: TrackRepositoryMode,
    private val label: String,
    private val index: Int,
    private val request: RayChannelGroupRequest,
    private val onError: MutableState<in String?>,
    private val loadingState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    /** Launched by ChannelGroupLoader: saves the group's place. */
    override suspend fun invoke(scope: CoroutineScope) = saveGroupOrder()

    suspend fun runGroupOrderStep(
        page: Int,
        runner: OrderRunner,
        source: OrderSource,
        pageRef: Ref.ObjectRef<PageCheckpoint>,
        sink: PageSink,
        observer: PageObserver,
    ): Any? = runner.execute(GroupOrderStep(source, pageRef, sink, page, observer))

    suspend fun saveGroupOrder() {
        try {
            mode.updateGroupSidecar(label, index, request)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure only sets this message, and the exception itself is dropped.
            onError.value = "Group order couldn’t be saved. Try again."
        } finally {
            loadingState.value = false
        }
    }

    suspend fun fetchGroupChannels(
        scope: CoroutineScope,
        pageRef: Ref.ObjectRef<PageCheckpoint>,
        callback: suspend (Int) -> Pair<Any?, Any?>,
    ): List<Pair<Any?, Any?>> {
        // index is the page count here: with nextPage 3 and index 2, pages 3 and 4 are requested,
        // and an index of 0 or less gives an empty list.
        val page = pageRef.element.nextPage
        // Starts all pages at once, then awaits them in order
        return (page until page + index).map {
            // A throwing callback rethrows from its await().
            scope.async { callback(it) }
        }.map { it.await() }
    }

}
