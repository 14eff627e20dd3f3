/*
 * Starts nearby sign-in. It asks the PairingServer to begin discovery with the captured client and
 * a new SessionEventHandler, then moves the onboarding step state to NearbySignIn. The two ids
 * differ only in the first number given to SessionEventHandler, 0 or 1.
 */
package app.media2;

import kotlin.Unit;
import java.util.List;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class NearbySignInAction implements Function0<Unit> {
    public final int $r8$classId;
    public final RayApiClient f$0;
    public final PairingServer f$1;
    public final MutableState f$2;
    public final MutableState f$3;

    public NearbySignInAction(PairingServer pairingServer, RayApiClient rayApiClient, MutableState mutableState, MutableState mutableState2, int i) {
        this.$r8$classId = i;
        this.f$1 = pairingServer;
        this.f$0 = rayApiClient;
        this.f$2 = mutableState;
        this.f$3 = mutableState2;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.$r8$classId;
        MutableState mutableState = this.f$3;
        MutableState mutableState2 = this.f$2;
        RayApiClient rayApiClient = this.f$0;
        PairingServer pairingServer = this.f$1;
        switch (i) {
            case 0:
                // The handler gets the client, f$2 and f$3 in that order. f$3 is also the state
                // set to NearbySignIn, and that happens only after startDiscovery has returned.
                pairingServer.startDiscovery(rayApiClient, new SessionEventHandler(0, rayApiClient, mutableState2, mutableState));
                OnboardingStep onboardingStep = OnboardingStep.NearbySignIn;
                List list = SettingsScreens.tabs;
                mutableState.setValue(onboardingStep);
                break;
            default:
                pairingServer.startDiscovery(rayApiClient, new SessionEventHandler(1, rayApiClient, mutableState2, mutableState));
                OnboardingStep onboardingStep2 = OnboardingStep.NearbySignIn;
                List list2 = SettingsScreens.tabs;
                mutableState.setValue(onboardingStep2);
                break;
        }
        return unit;
    }
}
