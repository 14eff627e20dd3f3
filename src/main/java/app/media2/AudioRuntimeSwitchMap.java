/*
 * Fills an int array indexed by AudioRuntime ordinal so that switches can map ordinals to case
 * numbers. Ordinals 0, 5 and 6 become cases 1, 2 and 3. Every other slot stays 0, which selects
 * the default branch.
 */
package app.media2;

// Ordinal lookup table for switches over AudioRuntime.
public abstract class AudioRuntimeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[AudioRuntime.values().length];

    static {
        try {
            AudioRuntime mode = AudioRuntime.Off;
            $EnumSwitchMapping$0[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            AudioRuntime mode = AudioRuntime.Off;
            $EnumSwitchMapping$0[5] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            AudioRuntime mode = AudioRuntime.Off;
            $EnumSwitchMapping$0[6] = 3;
        } catch (NoSuchFieldError unused) {
        }
    }
}
