/*
 * Function1 that unboxes a Long, runs it through the owner's clampPosition and returns the boxed
 * result.
 */
package app.media2;

import kotlin.jvm.functions.Function1;

public final class LongToLongMapper implements Function1 {
	public final LiveSubtitlePipeline owner;
	public final int kind;

	public LongToLongMapper(LiveSubtitlePipeline pipeline, int kind) {
		this.kind = kind;
		this.owner = pipeline;
	}

	@Override
	public final Object invoke(Object value) {
		int mode = this.kind;
		Long boxed = (Long) value;
		switch (mode) {
			case 0: {
				long position = boxed;
				LiveSubtitlePipeline pipeline = this.owner;
				// Kind 0 checks for a missing pipeline and then returns 0 instead of calling
				// clampPosition.
				if (pipeline != null) return Long.valueOf(pipeline.clampPosition(position));
				return Long.valueOf(0L);
			}
			default: {
				long position = boxed;
				return Long.valueOf(this.owner.clampPosition(position));
			}
		}
	}
}
