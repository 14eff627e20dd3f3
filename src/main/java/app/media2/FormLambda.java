/*
 * Restart lambda for AccountSettingsScreens.planSection: it keeps the activation session, plan
 * details, enabled flag, label, three callbacks and two FocusRequesters, and on invoke calls
 * planSection again with the Composer given as its first argument.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FormLambda implements Function2 {
	public final RayPlanDetails planDetails;
	public final RayActivationSession model;
	public final boolean enabled;
	public final String label;
	public final Function0 onValueChange;
	public final Function0 onDone;
	public final Function0 onFocus;
	public final FocusRequester startPadding;
	public final FocusRequester endPadding;
	/**
	 * kind selects a switch branch in invoke; each branch makes the same planSection call.
	 */
	public final int kind;

	/**
	 * The constructor takes the session before planDetails and stores it in model; planSection
	 * also receives model first, so that order carries through.
	 */
	public FormLambda(RayActivationSession session, RayPlanDetails planDetails, boolean enabled, String label, Function0 onValueChange, Function0 onDone, Function0 onFocus, FocusRequester startPadding, FocusRequester endPadding, int changed, int kind) {
		this.kind = kind;
		this.model = session;
		this.planDetails = planDetails;
		this.enabled = enabled;
		this.label = label;
		this.onValueChange = onValueChange;
		this.onDone = onDone;
		this.onFocus = onFocus;
		this.startPadding = startPadding;
		this.endPadding = endPadding;
	}

	/**
	 * The second argument is not read, and Unit is returned after either branch.
	 */
	@Override
	public final Object invoke(Object first, Object second) {
		switch (this.kind) {
			case 0: {
				Composer composer = (Composer) first;
				// A fixed constant goes through RecomposeScopeImplKt.updateChangedFlags on every call, so the flags never depend
				// on the constructor.
				int changedFlags = RecomposeScopeImplKt.updateChangedFlags(114819073);
				AccountSettingsScreens.planSection(this.model, this.planDetails, this.enabled, this.label, this.onValueChange, this.onDone, this.onFocus, this.startPadding, this.endPadding, composer, changedFlags);
				break;
			}
			default: {
				Composer composer = (Composer) first;
				// The same fixed constant is used here, so the branch chosen never changes the
				// flags passed on.
				int changedFlags = RecomposeScopeImplKt.updateChangedFlags(114819073);
				AccountSettingsScreens.planSection(this.model, this.planDetails, this.enabled, this.label, this.onValueChange, this.onDone, this.onFocus, this.startPadding, this.endPadding, composer, changedFlags);
				break;
			}
		}
		return Unit.INSTANCE;
	}
}
