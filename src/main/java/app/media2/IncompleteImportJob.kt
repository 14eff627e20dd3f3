/*
 * Records an import section that ended with a failure, while holding the shared mutex, by updating
 * the JSON progress state kept in a Ref. For a PlayerStateException, the state is copied, the
 * section's saved count is moved into a retained_saved_counts object, and the section's own entry
 * is removed. An event is then logged, a resume message is reported, the holder is reassigned and
 * progress is saved. The lock is released in a finally block even if any step throws.
 */
package app.media2

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject

internal class IncompleteImportJob(
    private val lock: Mutex,
    private val holder: Ref.ObjectRef<JSONObject>,
    private val store: SubtitleRepository2,
    private val sourceId: String,
    private val key: String?,
    private val source: FeedState,
    private val account: RayActivationSession?,
    private val counts: Map<String, Any?>,
) {
    internal suspend fun invoke(
        authStore: AuthStore,
        failure: Exception,
    ) {
        lock.lock()
        try {
            var state = holder.element
            if (failure is PlayerStateException) {
                // Copying through a string round trip keeps these edits off the object still in
                // the holder until it is reassigned below.
                val retained = JSONObject(state.toString())
                // key!! throws if key is null. A negative stored count is floored at 0.
                val before = store.androidStore.countSavedItems(sourceId, key!!, authStore.section).coerceAtLeast(0)
                val retainedCounts =
                    retained.optJSONObject("retained_saved_counts")
                        ?: JSONObject().also { retained.put("retained_saved_counts", it) }
                // Keeps the larger of the two counts. If the state says 12 and the store says 15,
                // then 15 is retained.
                retainedCounts.put(authStore.id, maxOf(ImportCounts.savedCount(retained, authStore), before))
                retained.remove(authStore.id)
                state = retained
            }
            RayLog.event(
                "Stalker import section incomplete",
                buildMap<String, Any?> {
                    put("section", authStore.section)
                    put("items_saved", ImportCounts.savedCount(state, authStore))
                    put("failure_type", failure::class.java.simpleName)
                    (failure as? HttpStatusException)?.let { put("provider.http_status", it.statusCode) }
                },
            )
            reportStatus(
                holder = holder,
                sourceId = sourceId,
                source = source,
                store = store,
                account = account,
                key = key,
                message = "Import incomplete • ${countItems(state)} items saved. Refresh this source to resume.",
                state = state,
            )
            // The holder is reassigned only after reporting, so saveProgress writes the adjusted
            // state.
            holder.element = state
            saveProgress(store, counts, holder)
        } finally {
            lock.unlock()
        }
    }
}
