package app.media2;

/**
 * Three shared lambda wrappers, each created once when the class is loaded.
 */
public abstract class PlayerComposables {
    public static final z2.c_2 topBarLambda =
            new z2.c_2(ScreenContentLambda.CLOSE_ICON_ALT, false, 605692179);

    public static final z2.c_2 controlsLambda =
            new z2.c_2(ComposeLambdas.CONTROLS, false, -549723058);

    public static final z2.c_2 overlayLambda =
            new z2.c_2(ComposeLambdas.OVERLAY, false, -254485851);
}
