package app.media2;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

/**
 * Two actions chosen by mode. Mode 0 updates the current screen; any other mode applies a subtitle
 * plan.
 */
public final class SubtitlePlanAction implements Function0 {
    public final int mode;
    public final boolean flag;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;

    public SubtitlePlanAction(boolean z, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, int i) {
        this.mode = i;
        this.flag = z;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                boolean z = this.flag;
                MutableState screenState = this.firstState;
                // While the flag is set and one of the five mode screens is showing, the current
                // screen stays put and only secondState is marked.
                if (z && SetsKt.setOf(new OnboardingStep[]{OnboardingStep.Cinema, OnboardingStep.Studio, OnboardingStep.Capture, OnboardingStep.Beam, OnboardingStep.Channels})
                        .contains((OnboardingStep) screenState.getValue())) {
                    SettingsScreens.setFlag(this.secondState, true);
                } else {
                    OnboardingStep value;
                    // Leaving LanguageDirectory restores the screen saved in thirdState.
                    if ((OnboardingStep) screenState.getValue() == OnboardingStep.LanguageDirectory) {
                        value = (OnboardingStep) this.thirdState.getValue();
                    } else if (z) {
                        // Map the current mode onto its matching screen
                        switch (((ExperienceType) this.fourthState.getValue()).ordinal()) {
                            // The mapping follows AppMode declaration order, so reordering that
                            // enum silently changes which screen opens.
                            case 0:
                                value = OnboardingStep.Cinema;
                                break;
                            case 1:
                                value = OnboardingStep.Studio;
                                break;
                            case 2:
                                value = OnboardingStep.Capture;
                                break;
                            case 3:
                                value = OnboardingStep.Beam;
                                break;
                            case 4:
                                value = OnboardingStep.Channels;
                                break;
                            default:
                                // Any ordinal above 4 throws instead of picking a screen.
                                throw new kotlin.NoWhenBranchMatchedException();
                        }
                    } else {
                        // Without the flag, every other screen falls back to Home.
                        value = OnboardingStep.Home;
                    }
                    screenState.setValue(value);
                }
                return Unit.INSTANCE;
            }
            default:
                // While the flag is set, the plan is left unchanged and only the message is
                // stored.
                if (this.flag) {
                    this.firstState.setValue("Pause the queue before changing its subtitle plan.");
                } else {
                    // The plan from secondState is copied into thirdState, then the fourth state's
                    // flag is set.
                    StudioTvPlan value = (StudioTvPlan) this.secondState.getValue();
                    this.thirdState.setValue(value);
                    StudioSubtitleUi.setFlag(this.fourthState, true);
                }
                return Unit.INSTANCE;
        }
    }
}
