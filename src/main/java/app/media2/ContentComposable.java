/*
 * Restart lambda for ImportCounts.show. It keeps an icon, two strings, two booleans, a long and a
 * click action, and replays them with fresh flags when Compose calls it with a composer.
 */
package app.media2;

public final class ContentComposable implements kotlin.jvm.functions.Function2 {
	public final androidx.compose.ui.graphics.vector.ImageVector owner;
	public final String owner2;
	public final String owner3;
	public final boolean enabled;
	public final boolean skipped;
	public final long timeout;
	public final kotlin.jvm.functions.Function0 owner4;
	public final int owner5;
	public final int owner6;

	@Override
	public final Object invoke(Object obj, Object obj2) {
		androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
		((Integer) obj2).intValue();
		// owner5 | 1 forces the restarted call, and owner6 passes through as the second flag word.
		ImportCounts.show(this.owner, this.owner2, this.owner3, this.enabled, this.skipped, this.timeout, this.owner4, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.owner5 | 1), this.owner6);
		return kotlin.Unit.INSTANCE;
	}

	public ContentComposable(androidx.compose.ui.graphics.vector.ImageVector gesture, String str, String str2, boolean z, boolean z2, long j, kotlin.jvm.functions.Function0 onClick, int i, int i2) {
		this.owner = gesture;
		this.owner2 = str;
		this.owner3 = str2;
		this.enabled = z;
		this.skipped = z2;
		this.timeout = j;
		this.owner4 = onClick;
		this.owner5 = i;
		this.owner6 = i2;
	}
}
