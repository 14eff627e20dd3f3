package app.media2;

import java.util.List;

/**
 * Holds the arguments of a MediaRow call so it can be run again with a new composer.
 */
public final class ContentLambda implements vi.e_2 {
	public final List items;
	public final String label;
	public final float width;
	public final vi.a_2 onStart;
	public final vi.c_2 onLeftChange;
	public final vi.c_2 onRightChange;
	public final vi.a_2 onEnd;
	public final vi.a_2 onTap;
	public final i3.t_2 state;
	public final d3.s_2 modifier;
	public final int flags;
	public final int extraFlags;

	public ContentLambda(List items, String label, float width, vi.a_2 onStart, vi.c_2 onLeftChange, vi.c_2 onRightChange, vi.a_2 onEnd, vi.a_2 onTap, i3.t_2 state, d3.s_2 modifier, int flags, int extraFlags) {
		this.items = items;
		this.label = label;
		this.width = width;
		this.onStart = onStart;
		this.onLeftChange = onLeftChange;
		this.onRightChange = onRightChange;
		this.onEnd = onEnd;
		this.onTap = onTap;
		this.state = state;
		this.modifier = modifier;
		this.flags = flags;
		this.extraFlags = extraFlags;
	}

	@Override
	public final Object invoke(Object first, Object second) {
		r2.n_2 composer = (r2.n_2) first;
		// The low bit of flags is forced on; extraFlags reaches MediaRow unchanged, and the second
		// invoke argument is ignored.
		int changed = r2.b_2.I(this.flags | 1);
		MediaLibraryKt.MediaRow(this.items, this.label, this.width, this.onStart, this.onLeftChange, this.onRightChange, this.onEnd, this.onTap, this.state, this.modifier, composer, changed, this.extraFlags);
		return hi.a0_2.a;
	}
}
