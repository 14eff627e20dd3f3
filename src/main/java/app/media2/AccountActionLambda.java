/*
 * Runs one of three account actions when invoked with no arguments, chosen by the kind fixed at
 * construction. Kind 0 works in steps. It checks the current RayActivationSession in valueState,
 * then its saved access token, then the trimmed address in emailState. If all pass, it sets
 * busyState and launches a coroutine in scope. Kind 1 launches a RayTaskCoroutine for the current
 * session, and any other kind hands every state to ConstantsKt.runAccountAction. All branches
 * share the same MutableState holders, and every call returns Unit.
 */
package app.media2;

import android.util.Patterns;

import java.util.List;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * The three constructors differ only in parameter order, and each fixes kind. Several arguments
 * share the MutableState type, so a swapped state still compiles.
 */
public final class AccountActionLambda implements Function0 {
    public final int kind;
    public final RayApiClient repository;
    public final CoroutineScope scope;
    public final MutableState valueState;
    public final MutableState busyState;
    public final MutableState messageState;
    /**
     * Holds the entered email as a String, which kind 0 casts and trims before validating it.
     */
    public final MutableState emailState;

    public AccountActionLambda(RayApiClient repository, CoroutineScope scope, MutableState valueState, MutableState busyState, MutableState messageState, MutableState emailState) {
        this.kind = 0;
        this.repository = repository;
        this.scope = scope;
        this.valueState = valueState;
        this.busyState = busyState;
        this.messageState = messageState;
        this.emailState = emailState;
    }

    public AccountActionLambda(CoroutineScope scope, MutableState valueState, RayApiClient repository, MutableState busyState, MutableState messageState, MutableState emailState) {
        this.kind = 1;
        this.scope = scope;
        this.valueState = valueState;
        this.repository = repository;
        this.busyState = busyState;
        this.messageState = messageState;
        this.emailState = emailState;
    }

    public AccountActionLambda(CoroutineScope scope, MutableState valueState, MutableState busyState, MutableState messageState, RayApiClient repository, MutableState emailState) {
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
        CoroutineScope coroutineScope = this.scope;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                List list = ConstantsKt.getTabs();
                RayActivationSession account = (RayActivationSession) this.valueState.getValue();
                // Nothing happens when no session exists or busyState is already true, so a
                // repeated tap during a running request launches nothing more.
                if (account != null && !((Boolean) this.busyState.getValue()).booleanValue()) {
                    RayApiClient api = this.repository;
                    // The token is looked up for this session in the client's store. A null result
                    // stops the action with a message and leaves busyState untouched.
                    String savedAuthorization = api.store.accessToken(account);
                    if (savedAuthorization == null) {
                        this.messageState.setValue("Your sign-in changed. Open account details and try again.");
                        return unit;
                    }
                    String newEmail = StringsKt.trim((CharSequence) (String) this.emailState.getValue()).toString();
                    if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
                        this.messageState.setValue("Enter a valid new email address.");
                        return unit;
                    }
                    // busyState is set before the launch, so the guard above blocks a second
                    // launch as soon as this one starts. The launched coroutine receives busyState
                    // together with messageState and valueState.
                    this.busyState.setValue(Boolean.TRUE);
                    BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new d4.h3_2(api, account, newEmail, savedAuthorization, this.messageState, this.valueState, this.busyState, null, 4));
                }
                return unit;
            case 1:
                List list2 = ConstantsKt.getTabs();
                RayActivationSession account2 = (RayActivationSession) this.valueState.getValue();
                // Only a null session is checked here. busyState is handed to RayTaskCoroutine
                // rather than tested first.
                if (account2 != null) {
                    BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RayTaskCoroutine(this.repository, account2, this.busyState, this.messageState, this.emailState, null));
                }
                return unit;
            default:
                // Every kind other than 0 and 1 takes this path.
                RayApiClient api2 = this.repository;
                MutableState emailState = this.emailState;
                ConstantsKt.runAccountAction(api2, this.scope, this.valueState, this.busyState, this.messageState, emailState);
                return unit;
        }
    }
}
