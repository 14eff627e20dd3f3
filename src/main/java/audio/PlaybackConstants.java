/*
 * Picks the channel mask list once, when the class loads, from the running SDK level: four masks
 * below level 32 and eighteen from 32 on, beginning with the same four in the same order.
 */
package audio;

import android.os.Build;

public abstract class PlaybackConstants {
    public static final com.google.common.collect.ImmutableList CHANNEL_MASKS;

    static {
        com.google.common.collect.ImmutableList masks;
        if (Build.VERSION.SDK_INT < 32) {
            masks = com.google.common.collect.ImmutableList.of(12, 252, 6396, 4);
        } else {
            masks = com.google.common.collect.ImmutableList.of(12, 252, 6396, 4, 3145980, 82172, 737532, 9126140, 33904892, 202070268, 744444, 67108860, 743676, 3152124, 88316, 81980, 205215996, 3890172);
        }
        CHANNEL_MASKS = masks;
    }
}
