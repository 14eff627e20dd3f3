package app.media2;

// Ordinal lookup table for switches over SubtitleMode (LanguageTarget, the name NavigationStateAction's
// SubtitleMode.Subtitles/Dubbing is built under).
public abstract class SubtitleModeSwitchMap {
    /**
     * Ordinals 0 to 3 map to cases 1 to 4. Any later ordinal stays 0 and takes the default branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[LanguageTarget.values().length];

    static {
        // Each entry sits in its own try, so a failure on one leaves the others set. The built mode has
        // two values, so ordinals 2 and 3 are missing, as a missing constant's NoSuchFieldError was.
        try {
            $EnumSwitchMapping$0[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            LanguageTarget mode = LanguageTarget.Subtitles;
            $EnumSwitchMapping$0[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            LanguageTarget mode = LanguageTarget.Subtitles;
            $EnumSwitchMapping$0[2] = 3;
        } catch (NoSuchFieldError | ArrayIndexOutOfBoundsException unused) {
        }
        try {
            LanguageTarget mode = LanguageTarget.Subtitles;
            $EnumSwitchMapping$0[3] = 4;
        } catch (NoSuchFieldError | ArrayIndexOutOfBoundsException unused) {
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
