package app.media2;

import java.util.List;
import java.util.Map;

public final class ThemedContentLambda implements vi.e_2 {
	public final MediaItem mediaItem;
	public final List items;
	public final float minHeight;
	public final float maxHeight;
	public final boolean enabled;
	public final Map extras;
	public final Shape shape;
	public final vi.c_2 onFirst;
	public final vi.c_2 onSecond;
	public final vi.c_2 onThird;
	public final vi.c_2 onFourth;
	public final vi.a_2 onEnd;

	/**
	 * The changed argument is not stored.
	 */
	public ThemedContentLambda(MediaItem mediaItem, List items, float minHeight, float maxHeight, boolean enabled, Map extras, Shape shape, vi.c_2 onFirst, vi.c_2 onSecond, vi.c_2 onThird, vi.c_2 onFourth, vi.a_2 onEnd, int changed) {
		this.mediaItem = mediaItem;
		this.items = items;
		this.minHeight = minHeight;
		this.maxHeight = maxHeight;
		this.enabled = enabled;
		this.extras = extras;
		this.shape = shape;
		this.onFirst = onFirst;
		this.onSecond = onSecond;
		this.onThird = onThird;
		this.onFourth = onFourth;
		this.onEnd = onEnd;
	}

	@Override
	public final Object invoke(Object first, Object second) {
		r2.n_2 composer = (r2.n_2) first;
		// invoke always passes the fixed 12582913 through r2.b_2.I, whatever was given to the
		// constructor.
		int changed = r2.b_2.I(12582913);
		CinemaTvPlayerScreenKt.showSubtitleMenu(this.mediaItem, this.items, this.minHeight, this.maxHeight, this.enabled, this.extras, this.shape, this.onFirst, this.onSecond, this.onThird, this.onFourth, this.onEnd, composer, changed);
		return hi.a0_2.a;
	}
}
