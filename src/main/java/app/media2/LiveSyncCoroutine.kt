/*
 * Runs one sync pass for a WAV writer session. For a non-live source, two catalog sync tasks are
 * run together and nothing else happens. For a live source, the session's start position is set
 * and the IO job is run under the given scope.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope

class LiveSyncCoroutine(
    val isLive: Boolean,
    val track: AudioTrackSelection?,
    val scope: () -> Any?,
    val session: WavAudioWriter,
    val offsetMs: Long?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The two tasks differ only in their last argument, 0 or 1.
        if (!isLive) {
            TaskRunner.runBoth(
                CatalogSyncTask(scope, session, offsetMs, track, null, 0),
                CatalogSyncTask(scope, session, offsetMs, track, null, 1),
            )
            return
        }
        // The start position is only looked up when no track is given.
        val initialPosition: Long? =
            if (track != null) null else AudioDecoder.runJob(scope)
        // A period is opened and closed here only when the session timeline is disabled. Otherwise
        // only its start is updated.
        val autoClosePeriod = !session.timeline.enabled
        if (autoClosePeriod) {
            session.startPeriod(initialPosition, null)
        } else {
            session.updateStart(initialPosition)
        }
        try {
            AudioDecoder.withIoContext(
                scope,
                androidx.lifecycle.k_2(session, track, null, 17),
            )
        } finally {
            // Because this runs in finally, a period opened above is ended even when the IO job
            // throws or is cancelled.
            if (autoClosePeriod) {
                session.endPeriod()
            }
        }
    }
}
