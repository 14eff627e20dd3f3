/*
 * Restart lambda for ImportCounts.showElevatedCard. It holds an icon, a float, a list, a long and
 * a click callback, and replays them with the composer that Compose hands to invoke.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class ElevatedCardComposable implements Function2 {
	public final ImageVector owner3;
	public final float enabled;
	public final List owner2;
	public final long blur;
	public final Function1 owner;
	public final int skipped;

	@Override
	public final Object invoke(Object obj, Object obj2) {
		Composer composer = (Composer) obj;
		((Integer) obj2).intValue();
		// skipped holds the caller's changed flags. ORing 1 sets the force bit, and only this one
		// flag word is passed on.
		int i = RecomposeScopeImplKt.updateChangedFlags(this.skipped | 1);
		ImportCounts.showElevatedCard(this.owner3, this.enabled, this.owner2, this.blur, this.owner, composer, i);
		return Unit.INSTANCE;
	}

	public ElevatedCardComposable(ImageVector gesture, float f, List list, long j, Function1 onItemClick, int i) {
		this.owner3 = gesture;
		this.enabled = f;
		this.owner2 = list;
		this.blur = j;
		this.owner = onItemClick;
		this.skipped = i;
	}
}
