package app.media2;

/**
 * Shared wrappers built once at class load. Each takes a fixed key and false.
 */
public abstract class ComposeSingletons {
    public static final z2.c_2 listSpacerTopLambda = new z2.c_2(TvScreenLambdas.ListSpacerTop, false, -2083088474);
    public static final z2.c_2 listSpacerBottomLambda = new z2.c_2(TvScreenLambdas.ListSpacerBottom, false, -1617759602);
    public static final z2.c_2 backButtonLambda = new z2.c_2(TvScreenLambdas.BackButton, false, 1978882503);
    public static final z2.c_2 homeButtonLambda = new z2.c_2(TvScreenLambdas.HomeButton, false, -2127884383);
}
