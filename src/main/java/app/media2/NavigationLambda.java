/*
 * A no-argument click handler that writes into one Compose MutableState, with the value chosen by
 * caseIndex. Cases 0 to 5 set an OnboardingStep, case 21 an ExperienceType and the default an
 * empty set, while most others write true, false or null. Cases 10, 11 and 12 derive the new value
 * from the current one. Pairing a state with the wrong case stores a value of the wrong type, and
 * in cases 10 and 12 the Number cast of the current value throws.
 */
package app.media2;

public final class NavigationLambda implements kotlin.jvm.functions.Function0 {
    /**
     * Fixed at construction; values 0 to 28 pick a case and any other value clears the state to an
     * empty set.
     */
    public final int caseIndex;

    public final androidx.compose.runtime.MutableState stateHolder;

    @Override
    public final java.lang.Object invoke() {
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState state = this.stateHolder;
        switch (this.caseIndex) {
            case 0: {
                // Cases 0, 2 and 4 write the same step, Settings.
                app.media2.OnboardingStep onboardingStep = app.media2.OnboardingStep.Settings;
                java.util.List layoutTabs = app.media2.SettingsScreens.tabs;
                state.setValue(onboardingStep);
                break;
            }
            case 1: {
                app.media2.OnboardingStep onboardingStep = app.media2.OnboardingStep.Home;
                java.util.List layoutTabs = app.media2.SettingsScreens.tabs;
                state.setValue(onboardingStep);
                break;
            }
            case 2: {
                app.media2.OnboardingStep onboardingStep = app.media2.OnboardingStep.Settings;
                java.util.List layoutTabs = app.media2.SettingsScreens.tabs;
                state.setValue(onboardingStep);
                break;
            }
            case 3: {
                app.media2.OnboardingStep onboardingStep = app.media2.OnboardingStep.OnboardingAppearance;
                java.util.List layoutTabs = app.media2.SettingsScreens.tabs;
                state.setValue(onboardingStep);
                break;
            }
            case 4: {
                app.media2.OnboardingStep onboardingStep = app.media2.OnboardingStep.Settings;
                java.util.List layoutTabs = app.media2.SettingsScreens.tabs;
                state.setValue(onboardingStep);
                break;
            }
            case 5: {
                app.media2.OnboardingStep onboardingStep = app.media2.OnboardingStep.ActivationCode;
                java.util.List layoutTabs = app.media2.SettingsScreens.tabs;
                state.setValue(onboardingStep);
                break;
            }
            case 6:
                // Visibility goes through SettingsScreens.setVisible rather than a direct write,
                // with false as the new value.
                app.media2.SettingsScreens.setVisible(state, false);
                break;
            case 7: {
                java.util.List layoutTabs = app.media2.SettingsScreens.tabs;
                state.setValue(false);
                break;
            }
            case 8:
                state.setValue(null);
                break;
            case 9:
                state.setValue(false);
                break;
            case 10:
                // Passes the current value, read as a Number, and 1 to MainTabScreens.setVelocityY
                // along with the state; case 12 does the same.
                util.MainTabScreens.setVelocityY(
                    (java.lang.Number)state.getValue(),
                    1,
                    state);
                break;
            case 11:
                // Reads the current value as an int and stores it plus one, so a state at 4
                // becomes 5.
                state.setValue((app.media2.AuthFormActions.readInt(state) + 1));
                break;
            case 12:
                util.MainTabScreens.setVelocityY(
                    (java.lang.Number)state.getValue(),
                    1,
                    state);
                break;
            case 13:
                state.setValue(true);
                break;
            case 14:
                state.setValue(true);
                break;
            case 15:
                state.setValue(null);
                break;
            case 16:
                state.setValue(false);
                break;
            case 17:
                state.setValue(null);
                break;
            case 18:
                state.setValue(false);
                break;
            case 19:
                state.setValue(null);
                break;
            case 20:
                state.setValue(false);
                break;
            case 21:
                // The only case that selects ExperienceType.Channels.
                state.setValue(app.media2.ExperienceType.Channels);
                break;
            case 22:
                state.setValue(true);
                break;
            case 23:
                state.setValue(null);
                break;
            case 24:
                state.setValue(false);
                break;
            case 25:
                state.setValue(null);
                break;
            case 26:
                state.setValue(true);
                break;
            case 27:
                state.setValue(null);
                break;
            case 28:
                state.setValue(null);
                break;
            default:
                // Kotlin's empty-set singleton, shared by every empty set from emptySet(), so no
                // new set is allocated.
                state.setValue(kotlin.collections.EmptySet.INSTANCE);
                break;
        }
        // Returns Unit whichever case ran.
        return result;
    }

    /**
     * Each instance binds one state to one case; the same state can back several instances with
     * different indices.
     */
    public NavigationLambda(androidx.compose.runtime.MutableState stateHolder, int caseIndex) {
        this.caseIndex = caseIndex;
        this.stateHolder = stateHolder;
    }
}
