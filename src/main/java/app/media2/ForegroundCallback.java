package app.media2;

public final class ForegroundCallback implements u6.n0_2 {
	public final boolean stream;
	public final u6.p0_2 bridge;

	@Override
	public final void g(int i, boolean z) {
		// Calls k() only when built with stream true and z is true. A null player is skipped.
		if (this.stream && z) {
			u6.p0_2 player = this.bridge;
			if (player != null) {
				((u6.f_2) player).k();
			}
		}
	}

	public ForegroundCallback(u6.p0_2 player, boolean z) {
		this.stream = z;
		this.bridge = player;
	}
}
