package app.media2;

/**
 * Constructor choice sets kind: scope first gives kind 0, emailState first gives kind 1.
 */
public final class EmailValidationAction implements vi.a_2 {
    public EmailValidationAction(gj.y_2 scope,
            r2.b1_2 emailState, r2.b1_2 errorState,
            r2.b1_2 statusState, r2.b1_2 progressState,
            ApiClient repository, r2.z0_2 navigator,
            r2.b1_2 busyState, r2.b1_2 doneState) {
        this.kind = 0;
        this.scope = scope;
        this.emailState = emailState;
        this.errorState = errorState;
        this.statusState = statusState;
        this.progressState = progressState;
        this.repository = repository;
        this.navigator = navigator;
        this.busyState = busyState;
        this.doneState = doneState;
    }

    public EmailValidationAction(r2.b1_2 emailState,
            r2.b1_2 errorState, gj.y_2 scope,
            r2.b1_2 statusState, r2.b1_2 progressState,
            ApiClient repository, r2.z0_2 navigator,
            r2.b1_2 busyState, r2.b1_2 doneState) {
        this.kind = 1;
        this.emailState = emailState;
        this.errorState = errorState;
        this.scope = scope;
        this.statusState = statusState;
        this.progressState = progressState;
        this.repository = repository;
        this.navigator = navigator;
        this.busyState = busyState;
        this.doneState = doneState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                r2.b1_2 doneState = this.doneState;
                // Kind 0 starts without any check and passes false as the last argument.
                AppUtils.startRecording(this.scope, this.emailState,
                        this.errorState, this.statusState,
                        this.progressState, this.repository,
                        this.navigator, this.busyState, doneState, false);
                return hi.a0_2.a;
            default:
                String text = dj.p_2.l0((String) this.emailState.getValue()).toString();
                // Kind 1 requires both the '@' test and the '.' test to pass. Otherwise only the
                // error text is set and nothing starts.
                boolean hasAt = dj.p_2.v(text, "@", false);
                if (hasAt && dj.p_2.v(text, ".", false)) {
                    // On success the value written back replaces the raw input, and the old error
                    // is cleared before the start call.
                    this.emailState.setValue(text);
                    this.errorState.setValue(null);
                    // Here status and progress come before email and error, the reverse of kind
                    // 0's order, and the last argument is true.
                    AppUtils.startRecording(this.scope, this.statusState,
                            this.progressState, this.emailState,
                            this.errorState, this.repository,
                            this.navigator, this.busyState, this.doneState, true);
                } else {
                    this.errorState.setValue("Enter a valid email address.");
                }
                return hi.a0_2.a;
        }
    }

    public final gj.y_2 scope;
    public final r2.b1_2 emailState;
    public final r2.b1_2 errorState;
    public final r2.b1_2 statusState;
    public final r2.b1_2 progressState;
    public final ApiClient repository;
    public final r2.z0_2 navigator;
    public final r2.b1_2 busyState;
    public final r2.b1_2 doneState;

    public final int kind;
}
