/*
 * Click handler that calls AppUtils.startRecording with captured Compose state and a repository,
 * in one of two modes set by the constructor used. Kind 0 calls straight through with the final
 * flag false. Kind 1 first trims the email and checks that it contains both an at sign and a dot.
 * If it passes, kind 1 writes the trimmed text back, clears the error and calls with the flag
 * true. Otherwise it sets an error message and makes no call.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableIntState;
import kotlin.text.StringsKt;

public final class EmailValidationAction implements Function0 {
    public EmailValidationAction(CoroutineScope scope,
            MutableState emailState, MutableState errorState,
            MutableState statusState, MutableState progressState,
            RayApiClient repository, MutableIntState navigator,
            MutableState busyState, MutableState doneState) {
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

    /**
     * Takes the same parameter types as the other constructor, with scope moved to third place.
     * That position alone tells the two overloads apart, so moving an argument can silently change
     * the kind.
     */
    public EmailValidationAction(MutableState emailState,
            MutableState errorState, CoroutineScope scope,
            MutableState statusState, MutableState progressState,
            RayApiClient repository, MutableIntState navigator,
            MutableState busyState, MutableState doneState) {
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
                MutableState doneState = this.doneState;
                AppUtils.startRecording(this.scope, this.emailState,
                        this.errorState, this.statusState,
                        this.progressState, this.repository,
                        this.navigator, this.busyState, doneState, false);
                return Unit.INSTANCE;
            default:
                String text = StringsKt.trim((CharSequence) (String) this.emailState.getValue()).toString();
                boolean hasAt = StringsKt.contains(text, "@", false);
                if (hasAt && StringsKt.contains(text, ".", false)) {
                    this.emailState.setValue(text);
                    this.errorState.setValue(null);
                    // The four states reach startRecording in a different order than in kind 0:
                    // statusState and progressState come before emailState and errorState. The
                    // same parameter positions therefore receive different states in the two
                    // modes.
                    AppUtils.startRecording(this.scope, this.statusState,
                            this.progressState, this.emailState,
                            this.errorState, this.repository,
                            this.navigator, this.busyState, this.doneState, true);
                } else {
                    this.errorState.setValue("Enter a valid email address.");
                }
                return Unit.INSTANCE;
        }
    }

    public final CoroutineScope scope;
    public final MutableState emailState;
    public final MutableState errorState;
    public final MutableState statusState;
    public final MutableState progressState;
    public final RayApiClient repository;
    public final MutableIntState navigator;
    public final MutableState busyState;
    public final MutableState doneState;

    public final int kind;
}
