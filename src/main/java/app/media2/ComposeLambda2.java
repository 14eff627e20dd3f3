package app.media2;

/**
 * Holds the arguments of a ClickableSurface call so it can be run again with a new composer.
 */
public final class ComposeLambda2 implements vi.e_2 {
	public final vi.a_2 onClick;
	public final vi.a_2 onLongClick;
	public final d3.s_2 modifier;
	public final boolean enabled;
	public final k3.p0_2 shape;
	public final long minWidth;
	public final long maxWidth;
	public final float weight;
	public final long padding;
	public final k3.r_2 colors;
	public final vi.c_2 onChange;
	public final vi.f_2 content;
	public final int changedFlags;
	public final int defaultFlags;
	public final int extraFlags;

	public ComposeLambda2(vi.a_2 onClick, vi.a_2 onLongClick, d3.s_2 modifier, boolean enabled, k3.p0_2 shape, long minWidth, long maxWidth, float weight, long padding, k3.r_2 colors, vi.c_2 onChange, vi.f_2 content, int changedFlags, int defaultFlags, int extraFlags) {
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

	@Override
	public final Object invoke(Object first, Object second) {
		r2.n_2 composer = (r2.n_2) first;
		// Only changedFlags has its low bit forced; defaultFlags goes through r2.b_2.I as it is,
		// and extraFlags is passed unchanged.
		int changed = r2.b_2.I(this.changedFlags | 1);
		int changedDefaults = r2.b_2.I(this.defaultFlags);
		ChipComponents.ClickableSurface(this.onClick, this.onLongClick, this.modifier, this.enabled, this.shape, this.minWidth, this.maxWidth, this.weight, this.padding, this.colors, this.onChange, this.content, composer, changed, changedDefaults, this.extraFlags);
		return hi.a0_2.a;
	}
}
