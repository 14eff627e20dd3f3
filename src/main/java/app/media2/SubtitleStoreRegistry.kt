/*
 * Keeps subtitle stores for the whole process, grouped by domain, and runs their refreshes on a
 * supervised IO coroutine scope. While a store id's refresh job is active, refresh starts no
 * second job and records the id in pendingRefreshes; listForDomain returns a snapshot list.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object SubtitleStoreRegistry {

    @JvmField
    val scope: CoroutineScope

    @JvmField
    val storesByDomain: ConcurrentHashMap<String, ConcurrentHashMap<*, *>>

    @JvmField
    val refreshJobs: LinkedHashMap<String?, Job>

    @JvmField
    val pendingRefreshes: LinkedHashSet<String>

    init {
        val context =
            SupervisorJob() + Dispatchers.IO
        scope = CoroutineScope(context)
        storesByDomain = ConcurrentHashMap()
        refreshJobs = LinkedHashMap()
        pendingRefreshes = LinkedHashSet()
    }

    @JvmStatic
    fun listForDomain(domain: String): List<Any?> {
        // An unknown domain yields an empty list, and a known one yields a copy of its values.
        val source = storesByDomain[domain]
        return if (source != null) {
            source.values.toList()
        } else {
            emptyList()
        }
    }

    @Synchronized
    fun refresh(store: SessionStore) {
        val key = store.id
        val existing = refreshJobs[key]
        if (existing != null && existing.isActive) {
            // A refresh is already running; remember to run it again.
            pendingRefreshes.add(key!!)
        } else {
            // The job starts lazily and is stored in refreshJobs before start, so it is registered
            // before its block runs.
            val job = scope.launch(start = CoroutineStart.LAZY, block = StoreRefreshLambda(store, key, null, 2))
            refreshJobs[key] = job
            job.start()
        }
    }
}
