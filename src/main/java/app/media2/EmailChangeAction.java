package app.media2;

import android.util.Patterns;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import java.util.List;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;

/**
 * Mode 0 submits an email change; mode 1 submits a verification code.
 */
public final class EmailChangeAction implements Function0 {
    public final int mode;
    public final RayApiClient client;
    public final CoroutineScope scope;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;
    public final MutableState sixthState;

    /**
     * Mode 0: secondState is the busy flag and thirdState the message.
     */
    public EmailChangeAction(RayApiClient rayApiClient, CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6) {
        this.mode = 0;
        this.client = rayApiClient;
        this.scope = coroutineScope;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
        this.fifthState = mutableState5;
        this.sixthState = mutableState6;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                List list = SettingsScreens.tabs;
                RayActivationSession rayActivationSession = (RayActivationSession) this.firstState.getValue();
                // Does nothing without a session, or while a request is already running.
                if (rayActivationSession != null && !((Boolean) this.secondState.getValue()).booleanValue()) {
                    RayApiClient rayApiClient = this.client;
                    String token = rayApiClient.store.accessToken(rayActivationSession);
                    // A null token means the session no longer has access; the user gets a message
                    // and no request is sent.
                    if (token == null) {
                        this.thirdState.setValue("Your sign-in changed. Open account details and try again.");
                    } else {
                        // Both inputs are trimmed before being checked and sent.
                        String string = StringsKt.trim((CharSequence) (String) this.fourthState.getValue()).toString();
                        String string2 = StringsKt.trim((CharSequence) (String) this.fifthState.getValue()).toString();
                        if (!Patterns.EMAIL_ADDRESS.matcher(string).matches()) {
                            this.thirdState.setValue("Enter a valid new email address.");
                        } else if (string2.length() < 4) {
                            this.thirdState.setValue("Enter the email change code.");
                        } else {
                            // Busy is set before launch, so repeated taps are ignored while it
                            // stays true.
                            this.secondState.setValue(Boolean.TRUE);
                            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SourceSyncCoroutine(rayApiClient, rayActivationSession, string, string2, token, this.thirdState, this.firstState, this.secondState, this.fourthState, this.fifthState, this.sixthState, null));
                        }
                    }
                }
                return unit;
            default:
                String string3 = StringsKt.trim((CharSequence) (String) this.firstState.getValue()).toString();
                // Any trimmed code of 4 or more characters passes this check.
                if (string3.length() < 4) {
                    this.secondState.setValue("Enter the 6 digit code from the email.");
                } else if (!((Boolean) this.thirdState.getValue()).booleanValue()) {
                    VerificationState value = (VerificationState) this.fourthState.getValue();
                    String string4 = StringsKt.trim((CharSequence) (String) this.fifthState.getValue()).toString();
                    // Busy is set and the old message cleared before the request starts.
                    this.thirdState.setValue(Boolean.TRUE);
                    this.secondState.setValue(null);
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ViewLoadContinuation(this.client, string4, string3, value, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.secondState, null));
                }
                return unit;
        }
    }

    /**
     * Mode 1: thirdState is the busy flag and secondState the message.
     */
    public EmailChangeAction(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, RayApiClient rayApiClient, MutableState mutableState6) {
        this.mode = 1;
        this.scope = coroutineScope;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
        this.fifthState = mutableState5;
        this.client = rayApiClient;
        this.sixthState = mutableState6;
    }
}
