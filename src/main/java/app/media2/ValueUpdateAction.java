/*
 * Finishes a pending channel action when ChannelRenderer.isUnchanged accepts the captured key and
 * tag against the current value state and the account key from RayApiClient. On a match it
 * refreshes a target state from ChannelControlStore, clears two pending states and runs the
 * pending callback. Both kinds run the same steps.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class ValueUpdateAction implements Function0 {
	public final MutableState targetState;
	public final MutableState pendingCallback;
	public final MutableState pendingClear;
	public final MutableState valueState;
	public final String tag;
	public final Object key;
	public final RayApiClient source;
	public final ChannelControlStore owner;
	public final int kind;

	public ValueUpdateAction(ChannelControlStore store, Object key, String tag, RayApiClient client, MutableState valueState, MutableState targetState, MutableState pendingCallback, MutableState pendingClear, int kind) {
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
				// When isUnchanged returns false, nothing is written and no callback runs.
				if (ChannelRenderer.isUnchanged(this.key, fingerprint, this.tag, hashedAccountKey)) {
					ChannelManagementState channelState = this.owner.currentStateOrNull();
					MutableState target = this.targetState;
					// A null store state keeps the current target value, so the target is never
					// replaced by a null from the store.
					target.setValue(channelState == null ? (ChannelManagementState) target.getValue() : channelState);
					MutableState callback = this.pendingCallback;
					Function0 pending = (Function0) callback.getValue();
					this.pendingClear.setValue(null);
					// The pending callback is taken into a local and both states are cleared
					// before it runs, so if it stores a new callback, that new value is kept
					// rather than wiped.
					callback.setValue(null);
					if (pending != null) {
						pending.invoke();
					}
				}
				return Unit.INSTANCE;
			}
			default: {
				Object fingerprint = this.valueState.getValue();
				String hashedAccountKey = RayApiClient.storedAccountKey(this.source);
				if (ChannelRenderer.isUnchanged(this.key, fingerprint, this.tag, hashedAccountKey)) {
					ChannelManagementState channelState = this.owner.currentStateOrNull();
					MutableState target = this.targetState;
					target.setValue(channelState == null ? (ChannelManagementState) target.getValue() : channelState);
					MutableState callback = this.pendingCallback;
					Function0 pending = (Function0) callback.getValue();
					this.pendingClear.setValue(null);
					callback.setValue(null);
					if (pending != null) {
						pending.invoke();
					}
				}
				return Unit.INSTANCE;
			}
		}
	}
}
