/*
 * Restart lambda for PlayerScreen.PlayerContent: it keeps a media item, a list, two height bounds,
 * an enabled flag, an extras map, a ThemeConfig and five callbacks, and on invoke replays
 * PlayerContent through PlayerScreen.INSTANCE with the Composer from its first argument.
 */
package app.media2;

import java.util.List;
import java.util.Map;
import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ThemedContentLambda implements Function2 {
	public final MediaItem mediaItem;
	public final List items;
	public final float minHeight;
	public final float maxHeight;
	public final boolean enabled;
	public final Map extras;
	public final ThemeConfig shape;
	public final Function1 onFirst;
	public final Function1 onSecond;
	public final Function1 onThird;
	public final Function1 onFourth;
	public final Function0 onEnd;

	/**
	 * All twelve stored values reach PlayerContent in the order the constructor takes them.
	 */
	public ThemedContentLambda(MediaItem mediaItem, List items, float minHeight, float maxHeight, boolean enabled, Map extras, ThemeConfig shape, Function1 onFirst, Function1 onSecond, Function1 onThird, Function1 onFourth, Function0 onEnd, int changed) {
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
		Composer composer = (Composer) first;
		// The changed mask is a fixed constant sent through updateChangedFlags on every call;
		// nothing given to the constructor alters it.
		int changed = RecomposeScopeImplKt.updateChangedFlags(12582913);
		// showSubtitleMenu is the cinema overlay's PlayerScreen.PlayerContent (its twelve values and this
		// changed mask, as PlayerContentLambda4 calls it); its scrub preview is ThemeConfig.
		PlayerScreen.INSTANCE.PlayerContent(this.mediaItem, this.items, this.minHeight, this.maxHeight, this.enabled, this.extras, this.shape, this.onFirst, this.onSecond, this.onThird, this.onFourth, this.onEnd, composer, changed);
		// The second argument is never read, and Unit is returned once PlayerContent has been
		// called.
		return Unit.INSTANCE;
	}
}
