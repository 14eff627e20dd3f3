package app.media2;

/**
 * Holds the arguments of a planSection call; kind does not change what invoke does.
 */
public final class FormLambda implements vi.e_2 {
	public final PlanDetails planDetails;
	public final RayActivationSession model;
	public final boolean enabled;
	public final String label;
	public final vi.a_2 onValueChange;
	public final vi.a_2 onDone;
	public final vi.a_2 onFocus;
	public final i3.t_2 startPadding;
	public final i3.t_2 endPadding;
	public final int kind;

	/**
	 * The changed argument is not stored, and the session comes before planDetails here but is
	 * passed first to planSection as the model.
	 */
	public FormLambda(RayActivationSession session, PlanDetails planDetails, boolean enabled, String label, vi.a_2 onValueChange, vi.a_2 onDone, vi.a_2 onFocus, i3.t_2 startPadding, i3.t_2 endPadding, int changed, int kind) {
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

	@Override
	public final Object invoke(Object first, Object second) {
		switch (this.kind) {
			case 0: {
				r2.n_2 composer = (r2.n_2) first;
				// A fixed constant goes through r2.b_2.I on every call, so the flags never depend
				// on the constructor.
				int changedFlags = r2.b_2.I(114819073);
				AccountSettingsScreens.planSection(this.model, this.planDetails, this.enabled, this.label, this.onValueChange, this.onDone, this.onFocus, this.startPadding, this.endPadding, composer, changedFlags);
				break;
			}
			default: {
				r2.n_2 composer = (r2.n_2) first;
				int changedFlags = r2.b_2.I(114819073);
				AccountSettingsScreens.planSection(this.model, this.planDetails, this.enabled, this.label, this.onValueChange, this.onDone, this.onFocus, this.startPadding, this.endPadding, composer, changedFlags);
				break;
			}
		}
		return hi.a0_2.a;
	}
}
