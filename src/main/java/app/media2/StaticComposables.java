package app.media2;

/**
 * Both fields are built once, when the class is first loaded, and are never reassigned.
 */
public abstract class StaticComposables {
    public static final z2.c_2 defaultTextStyle;
    public static final z2.c_2 defaultShapeStyle;

    static {
        ScreenContentLambda searchLanguagesDefault = ScreenContentLambda.SEARCH_LANGUAGES_DEFAULT;
        // Each wraps a different lambda with false and its own fixed int.
        defaultTextStyle = new z2.c_2(searchLanguagesDefault, false, 1065843567);
        TvComposableLambdas closeTextButton = TvComposableLambdas.CloseTextButton;
        defaultShapeStyle = new z2.c_2(closeTextButton, false, 209859885);
    }
}
