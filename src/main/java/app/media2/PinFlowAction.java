/*
 * Runs one of three button flows, chosen by the constructor that built it. Step 0 checks a code
 * and starts sign-in. Step 1 checks audio and billing before starting a preview load. Step 2
 * routes a selected group through the parental-PIN flow. The untyped fields carry different types
 * per step, so each branch of invoke casts them back, and coroutines are launched on the captured
 * scope without waiting for them.
 */
package app.media2;

import android.content.Context;

import java.io.File;
import java.util.List;

// Click handler for the code check, upload and parental-PIN flows; the step picks which captured values are read.
public final class PinFlowAction implements kotlin.jvm.functions.Function0 {

    /**
     * Only the constructors set it, to 0, 1 or 2; invoke sends any value other than 0 and 1 to the
     * parental-PIN branch.
     */
    public final int step;
    /**
     * The eight untyped fields hold different things per step, so each constructor's parameter
     * order decides what every cast in invoke receives.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState stateA;
    public final androidx.compose.runtime.MutableState stateB;
    public final androidx.compose.runtime.MutableState stateC;
    public final androidx.compose.runtime.MutableState stateD;
    public final Object fourth;
    public final Object text;
    public final Object extra;
    public final Object key;
    public final Object callback;
    public final androidx.compose.runtime.MutableState stateE;
    public final androidx.compose.runtime.MutableState stateF;

    /**
     * Step 0 constructor: callback is the API client, and the seven untyped MutableStates are
     * handed to SignInCoroutine2 without being read.
     */
    public PinFlowAction(kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState stateA, androidx.compose.runtime.MutableState stateB, androidx.compose.runtime.MutableState stateC, androidx.compose.runtime.MutableState stateD, RayApiClient callback, androidx.compose.runtime.MutableState stateE, androidx.compose.runtime.MutableState stateF, androidx.compose.runtime.MutableState first, androidx.compose.runtime.MutableState second, androidx.compose.runtime.MutableState third, androidx.compose.runtime.MutableState fourth, androidx.compose.runtime.MutableState text, androidx.compose.runtime.MutableState extra, androidx.compose.runtime.MutableState key) {
        this.step = 0;
        this.scope = scope;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.callback = callback;
        this.stateE = stateE;
        this.stateF = stateF;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.text = text;
        this.extra = extra;
        this.key = key;
    }

    /**
     * Step 2 is the parental PIN. stateA holds the selected value and stateB the AccountFilter.
     * first goes to HeaderContent, second to fourth to startSync (the PIN step).
     */
    public PinFlowAction(androidx.compose.runtime.MutableState s0, androidx.compose.runtime.MutableState s1, androidx.compose.runtime.MutableState s2, RayApiClient s3, kotlinx.coroutines.CoroutineScope s4, String text, ChannelControlStore extra, Object key, androidx.compose.runtime.MutableState s6, androidx.compose.runtime.MutableState s7, androidx.compose.runtime.MutableState s8, androidx.compose.runtime.MutableState s9, androidx.compose.runtime.MutableState s10, androidx.compose.runtime.MutableState s11, androidx.compose.runtime.MutableState s12) {
        this.step = 2;
        this.stateA = s0;
        this.stateB = s1;
        this.stateC = s2;
        this.callback = s3;
        this.scope = s4;
        this.text = text;
        this.extra = extra;
        this.key = key;
        this.stateD = s6;
        this.stateE = s7;
        this.stateF = s8;
        this.first = s9;
        this.second = s10;
        this.third = s11;
        this.fourth = s12;
    }

    /**
     * Step 1 constructor: second is an optional upgrade callback, fourth the source File, text the
     * Context, and extra, key and callback three strings for the loader.
     */
    public PinFlowAction(RayActivationSession first, kotlin.jvm.functions.Function0 second, RequestIdentity third, kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState stateA, androidx.compose.runtime.MutableState stateB, androidx.compose.runtime.MutableState stateC, androidx.compose.runtime.MutableState stateD, File fourth, Context text, String extra, String key, String callback, androidx.compose.runtime.MutableState stateE, androidx.compose.runtime.MutableState stateF) {
        this.step = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.scope = scope;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.fourth = fourth;
        this.text = text;
        this.extra = extra;
        this.key = key;
        this.callback = callback;
        this.stateE = stateE;
        this.stateF = stateF;
    }

