/*
 * Builds two composable lambdas once, during class initialization, each wrapping a shared
 * singleton content object under its own fixed key with tracked set to false, so callers reuse the
 * same instance.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class StaticComposables {
    public static final ComposableLambdaImpl defaultTextStyle;
    public static final ComposableLambdaImpl defaultShapeStyle;

    static {
        ScreenContentLambda searchLanguagesDefault = ScreenContentLambda.SEARCH_LANGUAGES_DEFAULT;
        defaultTextStyle = new ComposableLambdaImpl(1065843567, false, searchLanguagesDefault);
        TvComposableLambdas closeTextButton = TvComposableLambdas.CloseTextButton;
        defaultShapeStyle = new ComposableLambdaImpl(209859885, false, closeTextButton);
    }
}
