/*
 * Holds a single shared composable lambda, made once at class load from
 * TvComposableLambdas.RestorePurchasesButton under a fixed key and untracked.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class AltCacheConfig {
    public static final ComposableLambda altConfig = new ComposableLambdaImpl(-220524400, false, TvComposableLambdas.RestorePurchasesButton);
}
