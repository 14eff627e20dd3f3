package app.media2;

public final class ValidationAction implements vi.a_2 {
	public final r2.b1_2 state;
	public final String field;
	public final String value;
	public final vi.c_2 callback;
	public final vi.c_2 errorCallback;
	public final int kind;

	public ValidationAction(vi.c_2 callback, String value, String field, vi.c_2 errorCallback, r2.b1_2 state, int kind) {
		this.kind = kind;
		this.callback = callback;
		this.value = value;
		this.field = field;
		this.errorCallback = errorCallback;
		this.state = state;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0: {
				// The callback runs first on every call, even when the value is later rejected.
				this.callback.invoke(this.value);
				r2.r2_2 holder = this.state;
				CloudSubtitleCapabilities capabilities = (CloudSubtitleCapabilities) holder.getValue();
				// A null holder value means the value is accepted with no check.
				if (capabilities != null && !capabilities.isEnabledFor(this.field, this.value)) {
					// The holder is read again after the check; a null here or a null coverage
					// means no error is reported.
					CloudSubtitleCapabilities current = (CloudSubtitleCapabilities) holder.getValue();
					if (current != null) {
						String coverage = current.findSunlightCoverage(this.value);
						if (coverage != null) {
							this.errorCallback.invoke(coverage);
						}
					}
				}
				return hi.a0_2.a;
			}
			case 1: {
				this.callback.invoke(this.value);
				r2.r2_2 holder = this.state;
				CloudSubtitleCapabilities capabilities = (CloudSubtitleCapabilities) holder.getValue();
				if (capabilities != null && !capabilities.isEnabledFor(this.field, this.value)) {
					CloudSubtitleCapabilities current = (CloudSubtitleCapabilities) holder.getValue();
					if (current != null) {
						String coverage = current.findSunlightCoverage(this.value);
						if (coverage != null) {
							this.errorCallback.invoke(coverage);
						}
					}
				}
				return hi.a0_2.a;
			}
		}
		this.callback.invoke(this.value);
		r2.r2_2 holder = this.state;
		CloudSubtitleCapabilities capabilities = (CloudSubtitleCapabilities) holder.getValue();
		if (capabilities != null && !capabilities.isEnabledFor(this.field, this.value)) {
			CloudSubtitleCapabilities current = (CloudSubtitleCapabilities) holder.getValue();
			if (current != null) {
				String coverage = current.findSunlightCoverage(this.value);
				if (coverage != null) {
					this.errorCallback.invoke(coverage);
				}
			}
		}
		return hi.a0_2.a;
	}
}
