package app.media2;

import android.content.Context;

import java.io.File;
import java.util.List;

// Click handler for the code check, upload and parental-PIN flows; the step picks which captured values are read.
public final class PinFlowAction implements vi.Function0 {

    public final int step;
    public final Object first;
    public final Object second;
    public final Object third;
    public final gj.CoroutineScope scope;
    public final r2.MutableState stateA;
    public final r2.MutableState stateB;
    public final r2.MutableState stateC;
    public final r2.MutableState stateD;
    public final Object fourth;
    public final Object text;
    public final Object extra;
    public final Object key;
    public final Object callback;
    public final r2.MutableState stateE;
    public final r2.MutableState stateF;

    /**
     * Step 0 is the code check. first through key and callback are handed to SignInCoroutine2 in
     * the order read in invoke.
     */
    public PinFlowAction(gj.CoroutineScope scope, r2.MutableState stateA, r2.MutableState stateB, r2.MutableState stateC, r2.MutableState stateD, ApiClient callback, r2.MutableState stateE, r2.MutableState stateF, r2.MutableState first, r2.MutableState second, r2.MutableState third, r2.MutableState fourth, r2.MutableState text, r2.MutableState extra, r2.MutableState key) {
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
     * first goes to HeaderContent, second to fourth to showPinDialog.
     */
    public PinFlowAction(r2.MutableState s0, r2.MutableState s1, r2.MutableState s2, ApiClient s3, gj.CoroutineScope s4, String text, ChannelControlStore extra, Object key, r2.MutableState s6, r2.MutableState s7, r2.MutableState s8, r2.MutableState s9, r2.MutableState s10, r2.MutableState s11, r2.MutableState s12) {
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
     * Step 1 is the upload. The shared fields hold non-state values here, so their names do not
     * describe their contents.
     */
    public PinFlowAction(ActivationSession first, vi.Function0 second, RequestIdentity third, gj.CoroutineScope scope, r2.MutableState stateA, r2.MutableState stateB, r2.MutableState stateC, r2.MutableState stateD, File fourth, Context text, String extra, String key, String callback, r2.MutableState stateE, r2.MutableState stateF) {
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
                List DIGITS = SettingsScreens.entries;
                // Exactly six characters are required. Any other length, empty included, only sets
                // the message and launches nothing.
                if (((String) stateA.getValue()).length() != 6) {
                    stateB.setValue("Enter the 6-digit code.");
                } else {
                    // The argument order must match the SignInCoroutine2 constructor; the
                    // coroutine runs in the captured scope.
                    gj.f1_2.r(scope, null, null, new SignInCoroutine2(stateC, stateD, stateB, (ApiClient) p7, stateE, stateA, stateF, (r2.MutableState) p0, (r2.MutableState) p1, (r2.MutableState) p2, (r2.MutableState) p3, (r2.MutableState) p4, (r2.MutableState) p5, (r2.MutableState) p6, null), 3);
                }
                return hi.Unit.INSTANCE;
            }
            case 1: {
                ActivationSession session = (ActivationSession) this.first;
                vi.Function0 onUpgradeRequired = (vi.Function0) this.second;
                RequestIdentity identity = (RequestIdentity) this.third;
                File source = (File) this.fourth;
                Context p0 = (Context) this.text;
                String p1 = (String) this.extra;
                String p2 = (String) this.key;
                String p3 = (String) this.callback;
                // Returns while presence is Checking or Absent. This happens before the billing
                // check, so no upgrade prompt appears then.
                if ((PresenceStatus) stateA.getValue() == PresenceStatus.Checking || (PresenceStatus) stateA.getValue() == PresenceStatus.Absent) return hi.Unit.INSTANCE;
                // An incomplete session switches to UpgradeRequired. The callback is optional and
                // skipped when null.
                if (!BillingUtils.isComplete(session)) {
                    stateB.setValue(UpgradeRequired.INSTANCE);
                    if (onUpgradeRequired != null) onUpgradeRequired.invoke();
                    return hi.Unit.INSTANCE;
                }
                // Repeat clicks do nothing while the state is Preparing or Transcribing.
                if ((Placeholder) stateB.getValue() instanceof Preparing) return hi.Unit.INSTANCE;
                if ((Placeholder) stateB.getValue() instanceof Transcribing) return hi.Unit.INSTANCE;
                // Both states are cleared before the launch so values from an earlier run are not
                // left showing.
                stateC.setValue(null);
                stateD.setValue(null);
                gj.f1_2.r(scope, null, null, new PreviewLoader(source, p0, p1, p2, identity, session, p3, stateB, stateE, stateF, stateC, stateD, null), 3);
                return hi.Unit.INSTANCE;
            }
            default: {
                ApiClient client = (ApiClient) this.callback;
                String title = (String) this.text;
                ChannelControlStore store = (ChannelControlStore) this.extra;
                r2.MutableState p0 = (r2.MutableState) this.first;
                r2.MutableState p1 = (r2.MutableState) this.second;
                r2.MutableState p2 = (r2.MutableState) this.third;
                r2.MutableState p3 = (r2.MutableState) this.fourth;
                String value = (String) stateA.getValue();
                // A null value ends the click with no effect.
                if (value == null) return hi.Unit.INSTANCE;
                // isUnlock is computed once and shared with HeaderContent, so the callback sees
                // the same lock state that chose the dialog.
                boolean isUnlock = ((AccountFilter) stateB.getValue()).isLocked(value);
                HeaderContent onAuthenticated = new HeaderContent(value, isUnlock, stateC, client, scope, title, store, key, stateD, stateE, stateF, stateB, p0);
                // Locked always asks for the PIN, unlocked with a PIN set authenticates directly,
                // and no PIN asks to create one.
                if (isUnlock) {
                    BrowseScreen.showPinDialog(store, key, title, client, stateD, stateE, stateF, p1, p2, p3, "Unlock " + value, onAuthenticated);
                } else if (((AccountFilter) stateB.getValue()).hasPin) {
                    onAuthenticated.invoke();
                } else {
                    BrowseScreen.showPinDialog(store, key, title, client, stateD, stateE, stateF, p1, p2, p3, "Create a parental PIN", onAuthenticated);
                }
                return hi.Unit.INSTANCE;
            }
        }
    }
}
