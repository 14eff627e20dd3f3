package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Each entry pairs one lambda from ComposeLambdas with false and a fixed integer.
 */
public abstract class ThemeTokens {

    public static final ComposableLambdaImpl headlineStyle;
    public static final ComposableLambdaImpl titleStyle;
    public static final ComposableLambdaImpl subtitleStyle;
    public static final ComposableLambdaImpl bodyStyle;
    public static final ComposableLambdaImpl captionStyle;
    public static final ComposableLambdaImpl labelStyle;
    public static final ComposableLambdaImpl overlineStyle;
    public static final ComposableLambdaImpl buttonStyle;
    public static final ComposableLambdaImpl smallStyle;
    public static final ComposableLambdaImpl largeStyle;
    public static final ComposableLambdaImpl displayStyle;
    public static final ComposableLambdaImpl codeStyle;
    public static final ComposableLambdaImpl monoStyle;

    static {
        headlineStyle = new ComposableLambdaImpl(ComposeLambdas.closeVideoCard, false, -1909706384);
        titleStyle = new ComposableLambdaImpl(ComposeLambdas.continueCard, false, -1200859345);
        subtitleStyle = new ComposableLambdaImpl(ComposeLambdas.cancelCard, false, 1152013080);
        bodyStyle = new ComposableLambdaImpl(ComposeLambdas.closeSessionCard, false, 848485774);
        captionStyle = new ComposableLambdaImpl(ComposeLambdas.clearSearchCard, false, 1689042742);
        labelStyle = new ComposableLambdaImpl(ComposeLambdas.removeCard, false, 584818610);
        overlineStyle = new ComposableLambdaImpl(ComposeLambdas.addSubtitleCard, false, -15860233);
        buttonStyle = new ComposableLambdaImpl(ComposeLambdas.stopWaitingButton, false, 2027293863);
        smallStyle = new ComposableLambdaImpl(ComposeLambdas.loadingLanguagesText, false, 131593536);
        largeStyle = new ComposableLambdaImpl(ComposeLambdas.closeButtonCard, false, -1763552235);
        displayStyle = new ComposableLambdaImpl(ComposeLambdas.slowerCard, false, 364639849);
        codeStyle = new ComposableLambdaImpl(ComposeLambdas.fasterCard, false, 441183729);
        monoStyle = new ComposableLambdaImpl(ComposeLambdas.closeCard, false, -348016143);
    }
}
