package app.media2;

public abstract class ComposeSingletons2 {
    public static final z2.c_2 ThemeColorsContentLambda;
    public static final z2.c_2 FocusableCloseCardLambda;
    public static final z2.c_2 CreateCollectionCardLambda;
    public static final z2.c_2 SearchLanguagesLambda;
    public static final z2.c_2 CancelButtonLambda;
    public static final z2.c_2 CreateButtonLambda;

    static {
        // Each value is built once when the class loads, so every use shares the same instance.
        // Each one pairs a single constant with false and its own fixed integer.
        ThemeColors themeColors = ThemeColors.Content;
        ThemeColorsContentLambda = new z2.c_2(themeColors, false, 658304891);
        ComposeLambdas lambdaB = ComposeLambdas.FocusableCloseCard;
        FocusableCloseCardLambda = new z2.c_2(lambdaB, false, -92991324);
        ComposeLambdas lambdaC = ComposeLambdas.CreateCollectionCard;
        CreateCollectionCardLambda = new z2.c_2(lambdaC, false, 1759444315);
        ScreenContentLambda lambdaD = ScreenContentLambda.SEARCH_LANGUAGES;
        SearchLanguagesLambda = new z2.c_2(lambdaD, false, -696165858);
        ComposeLambdas lambdaE = ComposeLambdas.CancelButton;
        CancelButtonLambda = new z2.c_2(lambdaE, false, 1985434072);
        ComposeLambdas lambdaF = ComposeLambdas.CreateButton;
        CreateButtonLambda = new z2.c_2(lambdaF, false, 1985347215);
    }
}
