package app.media2;

import java.util.List;

/**
 * Recomposition callback that calls ImportCounts.showElevatedCard again with the captured
 * arguments.
 */
public final class ElevatedCardComposable implements vi.e_2 {
	public final q3.e_2 owner3;
	public final float enabled;
	public final List owner2;
	public final long blur;
	public final vi.c_2 owner;
	public final int skipped;

	@Override
	public final Object invoke(Object obj, Object obj2) {
		r2.n_2 composer = (r2.n_2) obj;
		((Integer) obj2).intValue();
		// Sets the low bit of the stored int, so 0 becomes 1. The incoming int is ignored.
		int i = r2.b_2.I(this.skipped | 1);
		ImportCounts.showElevatedCard(this.owner3, this.enabled, this.owner2, this.blur, this.owner, composer, i);
		return hi.a0_2.a;
	}

	public ElevatedCardComposable(q3.e_2 gesture, float f, List list, long j, vi.c_2 onItemClick, int i) {
		this.owner3 = gesture;
		this.enabled = f;
		this.owner2 = list;
		this.blur = j;
		this.owner = onItemClick;
		this.skipped = i;
	}
}
