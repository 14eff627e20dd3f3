package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

private suspend fun addEntries(
    repository: EntryRepository,
    entries: ArrayList<Entry>,
) {
    // Holding the mutex across read, check and replace stops concurrent adds from both passing the
    // limit.
    repository.mutex.withLock {
        repository.ensureReady()
        // The stored list holds at most 1000 entries.
        if (entries.size > 1000) {
            throw EntryLimitExceededException()
        }
        val current = repository.state.value.entries
        val knownIds = current.mapTo(LinkedHashSet()) { it.id }
        // LinkedHashSet.add returns false for ids already stored or repeated earlier in this
        // batch, so only the first occurrence is kept.
        val added = entries.filter { knownIds.add(it.id) }
        // The limit applies to the merged list. For example, 990 stored plus 20 new ids is
        // rejected, and nothing is written.
        if (current.size + added.size > 1000) {
            throw EntryLimitExceededException()
        }
        repository.replaceEntries(current + added, null)
        repository.notifyChange(EntryChange(0, added))
    }
}

/**
 * StudioStateAction's adding of the picked rows (its mode 2 launches it on the runner): addEntries
 * with the new jobs.
 */
class PurchaseEligibilityJob(
    private val runner: StudioQueueRunner,
    private val jobs: List<StudioTvJob>,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = addEntries(runner, ArrayList(jobs))
}
