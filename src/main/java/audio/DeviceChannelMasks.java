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
    public static final td.s0_2 DEFAULT_MASKS = td.c0_2.s(12);

    public static td.c0_2 getChannelMasks(AudioDeviceInfo audioDeviceInfo) {
        List<AudioProfile> audioProfiles = audioDeviceInfo.getAudioProfiles();
        // The TreeSet drops masks repeated across profiles and keeps them in reverse order of the
        // d7.g_2 key.
        TreeSet treeSet = new TreeSet(Comparator.comparing(new d7.g_2()).reversed());
        for (AudioProfile audioProfile : audioProfiles) {
            // Skips profiles with encapsulation type 1 and formats rejected by x6.d0_2.K.
            if (audioProfile.getEncapsulationType() != 1 && x6.d0_2.K(audioProfile.getFormat())) {
                for (int i : audioProfile.getChannelMasks()) {
                    treeSet.add(Integer.valueOf(i));
                }
            }
        }
        return td.c0_2.m(treeSet);
    }
}
