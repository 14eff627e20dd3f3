/*
 * Fills, once at class load, an int array indexed by ContentKind ordinal. Subtitles, Audio,
 * RecentTabs, RayAi, MoreOptions and Transcript get 1 to 6 in that order, and any other kind stays
 * 0.
 */
package app.media2;

public abstract class TabSwitchMap {
    public static final int[] $SwitchMap$app$media2$ContentKind;

    static {
        int[] map = new int[ContentKind.values().length];
        try {
            // Each entry has its own try, so a missing constant throws NoSuchFieldError that
            // leaves only that slot at 0.
            map[ContentKind.Subtitles.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ContentKind.Audio.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[ContentKind.RecentTabs.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[ContentKind.RayAi.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[ContentKind.MoreOptions.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[ContentKind.Transcript.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$media2$ContentKind = map;
    }
}
