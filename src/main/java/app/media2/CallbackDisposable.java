/*
 * Compose disposable-effect result whose dispose closes the held Releasable; kind is stored, and
 * each kind reaches the same close call.
 */
package app.media2;

import androidx.compose.runtime.DisposableEffectResult;

public final class CallbackDisposable implements DisposableEffectResult {
	public final int kind;
	public final Releasable callback;

	public CallbackDisposable(Releasable releasable, int kind) {
		this.kind = kind;
		this.callback = releasable;
	}

	@Override
	public final void dispose() {
		switch (this.kind) {
			case 0: {
				this.callback.close();
				break;
			}
			default: {
				this.callback.close();
				break;
			}
		}
	}
}
