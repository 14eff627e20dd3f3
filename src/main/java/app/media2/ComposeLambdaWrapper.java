package app.media2;

/**
 * Holds the arguments of a renderContent call so it can be run again with a new composer.
 */
public final class ComposeLambdaWrapper implements vi.e_2 {
	public final String tag;
	public final vi.a_2 content;
	public final float weight;
	public final z2.c_2 style;
	public final int flags;

	public ComposeLambdaWrapper(String tag, vi.a_2 content, float weight, z2.c_2 style, int flags) {
		this.tag = tag;
		this.content = content;
		this.weight = weight;
		this.style = style;
		this.flags = flags;
	}

	@Override
	public final Object invoke(Object first, Object second) {
		r2.n_2 composer = (r2.n_2) first;
		// The low bit of flags is forced on each time; the second invoke argument is ignored.
		int changed = r2.b_2.I(this.flags | 1);
		ChannelRenderer.renderContent(this.tag, this.content, this.weight, this.style, composer, changed);
		return hi.a0_2.a;
	}
}
