/*
 * Tears down one playback session when its Compose effect is disposed: it cancels the captured
 * coroutine jobs, resets the optional subtitle pipeline, disposes the optional rewind controller,
 * detaches both listeners from the ExoPlayer, records the last position in the ResumeStore and
 * releases the player. The jobs, pipeline and controller are each read from their MutableState at
 * dispose time, so only what was set by then gets cleaned up.
 */
package app.media2;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.Collection;
import java.util.Map;

public final class PlayerDisposable implements androidx.compose.runtime.DisposableEffectResult {
	public final ExoPlayer player;
	public final MediaItem mediaItem;
	public final Map handles;
	public final ResumeStore resumeStore;
	public final PlaybackPositionTracker positionTracker;
	public final CinemaPlayerListener2 playerListener;
	public final DecoderFormatListener formatListener;
	public final androidx.compose.runtime.MutableState jobState;
	public final androidx.compose.runtime.MutableState secondJobState;
	public final androidx.compose.runtime.MutableState pipelineState;
	public final androidx.compose.runtime.MutableState rewindState;

	public PlayerDisposable(Map handles, ExoPlayer player, CinemaPlayerListener2 playerListener, DecoderFormatListener formatListener, PlaybackPositionTracker positionTracker, ResumeStore resumeStore, MediaItem mediaItem, androidx.compose.runtime.MutableState jobState, androidx.compose.runtime.MutableState secondJobState, androidx.compose.runtime.MutableState pipelineState, androidx.compose.runtime.MutableState rewindState) {
		this.handles = handles;
		this.player = player;
		this.playerListener = playerListener;
		this.formatListener = formatListener;
		this.positionTracker = positionTracker;
		this.resumeStore = resumeStore;
		this.mediaItem = mediaItem;
		this.jobState = jobState;
		this.secondJobState = secondJobState;
		this.pipelineState = pipelineState;
		this.rewindState = rewindState;
	}

	/**
	 * Teardown order: h(null) on the jobs and every handle, pipeline reset, rewind dispose,
	 * listener removal, final position save, and the player's release last.
	 */
	@Override
	public final void dispose() {
		// A null job in jobState is skipped; cancel is given no cause.
		kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) this.jobState.getValue();
		if (job != null) {
			job.cancel((java.util.concurrent.CancellationException) null);
		}
		// Only the map's values are used; each one is cancelled whatever its key.
		for (kotlinx.coroutines.Job handle : (Collection<kotlinx.coroutines.Job>) this.handles.values()) {
			handle.cancel((java.util.concurrent.CancellationException) null);
		}
		kotlinx.coroutines.Job secondJob = (kotlinx.coroutines.Job) this.secondJobState.getValue();
		if (secondJob != null) {
			secondJob.cancel((java.util.concurrent.CancellationException) null);
		}
		LiveSubtitlePipeline pipeline = (LiveSubtitlePipeline) this.pipelineState.getValue();
		if (pipeline != null) {
			pipeline.reset();
		}
		PauseRewindController rewindController = (PauseRewindController) this.rewindState.getValue();
		if (rewindController != null) {
			rewindController.dispose();
		}
		// Both listeners come off before the final position read and before release.
		ExoPlayer exoPlayer = this.player;
		androidx.media3.exoplayer.ExoPlayer playerImpl = (androidx.media3.exoplayer.ExoPlayer) exoPlayer;
		playerImpl.removeListener(this.playerListener);
		playerImpl.removeAnalyticsListener(this.formatListener);
		// The tracker takes one last update from the player before its onChanged callback is set
		// to null.
		PlaybackPositionTracker tracker = this.positionTracker;
		if (tracker != null) {
			tracker.updateFromPlayer(exoPlayer);
		}
		if (tracker != null) {
			tracker.onChanged = null;
		}
		String id = this.mediaItem.id;
		// Position and duration are read before the release, which is the final step.
		long position = playerImpl.getCurrentPosition();
		long duration = playerImpl.getDuration();
		// Only duration is clamped: a negative duration such as C.TIME_UNSET is saved as 0, while
		// 5400000 is saved as is; position is passed unchanged.
		long clampedDuration = duration >= 0L ? duration : 0L;
		this.resumeStore.savePosition(id, position, clampedDuration);
		playerImpl.release();
	}
}
