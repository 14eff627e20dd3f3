package app.media2

import androidx.compose.runtime.snapshots.SnapshotStateList

// Names SubtitleLoadJob.kt calls that no other file of the first commit holds, written from its
// calls and from those of its maker, SubtitleTrackSelectAction (out), which launches it for an
// additional subtitle track (its AdditionalSubtitleRequest, the same 20 slots) with the player's list
// of additional tracks as the job's entries.

/**
 * An additional subtitle track of the player, as SubtitleTrackSelectAction keeps it: its stable
 * [id], the language, the cloud job of the request ([requestId]) that now runs for it, with its
 * message, whether it can be chosen, and the audio track and account the request was made with.
 */
data class AdditionalTrack(
    val id: String,
    val targetCode: String,
    val job: SubtitleJobResult?,
    val message: String?,
    val enabled: Boolean,
    val requestId: String,
    val audioTrackId: String?,
    val accountKey: String?,
)

/**
 * Replaces the entry of [tracks] whose id is [key] with [update] of it, while the entry is still
 * [workId]'s request: a job replaced by a newer request for the same track changes nothing.
 */
fun updateSubtitleEntry(
    tracks: SnapshotStateList<AdditionalTrack>,
    key: String,
    workId: String,
    update: (AdditionalTrack) -> AdditionalTrack,
) {
    val index = tracks.indexOfFirst { it.id == key }
    if (index >= 0 && tracks[index].requestId == workId) tracks[index] = update(tracks[index])
}

/**
 * A running job's [progress] goes into its track's entry, while the account it started for
 * ([accountKey]) is still the signed-in one (as SubtitleGenerationJob counts its progress).
 */
fun AccountStore.reportProgress(
    accountKey: String,
    key: String,
    workId: String,
    tracks: SnapshotStateList<AdditionalTrack>,
    progress: SubtitleJobResult,
) {
    if (currentAccountKey() == accountKey) updateSubtitleEntry(tracks, key, workId) { it.copy(job = progress.copy(jobId = workId)) }
}

/**
 * A track's end (R8 kinds of one class): kind 0, the finished job's cues, the track enabled once
 * more ([ready]: the audio track was still the one the job started with, else it is stopped with no
 * cues); kind 2, [workId]'s failure with its message.
 */
class SubtitleEntryUpdate private constructor(
    private val kind: Int,
    private val result: CloudSubtitleResult?,
    private val ready: Boolean,
    private val workId: String?,
    private val error: Throwable?,
) : (AdditionalTrack) -> AdditionalTrack {

    internal constructor(result: CloudSubtitleResult, ready: Boolean, kind: Int) : this(kind, result, ready, null, null)

    constructor(workId: String, error: Throwable, requested: Boolean, kind: Int) : this(kind, null, requested, workId, error)

    override fun invoke(track: AdditionalTrack): AdditionalTrack = when (kind) {
        0 -> {
            val done = result!!
            track.copy(
                job = SubtitleJobResult(
                    track.requestId, if (ready) ProgressStatus.Complete else ProgressStatus.Cancelled, "cloud",
                    if (ready) 100 else track.job?.progressPct ?: 0, if (ready) done.segments else emptyList(),
                ),
                message = null,
                enabled = true,
            )
        }
        // [ready] holds whether audio was asked for, as errorMessage reads it.
        else -> track.copy(
            job = SubtitleJobResult(workId!!, ProgressStatus.Failed, "cloud", 0, emptyList()),
            message = errorMessage(error!!, ready),
            enabled = true,
        )
    }
}

typealias ResultEntryUpdate = SubtitleEntryUpdate
typealias ErrorEntryUpdate = SubtitleEntryUpdate
