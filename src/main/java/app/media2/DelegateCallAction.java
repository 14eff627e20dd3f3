package app.media2;

/**
 * Every step value, including any out of range, makes the same saveOnboardingChoices call with the
 * same arguments.
 */
public final class DelegateCallAction implements vi.a_2 {
    public final int step;
    public final r2.b1_2 stateA;
    public final r2.b1_2 stateB;
    public final r2.b1_2 stateC;
    public final r2.b1_2 stateD;
    public final r2.b1_2 stateE;
    public final r2.b1_2 stateF;
    public final r2.b1_2 stateG;
    public final RayApiClient viewModel;
    public final boolean isEnabled;

    @Override
    public final Object invoke() {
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
        return hi.a0_2.a;
    }

    /**
     * Arguments are stored as given and read on each invoke. Each run therefore saves whatever the
     * state holders contain at that moment.
     */
    public DelegateCallAction(RayApiClient viewModel, boolean isEnabled, r2.b1_2 stateA, r2.b1_2 stateB, r2.b1_2 stateC, r2.b1_2 stateD, r2.b1_2 stateE, r2.b1_2 stateF, r2.b1_2 stateG, int step) {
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
