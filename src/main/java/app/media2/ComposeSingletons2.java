package app.media2;

public abstract class ComposeSingletons2 {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ThemeColorsContentLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl FocusableCloseCardLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl CreateCollectionCardLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl SearchLanguagesLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl CancelButtonLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl CreateButtonLambda;

    static {
        // Each value is built once when the class loads, so every use shares the same instance.
        // Each one pairs a single constant with false and its own fixed integer.
        ThemeColors themeColors = ThemeColors.Content;
        ThemeColorsContentLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(themeColors, false, 658304891);
        ComposeLambdas lambdaB = ComposeLambdas.FocusableCloseCard;
        FocusableCloseCardLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(lambdaB, false, -92991324);
        ComposeLambdas lambdaC = ComposeLambdas.CreateCollectionCard;
        CreateCollectionCardLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(lambdaC, false, 1759444315);
        ScreenContentLambda lambdaD = ScreenContentLambda.SEARCH_LANGUAGES;
        SearchLanguagesLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(lambdaD, false, -696165858);
        ComposeLambdas lambdaE = ComposeLambdas.CancelButton;
        CancelButtonLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(lambdaE, false, 1985434072);
        ComposeLambdas lambdaF = ComposeLambdas.CreateButton;
        CreateButtonLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(lambdaF, false, 1985347215);
    }
}
