package app.media2;

public abstract class ComposableLambdas {
    /**
     * Shared instances created once at class load, so every caller reuses the same wrapper object.
     */
    public static final z2.c_2 primaryLambda = new z2.c_2(TvScreenLambdas.TryAgainTextButton, false, 1275087773);
    public static final z2.c_2 secondaryLambda = new z2.c_2(TvScreenLambdas.ShareLinkButton, false, -478383136);
    public static final z2.c_2 tertiaryLambda = new z2.c_2(ScreenContentLambda.EMAIL_FIELD_HINT, false, -1998551125);
    public static final z2.c_2 quaternaryLambda = new z2.c_2(TvScreenLambdas.AddAnotherButton, false, 91919899);
}
