package app.media2;

/**
 * Static final fields are built once when the class loads, so every use shares the same instance.
 */
public abstract class ComposableLambdas2 {
    /**
     * Each field gets a different fixed integer, and the same one on every run.
     */
    public static final z2.c_2 supportSettingsCard = new z2.c_2(TvComposableLambdas.SupportSettingsCard, false, 1819845123);
    public static final z2.c_2 lastNameLabel = new z2.c_2(ScreenContentLambda.LAST_NAME_LABEL, false, 2102273482);
    public static final z2.c_2 deletionCodeLabel = new z2.c_2(ScreenContentLambda.DELETION_CODE_LABEL, false, -1386135693);
    public static final z2.c_2 searchLanguagesAlt = new z2.c_2(ScreenContentLambda.SEARCH_LANGUAGES_ALT, false, -1803806299);
    public static final z2.c_2 albanianLanguageLabel = new z2.c_2(ScreenContentLambda.ALBANIAN_LANGUAGE_LABEL, false, 1778426355);
    public static final z2.c_2 searchLanguagesFallback = new z2.c_2(ScreenContentLambda.SEARCH_LANGUAGES_FALLBACK, false, 1306428946);
}
