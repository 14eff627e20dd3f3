package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Five shared instances, created once when the class loads. Every read of a field returns the same
 * object.
 */
public abstract class TransitionSpecs {
    public static final ComposableLambdaImpl lambdaA = new ComposableLambdaImpl(FloatArrayHolder.primary, false, 497790170);
    public static final ComposableLambdaImpl lambdaB = new ComposableLambdaImpl(FloatArrayHolder.secondary, false, -2020027933);
    public static final ComposableLambdaImpl lambdaC = new ComposableLambdaImpl(TvComposableLambdas.primary, false, 295198708);
    public static final ComposableLambdaImpl lambdaD = new ComposableLambdaImpl(TvComposableLambdas.secondary, false, 1840446156);
    public static final ComposableLambdaImpl lambdaE = new ComposableLambdaImpl(TvComposableLambdas.tertiary, false, 998465826);
}
