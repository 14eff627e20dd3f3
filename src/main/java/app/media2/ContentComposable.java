package app.media2;

/**
 * Recomposition callback that calls ImportCounts.show again with the captured arguments.
 */
public final class ContentComposable implements vi.e_2 {
	public final q3.e_2 owner;
	public final String owner2;
	public final String owner3;
	public final boolean enabled;
	public final boolean skipped;
	public final long timeout;
	public final vi.a_2 owner4;
	public final int owner5;
	public final int owner6;

	@Override
	public final Object invoke(Object obj, Object obj2) {
		r2.n_2 composer = (r2.n_2) obj;
		((Integer) obj2).intValue();
		// owner5 gets its low bit set, so 4 becomes 5. owner6 passes through unchanged, and the
		// incoming int is ignored.
		ImportCounts.show(this.owner, this.owner2, this.owner3, this.enabled, this.skipped, this.timeout, this.owner4, composer, r2.b_2.I(this.owner5 | 1), this.owner6);
		return hi.a0_2.a;
	}

	public ContentComposable(q3.e_2 gesture, String str, String str2, boolean z, boolean z2, long j, vi.a_2 onClick, int i, int i2) {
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
