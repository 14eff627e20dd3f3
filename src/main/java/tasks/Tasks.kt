package tasks

import app.media.DispatchAction
import app.media2.ApiException
import app.media2.ImportLock
import app.media2.ImportPlan
import app.media2.ImportResult
import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.applyPlan
import app.media2.markSourceFailed
import app.media2.reimportSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Kind 14: frees a settings-writer slot whose request was not queued (the first commit's
 * DispatchAction kind 14). Kind 7: releases an import lock.
 */
class Actions(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Unit {
    override fun invoke() {
        if (kind == 14) {
            DispatchAction(14, first, second).invoke()
        } else {
            (second as ImportLock).handle.release()
        }
    }
}

/** Kind 3: stores an import plan. Kind 5: refreshes one source in the background. */
class Tasks(private val first: Any?, private val second: Any?, @Suppress("UNUSED_PARAMETER") continuation: Any?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 3) {
            (first as RayApiClient).applyPlan(second as ImportPlan)
        } else {
            val store = first as RayStore
            val sourceId = second as String
            // A refresh that fails leaves its message on the source, which the Sources section offers to retry.
            val result = try {
                RayApiClient(store).reimportSource(store.currentAccount(), sourceId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ImportResult(false, (e as? ApiException)?.userMessage ?: "Ray could not refresh this source. Retry.", emptyList())
            }
            (result as? ImportResult)?.takeUnless { it.success }?.let { store.markSourceFailed(sourceId, it.message) }
        }
    }
}
