package app.media2;

/**
 * Each field is built once, when the class initialises, so every reader shares the same instance.
 */
public abstract class ComposeLambdas2 {
    public static final z2.c_2 composable0;
    public static final z2.c_2 composable1;
    public static final z2.c_2 composable2;
    public static final z2.c_2 composable3;
    public static final z2.c_2 composable4;

    static {
        ComposeLambdas watchAnythingText = ComposeLambdas.WatchAnythingText;
        composable0 = new z2.c_2(watchAnythingText, false, -719474087);
        ComposeLambdas signInNearbyButton = ComposeLambdas.SignInNearbyButton;
        composable1 = new z2.c_2(signInNearbyButton, false, 164218239);
        // This entry comes from TvComposableLambdas, while the two before it come from
        // ComposeLambdas.
        TvComposableLambdas continueAsGuestButton = TvComposableLambdas.ContinueAsGuestButton;
        composable2 = new z2.c_2(continueAsGuestButton, false, -1795399576);
        ScreenContentLambda languageSearchHint = ScreenContentLambda.LANGUAGE_SEARCH_HINT;
        composable3 = new z2.c_2(languageSearchHint, false, 144729364);
        ScreenContentLambda emailAddressLabel = ScreenContentLambda.EMAIL_ADDRESS_LABEL;
        composable4 = new z2.c_2(emailAddressLabel, false, 8702067);
    }
}
