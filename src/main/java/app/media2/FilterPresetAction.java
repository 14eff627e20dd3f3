/*
 * Click handler that moves one setting of a RayGuardianRule to its next value and reports the
 * whole rule through a five-argument callback. Mode 0 advances the sensitivity through off, light,
 * balanced and strict. Any other mode advances the action through a list picked by modeState: 0
 * selects the visual actions, any other value the language actions. The callback receives preset
 * id, category, rule key, sensitivity and action, in that order. The rule object itself is not
 * modified here.
 */
package app.media2;

import kotlin.Unit;
import java.util.List;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function5;
import kotlin.collections.CollectionsKt;

public final class FilterPresetAction implements Function0 {
    public final int mode;
    public final Function5 callback;
    public final RayGuardianRule filterConfig;
    public final RayGuardianProfile preset;
    /**
     * Must hold a Number. The value 0 maps to the category "visual", and any other value maps to
     * "language".
     */
    public final MutableState modeState;

    public FilterPresetAction(Function5 callback, RayGuardianProfile preset, RayGuardianRule filterConfig, MutableState modeState, int i) {
        this.mode = i;
        this.callback = callback;
        this.preset = preset;
        this.filterConfig = filterConfig;
        this.modeState = modeState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                List h = CollectionsKt.listOf(new String[]{"off", "light", "balanced", "strict"});
                String str = this.preset.id;
                String str2 = ((Number) this.modeState.getValue()).intValue() == 0 ? "visual" : "language";
                RayGuardianRule guardianRule = this.filterConfig;
                String str3 = guardianRule.key;
                int indexOf = h.indexOf(guardianRule.sensitivity);
                int action;
                // An unknown sensitivity (indexOf returns -1) restarts at off. Otherwise the index
                // wraps, so strict at 3 becomes (3 + 1) % 4 = 0, which is off.
                if (indexOf < 0) {
                    action = 0;
                } else {
                    indexOf++;
                    action = indexOf % h.size();
                }
                String str4 = (String) h.get(action);
                String str5 = guardianRule.action;
                this.callback.invoke(str, str2, str3, str4, str5);
                break;
            }
            default: {
                State stateDelegate = this.modeState;
                List h;
                // Both lists have five entries, so block at 4 wraps to off: (4 + 1) % 5 = 0. An
                // action missing from the chosen list, such as muteWord while the visual list is
                // in use, resets to off.
                if (((Number) stateDelegate.getValue()).intValue() == 0) {
                    h = CollectionsKt.listOf(new String[]{"off", "warn", "blur", "skip", "block"});
                } else {
                    h = CollectionsKt.listOf(new String[]{"off", "warn", "muteWord", "muteSentence", "block"});
                }
                String str4 = this.preset.id;
                String str5 = ((Number) stateDelegate.getValue()).intValue() == 0 ? "visual" : "language";
                RayGuardianRule guardianRule2 = this.filterConfig;
                String str6 = guardianRule2.key;
                // In this mode the sensitivity passes through unchanged, just as the action does
                // in mode 0.
                String str7 = guardianRule2.sensitivity;
                int indexOf2 = h.indexOf(guardianRule2.action);
                int next;
                if (indexOf2 < 0) {
                    next = 0;
                } else {
                    indexOf2++;
                    next = indexOf2 % h.size();
                }
                String str8 = (String) h.get(next);
                this.callback.invoke(str4, str5, str6, str7, str8);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
