package app.media2;

/**
 * Holds only static constants and is never instantiated. Loading this class reads fields of
 * ScreenContentLambda and TvScreenLambdas.
 */
public abstract class CompositionLocalKeys {

    /**
     * Each constant wraps a lambda from ScreenContentLambda or TvScreenLambdas together with false
     * and a fixed int. Whatever the field name says, go by the wrapped lambda.
     */
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ColorSchemeLocal                 = new androidx.compose.runtime.internal.ComposableLambdaImpl(ScreenContentLambda.PLAYER_CLOSE_LABEL, false, -516681424);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ContentColorLocal                = new androidx.compose.runtime.internal.ComposableLambdaImpl(ScreenContentLambda.CLOSE_PLAYER_ALT, false, -113284903);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ShapeLocal                       = new androidx.compose.runtime.internal.ComposableLambdaImpl(ScreenContentLambda.REWIND_10_BUTTON, false, 481414248);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl TypographyLocal                  = new androidx.compose.runtime.internal.ComposableLambdaImpl(ScreenContentLambda.FORWARD_10_BUTTON, false, -466089888);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ElevationLocal                   = new androidx.compose.runtime.internal.ComposableLambdaImpl(ScreenContentLambda.SEARCH_SUBTITLES, false, 543756392);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl SpacingLocal                     = new androidx.compose.runtime.internal.ComposableLambdaImpl(ScreenContentLambda.SUBTITLE_ICON_LABEL, false, -1640519545);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl IconSizeLocal                    = new androidx.compose.runtime.internal.ComposableLambdaImpl(ScreenContentLambda.CLOSE_ICON_BUTTON, false, 1426090119);
    /**
     * Every int literal here is distinct. Keep each one with its own lambda when moving or
     * renaming entries.
     */
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl MotionLocal                      = new androidx.compose.runtime.internal.ComposableLambdaImpl(TvScreenLambdas.SelectColorButton, false, -724945556);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl RippleLocal                      = new androidx.compose.runtime.internal.ComposableLambdaImpl(TvScreenLambdas.NoPlaylistItemsText, false, 735532046);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ContentAlphaLocal                = new androidx.compose.runtime.internal.ComposableLambdaImpl(TvScreenLambdas.AddMediaToPlaylistButton, false, -1803330226);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl SurfaceLocal     = new androidx.compose.runtime.internal.ComposableLambdaImpl(TvScreenLambdas.OpenShareSheetButton, false, -845979574);

    public static final androidx.compose.runtime.internal.ComposableLambdaImpl DensityLocal   = new androidx.compose.runtime.internal.ComposableLambdaImpl(TvScreenLambdas.GotItButton, false, 471095180);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl LayoutDirectionLocal = new androidx.compose.runtime.internal.ComposableLambdaImpl(ScreenContentLambda.PLAYER_GESTURES_TITLE, false, -2098917211);

    public static final androidx.compose.runtime.internal.ComposableLambdaImpl HapticLocal    = new androidx.compose.runtime.internal.ComposableLambdaImpl(ScreenContentLambda.GESTURES_HELP_TEXT, false, 253871620);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl FocusLocal                = new androidx.compose.runtime.internal.ComposableLambdaImpl(ScreenContentLambda.CLOSE_BUTTON, false, 727336390);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ScrollLocal               = new androidx.compose.runtime.internal.ComposableLambdaImpl(ScreenContentLambda.ASK_ABOUT_VIDEO, false, -462135500);

    public static final androidx.compose.runtime.internal.ComposableLambdaImpl InsetsLocal               = new androidx.compose.runtime.internal.ComposableLambdaImpl(ScreenContentLambda.BACK_BUTTON, false, 540141254);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl ClockLocal                 = new androidx.compose.runtime.internal.ComposableLambdaImpl(ScreenContentLambda.PLAYER_ICON_LABEL, false, -1011892576);
}
