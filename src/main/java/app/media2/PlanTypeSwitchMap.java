package app.media2;

import fi.SettingsOverlay;

// Ordinal lookup table for switches over SettingsOverlay (fi/ConstantsKt.kt's settings screen: its
// mode icon's ExperienceType, its overlay and its page, SettingsPage built as SettingsSection).
public abstract class PlanTypeSwitchMap {
    /**
     * Only the SettingsOverlay table is published. Its ordinals 0 and 1 map to cases 1 and 2.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        // ExperienceType ordinals map out of order: 0 to 1, 3 to 2, 1 to 3, 2 to 4, 4 to 5. Keep
        // this order in line with the cases that read it.
        int[] sectionMapping = new int[ExperienceType.values().length];
        // Each entry has its own try, so a failure on one leaves the rest filled.
        try {
            sectionMapping[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ExperienceType section = ExperienceType.Beam;
            sectionMapping[3] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ExperienceType section = ExperienceType.Studio;
            sectionMapping[1] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ExperienceType section = ExperienceType.Capture;
            sectionMapping[2] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ExperienceType section = ExperienceType.Channels;
            sectionMapping[4] = 5;
        } catch (NoSuchFieldError unused) {
        }
        int[] tabMapping = new int[SettingsOverlay.values().length];
        try {
            tabMapping[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SettingsOverlay tab = SettingsOverlay.Referrals;
            tabMapping[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $EnumSwitchMapping$0 = tabMapping;
        // SettingsSection ordinals 0 to 7 map to cases 1 to 8 in order. Any ordinal above 7 stays 0 and
        // takes the default branch.
        int[] pageMapping = new int[SettingsSection.values().length];
        try {
            pageMapping[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SettingsSection page = SettingsSection.Subtitles;
            pageMapping[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SettingsSection page = SettingsSection.Controls;
            pageMapping[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SettingsSection page = SettingsSection.Appearance;
            pageMapping[3] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SettingsSection page = SettingsSection.Account;
            pageMapping[4] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SettingsSection page = SettingsSection.Support;
            pageMapping[5] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SettingsSection page = SettingsSection.Legal;
            pageMapping[6] = 7;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SettingsSection page = SettingsSection.Debug;
            pageMapping[7] = 8;
        } catch (NoSuchFieldError unused) {
        }
    }
}
