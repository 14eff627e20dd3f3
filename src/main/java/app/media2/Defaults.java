/*
 * Holds one ComposableLambdaImpl, built once at class load around TvComposableLambdas.RetryCard.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class Defaults {

    public static final ComposableLambdaImpl defaultConfig = new ComposableLambdaImpl(-1126281103, false, TvComposableLambdas.RetryCard);
}
