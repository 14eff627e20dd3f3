/*
 * Four shared composable lambdas, created once when the class loads. Each wraps a lambda from
 * ScreenContentLambda or TvComposableLambdas under its own fixed key.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class OptionDefaults {
    /**
     * The int is the key Compose uses to tell these lambdas apart. false creates them untracked.
     */
    public static final ComposableLambdaImpl primaryOption = new ComposableLambdaImpl(-1866170181, false, ScreenContentLambda.OPTION_ONE);
    public static final ComposableLambdaImpl secondaryOption = new ComposableLambdaImpl(1966337386, false, TvComposableLambdas.ContinueAsGuestCard);
    public static final ComposableLambdaImpl tertiaryOption = new ComposableLambdaImpl(1220154143, false, ScreenContentLambda.OPTION_TWO);
    public static final ComposableLambdaImpl quaternaryOption = new ComposableLambdaImpl(-764766861, false, ScreenContentLambda.OPTION_THREE);
}
