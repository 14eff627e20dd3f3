/*
 * Continuation for LiveSubtitlePipeline.uploadChunk that saves the resumed outcome and re-enters
 * uploadChunk with null arguments and itself.
 */
package app.media2;

public final class ResumeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
	public LiveSubtitlePipeline cachedOwner;
	public Object result;
	public int stateFlags;
	public final LiveSubtitlePipeline outer;

	public ResumeContinuation(LiveSubtitlePipeline pipeline, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
		super(completion);
		this.outer = pipeline;
	}

	@Override
	public final Object invokeSuspend(Object outcome) {
		this.result = outcome;
		// ORing with Integer.MIN_VALUE sets only the top bit; the lower bits of stateFlags are
		// kept.
		this.stateFlags |= Integer.MIN_VALUE;
		return this.outer.uploadChunk(null, null, this);
	}
}
