/*
 * Clears a MutableState and, unless the SignInPrompt was dismissed, raises an int request counter
 * by one; both kinds do the same.
 */
package app.media2;

public final class ResetAction implements kotlin.jvm.functions.Function0 {
	public final androidx.compose.runtime.MutableState state;
	public final androidx.compose.runtime.MutableIntState request;
	public final SignInPrompt owner;
	public final int kind;

	public ResetAction(SignInPrompt prompt, androidx.compose.runtime.MutableState state, androidx.compose.runtime.MutableIntState request, int kind) {
		this.kind = kind;
		this.owner = prompt;
		this.state = state;
		this.request = request;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0: {
				// The state is cleared first in every case, whether or not dismissed is set.
				this.state.setValue(null);
				// When dismissed is false the counter rises by one, for example from 3 to 4.
				if (!this.owner.dismissed) {
					((androidx.compose.runtime.MutableIntState) this.request).setIntValue(((androidx.compose.runtime.MutableIntState) this.request).getIntValue() + 1);
				}
				return kotlin.Unit.INSTANCE;
			}
			default: {
				this.state.setValue(null);
				if (!this.owner.dismissed) {
					((androidx.compose.runtime.MutableIntState) this.request).setIntValue(((androidx.compose.runtime.MutableIntState) this.request).getIntValue() + 1);
				}
				return kotlin.Unit.INSTANCE;
			}
		}
	}
}
