package app.media2

import androidx.compose.runtime.snapshots.SnapshotStateMap

// Names SubtitleLoadJob.kt calls that no other file of the first commit holds, written from its
// calls. The job is SubtitleGenerationJob's sibling: its entries map each entry's stable key to
// the state of the request (workId) that now runs for it, as a SubtitleJobResult under that id.

/**
 * Puts [update] of [key]'s entry into [entries] while the entry is absent or still [workId]'s, so
 * a job replaced by a newer request for the same key leaves the newer one's entry alone.
 */
fun updateSubtitleEntry(
    entries: SnapshotStateMap<String, SubtitleJobResult>,
    key: String,
    workId: String,
    update: (SubtitleJobResult?) -> SubtitleJobResult,
) {
    val current = entries[key]
    if (current == null || current.jobId == workId) entries[key] = update(current)
}

/**
 * A running job's [progress] goes into its entry, while the account it started for ([accountKey])
 * is still the signed-in one (as SubtitleGenerationJob counts its progress).
 */
fun AccountStore.reportProgress(
    accountKey: String,
    key: String,
    workId: String,
    entries: SnapshotStateMap<String, SubtitleJobResult>,
    progress: SubtitleJobResult,
) {
    if (currentAccountKey() == accountKey) updateSubtitleEntry(entries, key, workId) { progress.copy(jobId = workId) }
}

/**
 * An entry's end (R8 kinds of one class): kind 0, the finished job's cues ([ready]: the audio track
 * was still the one the job started with, else the entry is stopped); kind 2, [workId]'s failure.
 */
class SubtitleEntryUpdate private constructor(
    private val kind: Int,
    private val result: CloudSubtitleResult?,
    private val ready: Boolean,
    private val workId: String?,
) : (SubtitleJobResult?) -> SubtitleJobResult {

    internal constructor(result: CloudSubtitleResult, ready: Boolean, kind: Int) : this(kind, result, ready, null)

    // The failure and whether audio was asked for are passed as the first commit passes them; the
    // job's status story carries the failure's message.
    @Suppress("UNUSED_PARAMETER")
    constructor(workId: String, error: Throwable, requested: Boolean, kind: Int) : this(kind, null, false, workId)

    override fun invoke(entry: SubtitleJobResult?): SubtitleJobResult = when (kind) {
        0 -> {
            val done = result!!
            SubtitleJobResult(
                entry?.jobId ?: done.jobId, if (ready) ProgressStatus.Complete else ProgressStatus.Cancelled, "cloud",
                if (ready) 100 else entry?.progressPct ?: 0, if (ready) done.segments else emptyList(),
            )
        }
        else -> SubtitleJobResult(workId!!, ProgressStatus.Failed, "cloud", 0, emptyList())
    }
}

typealias ResultEntryUpdate = SubtitleEntryUpdate
typealias ErrorEntryUpdate = SubtitleEntryUpdate
