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
    public static final z2.c_2 ColorSchemeLocal                 = new z2.c_2(ScreenContentLambda.PLAYER_CLOSE_LABEL, false, -516681424);
    public static final z2.c_2 ContentColorLocal                = new z2.c_2(ScreenContentLambda.CLOSE_PLAYER_ALT, false, -113284903);
    public static final z2.c_2 ShapeLocal                       = new z2.c_2(ScreenContentLambda.REWIND_10_BUTTON, false, 481414248);
    public static final z2.c_2 TypographyLocal                  = new z2.c_2(ScreenContentLambda.FORWARD_10_BUTTON, false, -466089888);
    public static final z2.c_2 ElevationLocal                   = new z2.c_2(ScreenContentLambda.SEARCH_SUBTITLES, false, 543756392);
    public static final z2.c_2 SpacingLocal                     = new z2.c_2(ScreenContentLambda.SUBTITLE_ICON_LABEL, false, -1640519545);
    public static final z2.c_2 IconSizeLocal                    = new z2.c_2(ScreenContentLambda.CLOSE_ICON_BUTTON, false, 1426090119);
    /**
     * Every int literal here is distinct. Keep each one with its own lambda when moving or
     * renaming entries.
     */
    public static final z2.c_2 MotionLocal                      = new z2.c_2(TvScreenLambdas.SelectColorButton, false, -724945556);
    public static final z2.c_2 RippleLocal                      = new z2.c_2(TvScreenLambdas.NoPlaylistItemsText, false, 735532046);
    public static final z2.c_2 ContentAlphaLocal                = new z2.c_2(TvScreenLambdas.AddMediaToPlaylistButton, false, -1803330226);
    public static final z2.c_2 SurfaceLocal     = new z2.c_2(TvScreenLambdas.OpenShareSheetButton, false, -845979574);

    public static final z2.c_2 DensityLocal   = new z2.c_2(TvScreenLambdas.GotItButton, false, 471095180);
    public static final z2.c_2 LayoutDirectionLocal = new z2.c_2(ScreenContentLambda.PLAYER_GESTURES_TITLE, false, -2098917211);

    public static final z2.c_2 HapticLocal    = new z2.c_2(ScreenContentLambda.GESTURES_HELP_TEXT, false, 253871620);
    public static final z2.c_2 FocusLocal                = new z2.c_2(ScreenContentLambda.CLOSE_BUTTON, false, 727336390);
    public static final z2.c_2 ScrollLocal               = new z2.c_2(ScreenContentLambda.ASK_ABOUT_VIDEO, false, -462135500);

    public static final z2.c_2 InsetsLocal               = new z2.c_2(ScreenContentLambda.BACK_BUTTON, false, 540141254);
    public static final z2.c_2 ClockLocal                 = new z2.c_2(ScreenContentLambda.PLAYER_ICON_LABEL, false, -1011892576);
}
