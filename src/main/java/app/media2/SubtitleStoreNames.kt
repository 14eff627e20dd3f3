package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import java.util.concurrent.ConcurrentHashMap

/**
 * The key SubtitleStoreRegistry.refresh runs a store's refresh under, and the domain it keeps the
 * store's values by: the signed-in account's storage key ("device-local" signed out).
 */
val SessionStore.id: String get() = currentKey()

/**
 * The refresh SubtitleStoreRegistry.refresh launches (kind 2 of an R8 lambda; no file makes another
 * kind). Its body is in no file; it does what the registry says of it: the store's account
 * deletions under way go into the registry's map for the key (what listForDomain reads, and
 * nothing else writes), then its job leaves refreshJobs and, when a refresh was asked for while
 * it ran, the refresh runs again.
 */
class StoreRefreshLambda(
    private val store: SessionStore,
    private val key: String?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("unused") private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            if (key != null) {
                val values = ConcurrentHashMap<String, RayAccountDeletionBinding>()
                for (binding in store.deletionBindings()) values[binding.key] = binding
                SubtitleStoreRegistry.storesByDomain[key] = values
            }
        } finally {
            synchronized(SubtitleStoreRegistry) {
                SubtitleStoreRegistry.refreshJobs.remove(key)
                if (SubtitleStoreRegistry.pendingRefreshes.remove(key)) SubtitleStoreRegistry.refresh(store)
            }
        }
    }
}
