/*
 * Holds static, shared composable lambdas. Each one wraps a block taken from ScreenContentLambda
 * or TvScreenLambdas in a ComposableLambdaImpl. None of the fields is a CompositionLocal. They are
 * built once, in declaration order, when this class is first loaded, and reading each block at
 * that point also loads its source class. Every use of a field therefore shares one wrapper
 * instance rather than allocating a new lambda.
 */
package app.media2;

/**
 * Has only static fields; being abstract, it cannot be instantiated directly.
 */
public abstract class CompositionLocalKeys {

    /**
     * The integer is the key Compose uses for this lambda's group, and all keys in this class are
     * distinct. Changing a key changes the group's identity. The false argument marks the wrapper
     * as untracked: its block is fixed, so no captured value can change and require callers to
     * recompose.
     */
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ColorSchemeLocal                 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-516681424, false, ScreenContentLambda.PLAYER_CLOSE_LABEL);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ContentColorLocal                = new androidx.compose.runtime.internal.ComposableLambdaImpl(-113284903, false, ScreenContentLambda.CLOSE_PLAYER_ALT);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ShapeLocal                       = new androidx.compose.runtime.internal.ComposableLambdaImpl(481414248, false, ScreenContentLambda.REWIND_10_BUTTON);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl TypographyLocal                  = new androidx.compose.runtime.internal.ComposableLambdaImpl(-466089888, false, ScreenContentLambda.FORWARD_10_BUTTON);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ElevationLocal                   = new androidx.compose.runtime.internal.ComposableLambdaImpl(543756392, false, ScreenContentLambda.SEARCH_SUBTITLES);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl SpacingLocal                     = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1640519545, false, ScreenContentLambda.SUBTITLE_ICON_LABEL);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl IconSizeLocal                    = new androidx.compose.runtime.internal.ComposableLambdaImpl(1426090119, false, ScreenContentLambda.CLOSE_ICON_BUTTON);
    /**
     * From this field through SurfaceLocal and DensityLocal, the wrapped blocks come from
     * TvScreenLambdas. The others come from ScreenContentLambda.
     */
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl MotionLocal                      = new androidx.compose.runtime.internal.ComposableLambdaImpl(-724945556, false, TvScreenLambdas.SelectColorButton);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl RippleLocal                      = new androidx.compose.runtime.internal.ComposableLambdaImpl(735532046, false, TvScreenLambdas.NoPlaylistItemsText);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ContentAlphaLocal                = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1803330226, false, TvScreenLambdas.AddMediaToPlaylistButton);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl SurfaceLocal     = new androidx.compose.runtime.internal.ComposableLambdaImpl(-845979574, false, TvScreenLambdas.OpenShareSheetButton);

    public static final androidx.compose.runtime.internal.ComposableLambdaImpl DensityLocal   = new androidx.compose.runtime.internal.ComposableLambdaImpl(471095180, false, TvScreenLambdas.GotItButton);
    /**
     * Back to ScreenContentLambda blocks. Each field below wraps a different constant from that
     * class.
     */
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl LayoutDirectionLocal = new androidx.compose.runtime.internal.ComposableLambdaImpl(-2098917211, false, ScreenContentLambda.PLAYER_GESTURES_TITLE);

    public static final androidx.compose.runtime.internal.ComposableLambdaImpl HapticLocal    = new androidx.compose.runtime.internal.ComposableLambdaImpl(253871620, false, ScreenContentLambda.GESTURES_HELP_TEXT);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl FocusLocal                = new androidx.compose.runtime.internal.ComposableLambdaImpl(727336390, false, ScreenContentLambda.CLOSE_BUTTON);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ScrollLocal               = new androidx.compose.runtime.internal.ComposableLambdaImpl(-462135500, false, ScreenContentLambda.ASK_ABOUT_VIDEO);

    public static final androidx.compose.runtime.internal.ComposableLambdaImpl InsetsLocal               = new androidx.compose.runtime.internal.ComposableLambdaImpl(540141254, false, ScreenContentLambda.BACK_BUTTON);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ClockLocal                 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1011892576, false, ScreenContentLambda.PLAYER_ICON_LABEL);
}
