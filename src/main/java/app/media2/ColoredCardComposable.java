/*
 * Captures every argument of one ImportCounts.showColoredCard call so Compose can run that call
 * again when its scope restarts. invoke receives the composer and an integer, replays the stored
 * values in their original order, and returns Unit.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ColoredCardComposable implements Function2 {
	public final long height;
	public final long r;
	public final long size;
	public final List items;
	public final boolean skipped;
	public final boolean z;
	public final Function1 uri;
	public final Modifier timeout;
	public final int x;
	public final int y;

	@Override
	public final Object invoke(Object obj, Object obj2) {
		Composer composer = (Composer) obj;
		((Integer) obj2).intValue();
		// ORing 1 into x sets the low bit that Compose's changed flags use to force the restarted
		// call. y passes through unchanged.
		ImportCounts.showColoredCard(this.height, this.r, this.size, this.items, this.skipped, this.z, this.uri, this.timeout, composer, RecomposeScopeImplKt.updateChangedFlags(this.x | 1), this.y);
		return Unit.INSTANCE;
	}

	public ColoredCardComposable(long j, long j2, long j3, List list, boolean z, boolean z2, Function1 onItemClick, Modifier modifier, int i, int i2) {
		this.height = j;
		this.r = j2;
		this.size = j3;
		this.items = list;
		this.skipped = z;
		this.z = z2;
		this.uri = onItemClick;
		this.timeout = modifier;
		this.x = i;
		this.y = i2;
	}
}
