/*
 * Holds five composable lambdas that are built once when the class loads. Each wraps a block from
 * FloatArrayHolder or TvComposableLambdas with a fixed integer key and tracking turned off, so
 * every use shares the same instances.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class TransitionSpecs {
    public static final ComposableLambdaImpl lambdaA = new ComposableLambdaImpl(497790170, false, FloatArrayHolder.primary);
    public static final ComposableLambdaImpl lambdaB = new ComposableLambdaImpl(-2020027933, false, FloatArrayHolder.secondary);
    public static final ComposableLambdaImpl lambdaC = new ComposableLambdaImpl(295198708, false, TvComposableLambdas.primary);
    public static final ComposableLambdaImpl lambdaD = new ComposableLambdaImpl(1840446156, false, TvComposableLambdas.secondary);
    public static final ComposableLambdaImpl lambdaE = new ComposableLambdaImpl(998465826, false, TvComposableLambdas.tertiary);
}
