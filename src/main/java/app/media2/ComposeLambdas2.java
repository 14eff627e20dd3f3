/*
 * Creates five composable lambda wrappers once, in the static initializer, and exposes them as
 * public static final fields, so each read of a field returns the same instance. Each wrapper
 * pairs a body singleton from ComposeLambdas, TvComposableLambdas or ScreenContentLambda with a
 * fixed integer key and false as the tracked flag.
 */
package app.media2;

public abstract class ComposeLambdas2 {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable0;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable1;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable2;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable3;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable4;

    static {
        // The five keys are all distinct. When adding an entry, give it a key that no other
        // wrapper here uses, and keep each existing key and body pair together.
        ComposeLambdas watchAnythingText = ComposeLambdas.WatchAnythingText;
        composable0 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-719474087, false, watchAnythingText);
        ComposeLambdas signInNearbyButton = ComposeLambdas.SignInNearbyButton;
        composable1 = new androidx.compose.runtime.internal.ComposableLambdaImpl(164218239, false, signInNearbyButton);
        TvComposableLambdas continueAsGuestButton = TvComposableLambdas.ContinueAsGuestButton;
        composable2 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1795399576, false, continueAsGuestButton);
        ScreenContentLambda languageSearchHint = ScreenContentLambda.LANGUAGE_SEARCH_HINT;
        composable3 = new androidx.compose.runtime.internal.ComposableLambdaImpl(144729364, false, languageSearchHint);
        ScreenContentLambda emailAddressLabel = ScreenContentLambda.EMAIL_ADDRESS_LABEL;
        composable4 = new androidx.compose.runtime.internal.ComposableLambdaImpl(8702067, false, emailAddressLabel);
    }
}