    @Override
    public final Object invoke() {
        switch (step) {
            case 0: {
                Object p0 = this.first;
                Object p1 = this.second;
                Object p2 = this.third;
                Object p3 = this.fourth;
                Object p4 = this.text;
                Object p5 = this.extra;
                Object p6 = this.key;
                Object p7 = this.callback;
                List DIGITS = SettingsScreens.tabs;
                // Only the length is checked. Any 6-character value goes on to sign-in, while 5 or
                // 7 characters store the prompt in stateB and launch nothing. A null value would
                // throw NullPointerException.
                if (((String) stateA.getValue()).length() != 6) {
                    stateB.setValue("Enter the 6-digit code.");
                } else {
                    // SignInCoroutine2 takes the states in a different order than they are stored
                    // (stateB third, stateA sixth), so any reordering here changes which state it
                    // updates.
                    kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SignInCoroutine2(stateC, stateD, stateB, (RayApiClient) p7, stateE, stateA, stateF, (androidx.compose.runtime.MutableState) p0, (androidx.compose.runtime.MutableState) p1, (androidx.compose.runtime.MutableState) p2, (androidx.compose.runtime.MutableState) p3, (androidx.compose.runtime.MutableState) p4, (androidx.compose.runtime.MutableState) p5, (androidx.compose.runtime.MutableState) p6, null));
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                RayActivationSession session = (RayActivationSession) this.first;
                kotlin.jvm.functions.Function0 onUpgradeRequired = (kotlin.jvm.functions.Function0) this.second;
                RequestIdentity identity = (RequestIdentity) this.third;
                File source = (File) this.fourth;
                Context p0 = (Context) this.text;
                String p1 = (String) this.extra;
                String p2 = (String) this.key;
                String p3 = (String) this.callback;
                // While audio presence is Checking or Absent, the click is ignored entirely,
                // before billing is even consulted.
                if ((AudioPresence) stateA.getValue() == AudioPresence.Checking || (AudioPresence) stateA.getValue() == AudioPresence.Absent) return kotlin.Unit.INSTANCE;
                // An incomplete billing state marks stateB as UpgradeRequired and calls the
                // optional callback, then stops; no loader starts.
                if (!BillingUtils.isComplete(session)) {
                    stateB.setValue(UpgradeRequired.INSTANCE);
                    if (onUpgradeRequired != null) onUpgradeRequired.invoke();
                    return kotlin.Unit.INSTANCE;
                }
                // stateB doubles as the progress state, so a click while it shows PreparingAudio
                // or Transcribing starts no second PreviewLoader.
                if ((Placeholder) stateB.getValue() instanceof PreparingAudio) return kotlin.Unit.INSTANCE;
                if ((Placeholder) stateB.getValue() instanceof Transcribing) return kotlin.Unit.INSTANCE;
                // stateC and stateD are cleared before launch, so old values are gone by the time
                // the new loader starts.
                stateC.setValue(null);
                stateD.setValue(null);
                kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PreviewLoader(source, p0, p1, p2, identity, session, p3, stateB, stateE, stateF, stateC, stateD, null));
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // Step 2 reads callback as the client, text as the title and extra as the
                // ChannelControlStore; key stays untyped and is passed along as is.
                RayApiClient client = (RayApiClient) this.callback;
                String title = (String) this.text;
                ChannelControlStore store = (ChannelControlStore) this.extra;
                androidx.compose.runtime.MutableState p0 = (androidx.compose.runtime.MutableState) this.first;
                androidx.compose.runtime.MutableState p1 = (androidx.compose.runtime.MutableState) this.second;
                androidx.compose.runtime.MutableState p2 = (androidx.compose.runtime.MutableState) this.third;
                androidx.compose.runtime.MutableState p3 = (androidx.compose.runtime.MutableState) this.fourth;
                String value = (String) stateA.getValue();
                // With no group selected in stateA, nothing happens.
                if (value == null) return kotlin.Unit.INSTANCE;
                // A locked group goes to startSync with "Unlock" plus its name as the title, for
                // example "Unlock Kids". An unlocked group runs onAuthenticated at once when a PIN
                // exists, and otherwise goes to startSync titled "Create a parental PIN".
                boolean isUnlock = ((ChannelManagementState) stateB.getValue()).isGroupLocked(value);
                // One HeaderContent is built up front and is either run directly or passed to
                // startSync as its final argument; it also receives isUnlock.
                HeaderContent onAuthenticated = new HeaderContent(value, isUnlock, stateC, client, scope, title, store, key, stateD, stateE, stateF, stateB, p0);
                if (isUnlock) {
                    BrowseScreen.startSync(store, key, title, client, stateD, stateE, stateF, p1, p2, p3, "Unlock " + value, onAuthenticated);
                } else if (((ChannelManagementState) stateB.getValue()).hasParentalPin) {
                    onAuthenticated.invoke();
                } else {
                    BrowseScreen.startSync(store, key, title, client, stateD, stateE, stateF, p1, p2, p3, "Create a parental PIN", onAuthenticated);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
