/*
 * Runs one of many small updates on a pair of Compose states, selected by kind. The int
 * constructor takes kind from the caller, and the other constructor fixes it at 11. Most branches
 * write one or both states and return Unit, but branch 11 can return null and branch 16 returns a
 * Boolean, so callers that use the result must allow for those. The casts inside each branch fix
 * what each state must hold for that kind.
 */
package app.media2;

import java.io.File;
import java.util.List;

public final class OnboardingStateAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final androidx.compose.runtime.MutableState stateA;
    public final androidx.compose.runtime.MutableState stateB;

    public OnboardingStateAction(int kind, androidx.compose.runtime.MutableState stateA, androidx.compose.runtime.MutableState stateB) {
        this.kind = kind;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    /**
     * Always sets kind 11, the branch that clears a stored selection and cancels a pending job.
     */
    public OnboardingStateAction(androidx.compose.runtime.MutableState stateA, androidx.compose.ui.platform.WindowInfo unusedValue, androidx.compose.runtime.MutableState stateB) {
        this.kind = 11;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    /**
     * Kinds 0 through 27 have their own branches, several of them identical: 3, 8 and 21; 5, 12
     * and 17; 13 and 15; 24 and 25; 26 and 27. Any other kind sets first to an empty string and
     * clears second.
     */
    @Override
    public final Object invoke() {
        int n = this.kind;
        boolean result = false;
        Object outcome = null;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState second = this.stateB;
        androidx.compose.runtime.MutableState first = this.stateA;

        switch(n) {
            case 0: {
                List tabs = ConstantsKt.getTabs();
                // Picks the license step when an activation session is present and the welcome
                // step when the session is null.
                second.setValue(((RayActivationSession)first.getValue() != null)? OnboardingStep.OnboardingLicense : OnboardingStep.OnboardingWelcome);
                return unit;
            }
            case 1: {
                List tabs = ConstantsKt.getTabs();
                // The stored value is cleared before the step moves to activation email.
                first.setValue((Object)null);
                second.setValue(OnboardingStep.ActivationEmail);
                return unit;
            }
            case 2:
                SettingsScreens.setVisible(first, false);
                second.setValue(OnboardingStep.Settings);
                return unit;
            case 3:
                first.setValue((Object)null);
                second.setValue((Object)null);
                return unit;
            case 4:
                // Increments the integer in first, so 2 becomes 3, then clears second. A null
                // first throws NullPointerException at intValue.
                first.setValue(((Number)first.getValue()).intValue() + 1);
                second.setValue((Object)null);
                return unit;
            case 5:
                first.setValue(Boolean.FALSE);
                second.setValue((Object)null);
                return unit;

            case 6: {
                // Sets the value from the second state when empty, otherwise clears it.
                Integer current = (Integer)first.getValue();
                // Worked example: if first is null and second holds 4, first becomes 4; if first
                // holds 4, outcome stays null and first is cleared.
                if (current == null) {
                    current = ((Number)second.getValue()).intValue();
                    outcome = current;
                }

                first.setValue(outcome);
                return unit;
            }
            case 7:
                // Stores whatever AuthHelpers.readIndex derives from first into second.
                second.setValue(AuthHelpers.readIndex(first));
                return unit;
            case 8:
                first.setValue((Object)null);
                second.setValue((Object)null);
                return unit;
            case 9:
                AuthHelpers.setFlag(first, true);
                AuthHelpers.setBooleanState2(second, false);
                return unit;
            case 10:
                AuthHelpers.setSwitchState(first, false);
                second.setValue(kotlin.collections.EmptyList.INSTANCE);
                return unit;
            case 11: {
                RayGuideFocusRequest selection = (RayGuideFocusRequest)first.getValue();
                // The selection is cleared whether or not a job is pending.
                first.setValue((Object)null);
                kotlinx.coroutines.Job pending = (kotlinx.coroutines.Job)second.getValue();
                // A stored job is cancelled with no cause and Unit is returned. With no job
                // stored, the branch returns null instead.
                if (pending != null) {
                    pending.cancel((java.util.concurrent.CancellationException) null);
                    outcome = unit;
                }

                return outcome;
            }
            case 12:
                first.setValue(Boolean.FALSE);
                second.setValue((Object)null);
                return unit;
            case 13:
                first.setValue((Object)null);
                second.setValue(true);
                return unit;
            case 14:
                first.setValue(SubtitleColor.Custom);
                second.setValue(PlayerSheet.SubtitleSettings);
                return unit;
            case 15: {
                MediaSource2 instance = ContentItem.instance;
                first.setValue((Object)null);
                second.setValue(true);
                return unit;
            }
            case 16: {
                com.google.gson.internal.d_2 panels = PlaybackPanels.ascendingOrder;
                // Returns true only when both states are null; one null and one set gives false.
                if (first.getValue() == null && second.getValue() == null) {
                    result = true;
                }

                return result;
            }
            case 17:
                first.setValue(Boolean.FALSE);
                second.setValue((Object)null);
                return unit;
            case 18:
                first.setValue(true);
                second.setValue((Object)null);
                return unit;

            case 19:
                // A non-null stored action is run. Otherwise the integer in second is incremented,
                // so 0 becomes 1.
                if (first.getValue() != null) {
                    kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0)first.getValue();
                    if (action != null) {
                        action.invoke();
                    }
                } else {
                    second.setValue(Integer.valueOf(((Number)second.getValue()).intValue() + 1));
                }

                return unit;
            case 20:
                first.setValue(true);
                second.setValue(Boolean.FALSE);
                return unit;
            case 21:
                first.setValue((Object)null);
                second.setValue((Object)null);
                return unit;
            case 22:
                first.setValue(true);
                second.setValue(true);
                return unit;
            case 23: {
                File file = (File)first.getValue();
                // A null file leaves second unchanged.
                if (file != null) {
                    second.setValue(file);
                    return unit;
                }

                return unit;
            }
            case 24:
                // Second is cleared only when isStateTrue reports first as not true.
                if (!RecordingScreenKt.isStateTrue(first)) {
                    second.setValue((Object)null);
                }

                return unit;
            case 25:
                if (!RecordingScreenKt.isStateTrue(first)) {
                    second.setValue((Object)null);
                }

                return unit;
            case 26:
                first.setValue(Boolean.FALSE);
                second.setValue(Boolean.TRUE);
                return unit;
            case 27:
                first.setValue(Boolean.FALSE);
                second.setValue(Boolean.TRUE);
                return unit;
            // Fallback for any kind outside 0 to 27.
            default: {
                androidx.compose.runtime.ProvidableCompositionLocal strings = AppStrings.INSTANCE.getLocalTextLayoutReporter();
                first.setValue("");
                second.setValue((Object)null);
                return unit;
            }

        }
    }
}
