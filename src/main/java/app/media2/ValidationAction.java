/*
 * Hands a chosen value to a callback and then checks it against RayCloudSubtitleCapabilities read
 * from a Compose State; when the capabilities do not enable the value for the field, the coverage
 * text found for the value goes to an error callback. Every kind runs this same sequence.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ValidationAction implements Function0 {
	public final State state;
	public final String field;
	public final String value;
	public final Function1 callback;
	public final Function1 errorCallback;
	public final int kind;

	public ValidationAction(Function1 callback, String value, String field, Function1 errorCallback, State state, int kind) {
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
				// callback runs before the check, so a value the capabilities reject has still
				// been handed on.
				this.callback.invoke(this.value);
				State holder = this.state;
				RayCloudSubtitleCapabilities capabilities = (RayCloudSubtitleCapabilities) holder.getValue();
				// A null State value skips the check entirely, and isEnabledFor returning true
				// ends the call with no error.
				if (capabilities != null && !capabilities.isEnabledFor(this.field, this.value)) {
					// The State is read a second time here; if it has become null, the error step
					// is dropped.
					RayCloudSubtitleCapabilities current = (RayCloudSubtitleCapabilities) holder.getValue();
					if (current != null) {
						String coverage = current.findSunlightCoverage(this.value);
						// A null coverage for the value means no error is reported even though the
						// check failed.
						if (coverage != null) {
							this.errorCallback.invoke(coverage);
						}
					}
				}
				return Unit.INSTANCE;
			}
			case 1: {
				this.callback.invoke(this.value);
				State holder = this.state;
				RayCloudSubtitleCapabilities capabilities = (RayCloudSubtitleCapabilities) holder.getValue();
				if (capabilities != null && !capabilities.isEnabledFor(this.field, this.value)) {
					RayCloudSubtitleCapabilities current = (RayCloudSubtitleCapabilities) holder.getValue();
					if (current != null) {
						String coverage = current.findSunlightCoverage(this.value);
						if (coverage != null) {
							this.errorCallback.invoke(coverage);
						}
					}
				}
				return Unit.INSTANCE;
			}
		}
		this.callback.invoke(this.value);
		State holder = this.state;
		RayCloudSubtitleCapabilities capabilities = (RayCloudSubtitleCapabilities) holder.getValue();
		if (capabilities != null && !capabilities.isEnabledFor(this.field, this.value)) {
			RayCloudSubtitleCapabilities current = (RayCloudSubtitleCapabilities) holder.getValue();
			if (current != null) {
				String coverage = current.findSunlightCoverage(this.value);
				if (coverage != null) {
					this.errorCallback.invoke(coverage);
				}
			}
		}
		return Unit.INSTANCE;
	}
}
