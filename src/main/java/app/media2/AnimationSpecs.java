/*
 * Shares two composable lambda singletons. Each wraps a TvScreenLambdas member under its own fixed
 * key, with tracking turned off.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class AnimationSpecs {
    public static final ComposableLambdaImpl primarySpec = new ComposableLambdaImpl(737784233, false, TvScreenLambdas.WatchFullscreenButton);
    public static final ComposableLambdaImpl secondarySpec = new ComposableLambdaImpl(-953958717, false, TvScreenLambdas.WatchChannelButton);
}
