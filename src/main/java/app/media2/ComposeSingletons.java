package app.media2;

/**
 * Shared wrappers built once at class load. Each takes a fixed key and false.
 */
public abstract class ComposeSingletons {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl listSpacerTopLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(TvScreenLambdas.ListSpacerTop, false, -2083088474);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl listSpacerBottomLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(TvScreenLambdas.ListSpacerBottom, false, -1617759602);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl backButtonLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(TvScreenLambdas.BackButton, false, 1978882503);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl homeButtonLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(TvScreenLambdas.HomeButton, false, -2127884383);
}
