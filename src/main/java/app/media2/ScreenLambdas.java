/*
 * Holds five shared ComposableLambdaImpl instances, created once in the static initializer. Each
 * wraps a TvComposableLambdas member under a fixed integer key, with tracking off. Field names do
 * not match the members they wrap; sourcesLambda, for example, wraps WhatsNewCard.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ScreenLambdas {
    public static final ComposableLambdaImpl detailLambda;
    public static final ComposableLambdaImpl emptyLambda;
    public static final ComposableLambdaImpl errorLambda;
    public static final ComposableLambdaImpl loadingLambda;
    public static final ComposableLambdaImpl sourcesLambda;

    static {
        sourcesLambda = new ComposableLambdaImpl(-225022263, false, TvComposableLambdas.WhatsNewCard);
        detailLambda = new ComposableLambdaImpl(-1831152342, false, TvComposableLambdas.WhatsNewButton);
        emptyLambda = new ComposableLambdaImpl(976477998, false, TvComposableLambdas.UnavailableItem);
        errorLambda = new ComposableLambdaImpl(301335537, false, TvComposableLambdas.DoneCard);
        loadingLambda = new ComposableLambdaImpl(2069876882, false, TvComposableLambdas.DoneButton);
    }
}
