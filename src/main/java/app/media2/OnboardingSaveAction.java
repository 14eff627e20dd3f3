/*
 * No-argument action that first publishes the API client's current activation session into a
 * shared state, then hands the client, the completion flag and the onboarding page and input
 * states to SettingsScreens.saveOnboardingChoices. The state holders are the caller's own objects,
 * so anything the save reads or writes through them is visible there. The boolean is copied at
 * construction.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

import java.util.List;

public final class OnboardingSaveAction implements Function0 {
    public final RayApiClient $apiClient;
    public final MutableState $activationSession$delegate;
    /**
     * Fixed when the action is built; a new value needs a new action.
     */
    public final boolean $onboardingCompleted;
    public final MutableState $onboardingPage$delegate;
    public final MutableState $ageInput$delegate;
    public final MutableState $userNameInput$delegate;
    public final MutableState $userEmailInput$delegate;
    public final MutableState $userLastnameInput$delegate;
    public final MutableState $userFirstnameInput$delegate;
    public final MutableState $pinInput$delegate;

    public OnboardingSaveAction(final RayApiClient $apiClient, final MutableState $activationSession$delegate, final boolean $onboardingCompleted, final MutableState $onboardingPage$delegate, final MutableState $userFirstnameInput$delegate, final MutableState $userLastnameInput$delegate, final MutableState $userEmailInput$delegate, final MutableState $userNameInput$delegate, final MutableState $ageInput$delegate, final MutableState $pinInput$delegate) {
        this.$apiClient = $apiClient;
        this.$activationSession$delegate = $activationSession$delegate;
        this.$onboardingCompleted = $onboardingCompleted;
        this.$onboardingPage$delegate = $onboardingPage$delegate;
        this.$userFirstnameInput$delegate = $userFirstnameInput$delegate;
        this.$userLastnameInput$delegate = $userLastnameInput$delegate;
        this.$userEmailInput$delegate = $userEmailInput$delegate;
        this.$userNameInput$delegate = $userNameInput$delegate;
        this.$ageInput$delegate = $ageInput$delegate;
        this.$pinInput$delegate = $pinInput$delegate;
    }

    @Override
    public final Object invoke() {
        // Reads the session on each invocation rather than at construction, so repeated calls pick
        // up whatever the session store holds at that moment.
        final RayActivationSession session = this.$apiClient.sessionStore.currentSession();
        List<ExperienceType> tabs = SettingsScreens.tabs;
        // The session state is updated before the save call starts, not after it.
        this.$activationSession$delegate.setValue((Object)session);
        SettingsScreens.saveOnboardingChoices(this.$apiClient, this.$onboardingCompleted, this.$onboardingPage$delegate, this.$userFirstnameInput$delegate, this.$userLastnameInput$delegate, this.$userEmailInput$delegate, this.$userNameInput$delegate, this.$ageInput$delegate, this.$pinInput$delegate);
        return Unit.INSTANCE;
    }
}
