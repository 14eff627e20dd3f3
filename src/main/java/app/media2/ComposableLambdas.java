package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableLambdas {
    /**
     * Shared instances created once at class load, so every caller reuses the same wrapper object.
     */
    public static final ComposableLambdaImpl primaryLambda = new ComposableLambdaImpl(TvScreenLambdas.TryAgainTextButton, false, 1275087773);
    public static final ComposableLambdaImpl secondaryLambda = new ComposableLambdaImpl(TvScreenLambdas.ShareLinkButton, false, -478383136);
    public static final ComposableLambdaImpl tertiaryLambda = new ComposableLambdaImpl(ScreenContentLambda.EMAIL_FIELD_HINT, false, -1998551125);
    public static final ComposableLambdaImpl quaternaryLambda = new ComposableLambdaImpl(TvScreenLambdas.AddAnotherButton, false, 91919899);
}
