/*
 * Restart lambda for ChipComponents.ClickableSurface: it captures every argument of that call and,
 * when invoked with a Composer as its first argument, calls ClickableSurface again with them,
 * ignoring the second argument and returning Unit.
 */
package app.media2;

public final class ComposeLambda2 implements kotlin.jvm.functions.Function2 {
	public final kotlin.jvm.functions.Function0 onClick;
	public final kotlin.jvm.functions.Function0 onLongClick;
	public final androidx.compose.ui.Modifier modifier;
	public final boolean enabled;
	public final androidx.compose.ui.graphics.Shape shape;
	public final long minWidth;
	public final long maxWidth;
	public final float weight;
	public final long padding;
	public final androidx.compose.ui.graphics.Color colors;
	public final kotlin.jvm.functions.Function1 onChange;
	public final kotlin.jvm.functions.Function3 content;
	/**
	 * changedFlags, defaultFlags and extraFlags are the three int masks handed to ClickableSurface
	 * after the composer, in that order.
	 */
	public final int changedFlags;
	public final int defaultFlags;
	public final int extraFlags;

	public ComposeLambda2(kotlin.jvm.functions.Function0 onClick, kotlin.jvm.functions.Function0 onLongClick, androidx.compose.ui.Modifier modifier, boolean enabled, androidx.compose.ui.graphics.Shape shape, long minWidth, long maxWidth, float weight, long padding, androidx.compose.ui.graphics.Color colors, kotlin.jvm.functions.Function1 onChange, kotlin.jvm.functions.Function3 content, int changedFlags, int defaultFlags, int extraFlags) {
		this.onClick = onClick;
		this.onLongClick = onLongClick;
		this.modifier = modifier;
		this.enabled = enabled;
		this.shape = shape;
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
		this.weight = weight;
		this.padding = padding;
		this.colors = colors;
		this.onChange = onChange;
		this.content = content;
		this.changedFlags = changedFlags;
		this.defaultFlags = defaultFlags;
		this.extraFlags = extraFlags;
	}

	/**
	 * The composer is the only value taken from the caller; everything else comes from fields set
	 * once in the constructor.
	 */
	@Override
	public final Object invoke(Object first, Object second) {
		androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
		// Only changedFlags has its low bit forced; defaultFlags goes through androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags as it is,
		// and extraFlags is passed unchanged.
		int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
		int changedDefaults = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.defaultFlags);
		// Example: changedFlags of 6 reaches updateChangedFlags as 7, while 7 stays 7, so the mask
		// sent through updateChangedFlags always has bit 0 set.
		ChipComponents.ClickableSurface(this.onClick, this.onLongClick, this.modifier, this.enabled, this.shape, this.minWidth, this.maxWidth, this.weight, this.padding, this.colors, this.onChange, this.content, composer, changed, changedDefaults, this.extraFlags);
		return kotlin.Unit.INSTANCE;
	}
}
