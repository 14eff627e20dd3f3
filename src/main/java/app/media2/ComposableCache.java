/*
 * Builds one composable lambda around TvComposableLambdas.CONTENT when the class loads, so every
 * reader of content shares that single instance.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableCache {
    public static final ComposableLambdaImpl content;

    static {
        TvComposableLambdas lambdas = TvComposableLambdas.CONTENT;
        content = new ComposableLambdaImpl(770720399, false, lambdas);
    }
}
