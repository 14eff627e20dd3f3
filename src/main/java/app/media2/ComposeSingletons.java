/*
 * Holds four shared composable lambdas. Each is created once when the class initializes and wraps
 * a block from TvScreenLambdas, so every use refers to the same instance.
 */
package app.media2;

public abstract class ComposeSingletons {
    /**
     * The arguments are a fixed int key, false so the lambda is not tracked, and the block to run.
     */
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl listSpacerTopLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-2083088474, false, TvScreenLambdas.ListSpacerTop);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl listSpacerBottomLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1617759602, false, TvScreenLambdas.ListSpacerBottom);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl backButtonLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(1978882503, false, TvScreenLambdas.BackButton);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl homeButtonLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-2127884383, false, TvScreenLambdas.HomeButton);
}
