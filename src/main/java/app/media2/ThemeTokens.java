package app.media2;

/**
 * Each entry pairs one lambda from ComposeLambdas with false and a fixed integer.
 */
public abstract class ThemeTokens {

    public static final z2.c_2 headlineStyle;
    public static final z2.c_2 titleStyle;
    public static final z2.c_2 subtitleStyle;
    public static final z2.c_2 bodyStyle;
    public static final z2.c_2 captionStyle;
    public static final z2.c_2 labelStyle;
    public static final z2.c_2 overlineStyle;
    public static final z2.c_2 buttonStyle;
    public static final z2.c_2 smallStyle;
    public static final z2.c_2 largeStyle;
    public static final z2.c_2 displayStyle;
    public static final z2.c_2 codeStyle;
    public static final z2.c_2 monoStyle;

    static {
        headlineStyle = new z2.c_2(ComposeLambdas.closeVideoCard, false, -1909706384);
        titleStyle = new z2.c_2(ComposeLambdas.continueCard, false, -1200859345);
        subtitleStyle = new z2.c_2(ComposeLambdas.cancelCard, false, 1152013080);
        bodyStyle = new z2.c_2(ComposeLambdas.closeSessionCard, false, 848485774);
        captionStyle = new z2.c_2(ComposeLambdas.clearSearchCard, false, 1689042742);
        labelStyle = new z2.c_2(ComposeLambdas.removeCard, false, 584818610);
        overlineStyle = new z2.c_2(ComposeLambdas.addSubtitleCard, false, -15860233);
        buttonStyle = new z2.c_2(ComposeLambdas.stopWaitingButton, false, 2027293863);
        smallStyle = new z2.c_2(ComposeLambdas.loadingLanguagesText, false, 131593536);
        largeStyle = new z2.c_2(ComposeLambdas.closeButtonCard, false, -1763552235);
        displayStyle = new z2.c_2(ComposeLambdas.slowerCard, false, 364639849);
        codeStyle = new z2.c_2(ComposeLambdas.fasterCard, false, 441183729);
        monoStyle = new z2.c_2(ComposeLambdas.closeCard, false, -348016143);
    }
}
