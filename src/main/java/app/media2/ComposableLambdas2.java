/*
 * Holds six shared ComposableLambdaImpl instances, created once when the class loads. Each pairs a
 * fixed integer key with false as its second argument, and wraps a lambda taken from
 * TvComposableLambdas or ScreenContentLambda, so callers reuse one object per lambda. The class is
 * abstract and has only static members.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableLambdas2 {
    public static final ComposableLambdaImpl supportSettingsCard = new ComposableLambdaImpl(1819845123, false, TvComposableLambdas.SupportSettingsCard);
    public static final ComposableLambdaImpl lastNameLabel = new ComposableLambdaImpl(2102273482, false, ScreenContentLambda.LAST_NAME_LABEL);
    public static final ComposableLambdaImpl deletionCodeLabel = new ComposableLambdaImpl(-1386135693, false, ScreenContentLambda.DELETION_CODE_LABEL);
    public static final ComposableLambdaImpl searchLanguagesAlt = new ComposableLambdaImpl(-1803806299, false, ScreenContentLambda.SEARCH_LANGUAGES_ALT);
    public static final ComposableLambdaImpl albanianLanguageLabel = new ComposableLambdaImpl(1778426355, false, ScreenContentLambda.ALBANIAN_LANGUAGE_LABEL);
    public static final ComposableLambdaImpl searchLanguagesFallback = new ComposableLambdaImpl(1306428946, false, ScreenContentLambda.SEARCH_LANGUAGES_FALLBACK);
}
