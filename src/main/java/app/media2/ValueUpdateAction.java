package app.media2;

/**
 * Reacts to a value change only when isUnchanged accepts the key, the current fingerprint, the tag
 * and the stored account key; otherwise nothing is changed.
 */
public final class ValueUpdateAction implements vi.a_2 {
	public final r2.b1_2 targetState;
	public final r2.b1_2 pendingCallback;
	public final r2.b1_2 pendingClear;
	public final r2.b1_2 valueState;
	public final String tag;
	public final Object key;
	public final RayApiClient source;
	public final ChannelControlStore owner;
	public final int kind;

	public ValueUpdateAction(ChannelControlStore store, Object key, String tag, RayApiClient client, r2.b1_2 valueState, r2.b1_2 targetState, r2.b1_2 pendingCallback, r2.b1_2 pendingClear, int kind) {
		this.kind = kind;
		this.owner = store;
		this.key = key;
		this.tag = tag;
		this.source = client;
		this.valueState = valueState;
		this.targetState = targetState;
		this.pendingCallback = pendingCallback;
		this.pendingClear = pendingClear;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0: {
				Object fingerprint = this.valueState.getValue();
				String hashedAccountKey = RayApiClient.storedAccountKey(this.source);
				if (ChannelRenderer.isUnchanged(this.key, fingerprint, this.tag, hashedAccountKey)) {
					ChannelManagementState channelState = this.owner.currentStateOrNull();
					r2.b1_2 target = this.targetState;
					// With no current store state, the target keeps its previous value, so it is
					// never cleared here.
					target.setValue(channelState == null ? (ChannelManagementState) target.getValue() : channelState);
					r2.b1_2 callback = this.pendingCallback;
					// The pending callback is read before both holders are cleared, so it runs at
					// most once and a re-entrant call finds nothing pending.
					vi.a_2 pending = (vi.a_2) callback.getValue();
					this.pendingClear.setValue(null);
					callback.setValue(null);
					if (pending != null) {
						pending.invoke();
					}
				}
				return hi.a0_2.a;
			}
			default: {
				Object fingerprint = this.valueState.getValue();
				String hashedAccountKey = RayApiClient.storedAccountKey(this.source);
				if (ChannelRenderer.isUnchanged(this.key, fingerprint, this.tag, hashedAccountKey)) {
					ChannelManagementState channelState = this.owner.currentStateOrNull();
					r2.b1_2 target = this.targetState;
					target.setValue(channelState == null ? (ChannelManagementState) target.getValue() : channelState);
					r2.b1_2 callback = this.pendingCallback;
					vi.a_2 pending = (vi.a_2) callback.getValue();
					this.pendingClear.setValue(null);
					callback.setValue(null);
					if (pending != null) {
						pending.invoke();
					}
				}
				return hi.a0_2.a;
			}
		}
	}
}
