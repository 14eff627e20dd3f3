package app.media2;

public final class ResetAction implements vi.a_2 {
	public final r2.b1_2 state;
	public final r2.z0_2 request;
	public final SignInPrompt owner;
	public final int kind;

	public ResetAction(SignInPrompt prompt, r2.b1_2 state, r2.z0_2 request, int kind) {
		this.kind = kind;
		this.owner = prompt;
		this.state = state;
		this.request = request;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0: {
				// The state is cleared on every call; the request is only passed on while the
				// prompt is not dismissed.
				this.state.setValue(null);
				if (!this.owner.dismissed) {
					f.e_2.v((r2.g1_2) this.request, 1);
				}
				return hi.a0_2.a;
			}
			default: {
				this.state.setValue(null);
				if (!this.owner.dismissed) {
					f.e_2.v((r2.g1_2) this.request, 1);
				}
				return hi.a0_2.a;
			}
		}
	}
}
