package app.media2

// The names PurchaseEligibilityJob.kt's addEntries calls: the Studio queue's runner, its rows and
// the notice of the rows added (QueueActionLambda kind 0).

typealias EntryRepository = StudioQueueRunner
typealias Entry = StudioTvJob

fun EntryRepository.ensureReady() = ensureOwned()

val QueueState.entries: List<Entry> get() = jobs

fun EntryRepository.replaceEntries(entries: List<Entry>, expectedExecutionId: Long?) = publishItems(entries, expectedExecutionId)

/** A change of the queue's rows; kind 0 is the rows added, noticed as QueueActionLambda kind 0 words it. */
class EntryChange(val kind: Int, val entries: List<Entry>)

fun EntryRepository.notifyChange(change: EntryChange) =
    updateState { QueueActionLambda(change.kind, ArrayList(change.entries)).invoke(it) as QueueState }

/** The queue would pass its 1000 rows. */
class EntryLimitExceededException : IllegalStateException("Studio can hold up to 1000 videos. Remove a row before adding another.")
