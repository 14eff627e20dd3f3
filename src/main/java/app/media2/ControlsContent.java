package app.media2;

/**
 * Passes its captured arguments to profileSection each time it is invoked. The flags constructor
 * argument is not stored.
 */
public final class ControlsContent implements vi.e_2 {
    public final int variant;
    public final RayActivationSession session;
    public final RayGuardianState guardianState;
    public final vi.c_2 onValueChange;
    public final vi.e_2 titleContent;
    public final vi.e_2 bodyContent;
    public final vi.e_2 actionsContent;
    public final vi.a_2 onConfirm;
    public final vi.a_2 onDismiss;

    public ControlsContent(RayActivationSession session, RayGuardianState guardianState, vi.c_2 onValueChange, vi.e_2 titleContent, vi.e_2 bodyContent, vi.e_2 actionsContent, vi.a_2 onConfirm, vi.a_2 onDismiss, int flags, int variant) {
        this.variant = variant;
        this.session = session;
        this.guardianState = guardianState;
        this.onValueChange = onValueChange;
        this.titleContent = titleContent;
        this.bodyContent = bodyContent;
        this.actionsContent = actionsContent;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // All three branches make the same call with the same constant. Variant therefore does not
        // change the outcome, including values other than 0 and 1. A branch that must behave
        // differently has to be edited on its own.
        switch (this.variant) {
            case 0: {
                r2.n_2 composer = (r2.n_2) obj;
                ((Number) obj2).intValue();
                AccountSettingsScreens.profileSection(this.session, this.guardianState, this.onValueChange, this.titleContent, this.bodyContent, this.actionsContent, this.onConfirm, this.onDismiss, composer, r2.b_2.I(1572865));
                return hi.a0_2.a;
            }
            case 1: {
                r2.n_2 composer = (r2.n_2) obj;
                ((Number) obj2).intValue();
                AccountSettingsScreens.profileSection(this.session, this.guardianState, this.onValueChange, this.titleContent, this.bodyContent, this.actionsContent, this.onConfirm, this.onDismiss, composer, r2.b_2.I(1572865));
                return hi.a0_2.a;
            }
            default: {
                r2.n_2 composer = (r2.n_2) obj;
                ((Number) obj2).intValue();
                AccountSettingsScreens.profileSection(this.session, this.guardianState, this.onValueChange, this.titleContent, this.bodyContent, this.actionsContent, this.onConfirm, this.onDismiss, composer, r2.b_2.I(1572865));
                return hi.a0_2.a;
            }
        }
    }
}
