/*
 * Builds two composable lambda holders once, at class load, wrapping the SearchAgainButton and
 * CancelTextButton bodies under fixed keys. The false argument makes them untracked, and every
 * reader shares the same two static instances.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class CacheKeys {
    public static final ComposableLambdaImpl primaryCacheKey;
    public static final ComposableLambdaImpl secondaryCacheKey;

    static {
        ComposeLambdas searchAgainButton = ComposeLambdas.SearchAgainButton;
        primaryCacheKey = new ComposableLambdaImpl(-1898910320, false, searchAgainButton);
        ComposeLambdas cancelTextButton = ComposeLambdas.CancelTextButton;
        secondaryCacheKey = new ComposableLambdaImpl(259066681, false, cancelTextButton);
    }
}
