package app.media2;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.Collection;
import java.util.Map;

public final class PlayerDisposable implements r2.h0_2 {
	public final ExoPlayer player;
	public final MediaItem mediaItem;
	public final Map handles;
	public final ResumeStore resumeStore;
	public final PlaybackPositionTracker positionTracker;
	public final CinemaPlayerListener2 playerListener;
	public final DecoderFormatListener formatListener;
	public final r2.b1_2 jobState;
	public final r2.b1_2 secondJobState;
	public final r2.b1_2 pipelineState;
	public final r2.b1_2 rewindState;

	public PlayerDisposable(Map handles, ExoPlayer player, CinemaPlayerListener2 playerListener, DecoderFormatListener formatListener, PlaybackPositionTracker positionTracker, ResumeStore resumeStore, MediaItem mediaItem, r2.b1_2 jobState, r2.b1_2 secondJobState, r2.b1_2 pipelineState, r2.b1_2 rewindState) {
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
	 * listener removal, final position save, and W() last.
	 */
	@Override
	public final void dispose() {
		gj.c1_2 job = (gj.c1_2) this.jobState.getValue();
		if (job != null) {
			job.h(null);
		}
		// Every handle in the map is visited, including any added after the first job.
		for (gj.c1_2 handle : (Collection<gj.c1_2>) this.handles.values()) {
			handle.h(null);
		}
		gj.c1_2 secondJob = (gj.c1_2) this.secondJobState.getValue();
		if (secondJob != null) {
			secondJob.h(null);
		}
		LiveSubtitlePipeline pipeline = (LiveSubtitlePipeline) this.pipelineState.getValue();
		if (pipeline != null) {
			pipeline.reset();
		}
		PauseRewindController rewindController = (PauseRewindController) this.rewindState.getValue();
		if (rewindController != null) {
			rewindController.dispose();
		}
		ExoPlayer exoPlayer = this.player;
		b7.h0_2 playerImpl = (b7.h0_2) exoPlayer;
		playerImpl.Y(this.playerListener);
		playerImpl.X(this.formatListener);
		// The tracker takes one final reading from the player before its onChanged callback is
		// dropped.
		PlaybackPositionTracker tracker = this.positionTracker;
		if (tracker != null) {
			tracker.updateFromPlayer(exoPlayer);
		}
		if (tracker != null) {
			tracker.onChanged = null;
		}
		String id = this.mediaItem.id;
		// Position and duration are read before W(), which is the final step.
		long position = playerImpl.E();
		long duration = playerImpl.J();
		// A negative duration is saved as 0; the position is saved as read.
		long clampedDuration = duration >= 0L ? duration : 0L;
		this.resumeStore.savePosition(id, position, clampedDuration);
		playerImpl.W();
	}
}
