/*
 * Restart lambda that re-calls ChannelRenderer.renderContent with its captured tag, content,
 * weight and style, using the Composer it receives as its first argument.
 */
package app.media2;

public final class ComposeLambdaWrapper implements kotlin.jvm.functions.Function2 {
	public final String tag;
	public final kotlin.jvm.functions.Function0 content;
	public final float weight;
	public final androidx.compose.runtime.internal.ComposableLambdaImpl style;
	public final int flags;

	public ComposeLambdaWrapper(String tag, kotlin.jvm.functions.Function0 content, float weight, androidx.compose.runtime.internal.ComposableLambdaImpl style, int flags) {
		this.tag = tag;
		this.content = content;
		this.weight = weight;
		this.style = style;
		this.flags = flags;
	}

	@Override
	public final Object invoke(Object first, Object second) {
		androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
		// Bit 0 is forced before updateChangedFlags, so flags of 0 is passed on as
		// updateChangedFlags(1).
		int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
		ChannelRenderer.renderContent(this.tag, this.content, this.weight, this.style, composer, changed);
		return kotlin.Unit.INSTANCE;
	}
}
