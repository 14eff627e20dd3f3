package app.media2;

import android.util.Patterns;

import java.util.List;

/**
 * The three constructors differ only in parameter order, and each fixes kind. Several arguments
 * share the r2.b1_2 type, so a swapped state still compiles.
 */
public final class AccountActionLambda implements vi.a_2 {
    public final int kind;
    public final RayApiClient repository;
    public final gj.y_2 scope;
    public final r2.b1_2 valueState;
    public final r2.b1_2 busyState;
    public final r2.b1_2 messageState;
    public final r2.b1_2 emailState;

    public AccountActionLambda(RayApiClient repository, gj.y_2 scope, r2.b1_2 valueState, r2.b1_2 busyState, r2.b1_2 messageState, r2.b1_2 emailState) {
        this.kind = 0;
        this.repository = repository;
        this.scope = scope;
        this.valueState = valueState;
        this.busyState = busyState;
        this.messageState = messageState;
        this.emailState = emailState;
    }

    public AccountActionLambda(gj.y_2 scope, r2.b1_2 valueState, RayApiClient repository, r2.b1_2 busyState, r2.b1_2 messageState, r2.b1_2 emailState) {
        this.kind = 1;
        this.scope = scope;
        this.valueState = valueState;
        this.repository = repository;
        this.busyState = busyState;
        this.messageState = messageState;
        this.emailState = emailState;
    }

    public AccountActionLambda(gj.y_2 scope, r2.b1_2 valueState, r2.b1_2 busyState, r2.b1_2 messageState, RayApiClient repository, r2.b1_2 emailState) {
        this.kind = 2;
        this.scope = scope;
        this.valueState = valueState;
        this.busyState = busyState;
        this.messageState = messageState;
        this.repository = repository;
        this.emailState = emailState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        gj.y_2 coroutineScope = this.scope;
        hi.a0_2 unit = hi.a0_2.a;
        switch (i) {
            case 0:
                List list = ConstantsKt.tabs;
                RayActivationSession account = (RayActivationSession) this.valueState.getValue();
                // Does nothing while busyState is true or no account is loaded.
                if (account != null && !((Boolean) this.busyState.getValue()).booleanValue()) {
                    RayApiClient api = this.repository;
                    String savedAuthorization = api.store.authorizationFor(account);
                    // Without stored authorization for this account, only a message is shown and
                    // no request starts.
                    if (savedAuthorization == null) {
                        this.messageState.setValue("Your sign-in changed. Open account details and try again.");
                        return unit;
                    }
                    String newEmail = dj.p_2.l0((String) this.emailState.getValue()).toString();
                    // The entered address must match Patterns.EMAIL_ADDRESS before anything is
                    // sent.
                    if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
                        this.messageState.setValue("Enter a valid new email address.");
                        return unit;
                    }
                    // busyState is set before launching, so a second tap meets the busy check
                    // above and is ignored.
                    this.busyState.setValue(Boolean.TRUE);
                    gj.f1_2.r(coroutineScope, null, null, new d4.h3_2(api, account, newEmail, savedAuthorization, this.messageState, this.valueState, this.busyState, null, 4), 3);
                }
                return unit;
            case 1:
                List list2 = ConstantsKt.tabs;
                RayActivationSession account2 = (RayActivationSession) this.valueState.getValue();
                // This path has no busy check. It launches whenever an account exists.
                if (account2 != null) {
                    gj.f1_2.r(coroutineScope, null, null, new RayTaskCoroutine(this.repository, account2, this.busyState, this.messageState, this.emailState, null), 3);
                }
                return unit;
            default:
                RayApiClient api2 = this.repository;
                r2.b1_2 emailState = this.emailState;
                // Any kind other than 0 or 1 delegates to runAccountAction with the same states.
                ConstantsKt.runAccountAction(api2, this.scope, this.valueState, this.busyState, this.messageState, emailState);
                return unit;
        }
    }
}
