/*
 * Builds six composable lambdas once, in the static initializer, when the class is first used.
 * Each one wraps a shared singleton from ThemeColors, ComposeLambdas or ScreenContentLambda in a
 * ComposableLambdaImpl with a fixed integer key, and the false argument leaves tracking off.
 */
package app.media2;

/**
 * Abstract and holding only static fields, so it is never instantiated; callers read the fields
 * directly.
 */
public abstract class ComposeSingletons2 {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ThemeColorsContentLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl FocusableCloseCardLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl CreateCollectionCardLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl SearchLanguagesLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl CancelButtonLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl CreateButtonLambda;

    static {
        ThemeColors themeColors = ThemeColors.Content;
        // Each of the six keys here is different, and Compose uses the key to identify this
        // lambda's group, so changing a key or reusing one alters that identity.
        ThemeColorsContentLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(658304891, false, themeColors);
        ComposeLambdas lambdaB = ComposeLambdas.FocusableCloseCard;
        FocusableCloseCardLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-92991324, false, lambdaB);
        ComposeLambdas lambdaC = ComposeLambdas.CreateCollectionCard;
        CreateCollectionCardLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(1759444315, false, lambdaC);
        // Unlike the others, this block comes from ScreenContentLambda's SEARCH_LANGUAGES
        // constant.
        ScreenContentLambda lambdaD = ScreenContentLambda.SEARCH_LANGUAGES;
        SearchLanguagesLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-696165858, false, lambdaD);
        ComposeLambdas lambdaE = ComposeLambdas.CancelButton;
        CancelButtonLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(1985434072, false, lambdaE);
        ComposeLambdas lambdaF = ComposeLambdas.CreateButton;
        CreateButtonLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(1985347215, false, lambdaF);
    }
}
