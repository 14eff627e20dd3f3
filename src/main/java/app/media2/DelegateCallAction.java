/*
 * Zero-argument callback that calls ConstantsKt.saveOnboardingChoices with a captured
 * RayApiClient, a flag and seven MutableState holders, then returns Unit.
 */
package app.media2;

public final class DelegateCallAction implements kotlin.jvm.functions.Function0 {
    public final int step;
    public final androidx.compose.runtime.MutableState stateA;
    public final androidx.compose.runtime.MutableState stateB;
    public final androidx.compose.runtime.MutableState stateC;
    public final androidx.compose.runtime.MutableState stateD;
    public final androidx.compose.runtime.MutableState stateE;
    public final androidx.compose.runtime.MutableState stateF;
    public final androidx.compose.runtime.MutableState stateG;
    /**
     * viewModel, isEnabled and stateA to stateG are passed in this order on every call; the
     * holders themselves are passed, not their values, so saveOnboardingChoices reads them at call
     * time.
     */
    public final RayApiClient viewModel;
    public final boolean isEnabled;

    @Override
    public final Object invoke() {
        // Every case, including default, makes the identical call, so step does not change
        // behaviour and any int, even a negative one, is accepted.
        switch (this.step) {
            case 0:
                ConstantsKt.saveOnboardingChoices(viewModel, isEnabled, stateA, stateB, stateC, stateD, stateE, stateF, stateG);
                break;
            case 1:
                ConstantsKt.saveOnboardingChoices(viewModel, isEnabled, stateA, stateB, stateC, stateD, stateE, stateF, stateG);
                break;
            case 2:
                ConstantsKt.saveOnboardingChoices(viewModel, isEnabled, stateA, stateB, stateC, stateD, stateE, stateF, stateG);
                break;
            case 3:
                ConstantsKt.saveOnboardingChoices(viewModel, isEnabled, stateA, stateB, stateC, stateD, stateE, stateF, stateG);
                break;
            default:
                ConstantsKt.saveOnboardingChoices(viewModel, isEnabled, stateA, stateB, stateC, stateD, stateE, stateF, stateG);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * step comes last in the parameter list and is the only value invoke branches on.
     */
    public DelegateCallAction(RayApiClient viewModel, boolean isEnabled, androidx.compose.runtime.MutableState stateA, androidx.compose.runtime.MutableState stateB, androidx.compose.runtime.MutableState stateC, androidx.compose.runtime.MutableState stateD, androidx.compose.runtime.MutableState stateE, androidx.compose.runtime.MutableState stateF, androidx.compose.runtime.MutableState stateG, int step) {
        this.step = step;
        this.viewModel = viewModel;
        this.isEnabled = isEnabled;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
    }
}
