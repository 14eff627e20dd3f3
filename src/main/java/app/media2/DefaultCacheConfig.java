/*
 * Exposes one composable lambda, built once in the static initializer from
 * ComposeContent.cancelButton under a fixed key and untracked.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class DefaultCacheConfig {

    public static final ComposableLambdaImpl defaultConfig;

    static {
        defaultConfig = new ComposableLambdaImpl(
                -1458477242,
                false,
                ComposeContent.cancelButton
        );
    }
}
