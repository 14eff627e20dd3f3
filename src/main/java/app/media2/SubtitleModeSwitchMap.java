/*
 * Fills an int array indexed by SubtitleMode ordinal with case numbers 1 to 4 for ordinals 0 to 3.
 * Any higher ordinal stays 0 and takes the default branch.
 */
package app.media2;

// Ordinal lookup table for switches over SubtitleMode.
public abstract class SubtitleModeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[SubtitleMode.values().length];

    static {
        // Each store sits in its own try, so a NoSuchFieldError for one constant leaves only that
        // slot at 0 and the rest are still filled.
        try {
            $EnumSwitchMapping$0[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SubtitleMode mode = SubtitleMode.Subtitles;
            $EnumSwitchMapping$0[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SubtitleMode mode = SubtitleMode.Subtitles;
            $EnumSwitchMapping$0[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SubtitleMode mode = SubtitleMode.Subtitles;
            $EnumSwitchMapping$0[3] = 4;
        } catch (NoSuchFieldError unused) {
        }
        int[] favouriteMapping = new int[FavouriteFilter.values().length];
        try {
            favouriteMapping[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            FavouriteFilter filter = FavouriteFilter.Favourite;
            favouriteMapping[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
    }
}
