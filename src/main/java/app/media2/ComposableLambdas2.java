package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Static final fields are built once when the class loads, so every use shares the same instance.
 */
public abstract class ComposableLambdas2 {
    /**
     * Each field gets a different fixed integer, and the same one on every run.
     */
    public static final ComposableLambdaImpl supportSettingsCard = new ComposableLambdaImpl(TvComposableLambdas.SupportSettingsCard, false, 1819845123);
    public static final ComposableLambdaImpl lastNameLabel = new ComposableLambdaImpl(ScreenContentLambda.LAST_NAME_LABEL, false, 2102273482);
    public static final ComposableLambdaImpl deletionCodeLabel = new ComposableLambdaImpl(ScreenContentLambda.DELETION_CODE_LABEL, false, -1386135693);
    public static final ComposableLambdaImpl searchLanguagesAlt = new ComposableLambdaImpl(ScreenContentLambda.SEARCH_LANGUAGES_ALT, false, -1803806299);
    public static final ComposableLambdaImpl albanianLanguageLabel = new ComposableLambdaImpl(ScreenContentLambda.ALBANIAN_LANGUAGE_LABEL, false, 1778426355);
    public static final ComposableLambdaImpl searchLanguagesFallback = new ComposableLambdaImpl(ScreenContentLambda.SEARCH_LANGUAGES_FALLBACK, false, 1306428946);
}
