package audio;

import android.media.AudioDeviceInfo;
import android.media.AudioProfile;

import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public abstract class DeviceChannelMasks {
    /**
     * Single-mask default list.
     */
    public static final com.google.common.collect.ImmutableSet DEFAULT_MASKS = com.google.common.collect.ImmutableSet.of(12);

    public static com.google.common.collect.ImmutableSet getChannelMasks(AudioDeviceInfo audioDeviceInfo) {
        List<AudioProfile> audioProfiles = audioDeviceInfo.getAudioProfiles();
        // The TreeSet drops masks repeated across profiles and keeps them in reverse order of the
        // channel count, so one mask stands for each count, the most channels first.
        TreeSet treeSet = new TreeSet(Comparator.comparing(Integer::bitCount).reversed());
        for (AudioProfile audioProfile : audioProfiles) {
            // Skips profiles with encapsulation type 1 and formats rejected by Util.isEncodingLinearPcm.
            if (audioProfile.getEncapsulationType() != 1 && androidx.media3.common.util.Util.isEncodingLinearPcm(audioProfile.getFormat())) {
                for (int i : audioProfile.getChannelMasks()) {
                    treeSet.add(Integer.valueOf(i));
                }
            }
        }
        return com.google.common.collect.ImmutableSet.copyOf(treeSet);
    }
}
