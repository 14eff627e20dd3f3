package app.media2;

public abstract class ScreenLambdas {
    public static final z2.c_2 detailLambda;
    public static final z2.c_2 emptyLambda;
    public static final z2.c_2 errorLambda;
    public static final z2.c_2 loadingLambda;
    public static final z2.c_2 sourcesLambda;

    static {
        // Five wrappers are created once at class load and shared. Each literal key is distinct
        // and must stay so.
        sourcesLambda = new z2.c_2(TvComposableLambdas.WhatsNewCard, false, -225022263);
        detailLambda = new z2.c_2(TvComposableLambdas.WhatsNewButton, false, -1831152342);
        emptyLambda = new z2.c_2(TvComposableLambdas.UnavailableItem, false, 976477998);
        errorLambda = new z2.c_2(TvComposableLambdas.DoneCard, false, 301335537);
        loadingLambda = new z2.c_2(TvComposableLambdas.DoneButton, false, 2069876882);
    }
}
