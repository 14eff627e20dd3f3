/*
 * Holds four shared ComposableLambdaImpl instances, created once when the class loads. Each pairs
 * a fixed integer key and false with a lambda taken from TvScreenLambdas or ScreenContentLambda.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableLambdas {
    public static final ComposableLambdaImpl primaryLambda = new ComposableLambdaImpl(1275087773, false, TvScreenLambdas.TryAgainTextButton);
    public static final ComposableLambdaImpl secondaryLambda = new ComposableLambdaImpl(-478383136, false, TvScreenLambdas.ShareLinkButton);
    public static final ComposableLambdaImpl tertiaryLambda = new ComposableLambdaImpl(-1998551125, false, ScreenContentLambda.EMAIL_FIELD_HINT);
    public static final ComposableLambdaImpl quaternaryLambda = new ComposableLambdaImpl(91919899, false, TvScreenLambdas.AddAnotherButton);
}
