/*
 * Holds thirteen ComposableLambdaImpl singletons built once in the static initializer, each
 * wrapping one ComposeLambdas member with its own int key and a false flag. Despite the field
 * names, every value is a composable lambda wrapper rather than a style object. Callers share
 * these instances, so none is rebuilt per composition.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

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
        // The thirteen keys are distinct literals, so no two wrappers share a key.
        headlineStyle = new ComposableLambdaImpl(-1909706384, false, ComposeLambdas.CloseVideoCard);
        titleStyle = new ComposableLambdaImpl(-1200859345, false, ComposeLambdas.ContinueCard);
        subtitleStyle = new ComposableLambdaImpl(1152013080, false, ComposeLambdas.CancelCard);
        bodyStyle = new ComposableLambdaImpl(848485774, false, ComposeLambdas.CloseSessionCard);
        captionStyle = new ComposableLambdaImpl(1689042742, false, ComposeLambdas.ClearSearchCard);
        labelStyle = new ComposableLambdaImpl(584818610, false, ComposeLambdas.RemoveCard);
        overlineStyle = new ComposableLambdaImpl(-15860233, false, ComposeLambdas.AddSubtitleCard);
        buttonStyle = new ComposableLambdaImpl(2027293863, false, ComposeLambdas.StopWaitingButton);
        smallStyle = new ComposableLambdaImpl(131593536, false, ComposeLambdas.LoadingLanguagesText);
        largeStyle = new ComposableLambdaImpl(-1763552235, false, ComposeLambdas.CloseButtonCard);
        displayStyle = new ComposableLambdaImpl(364639849, false, ComposeLambdas.SlowerCard);
        codeStyle = new ComposableLambdaImpl(441183729, false, ComposeLambdas.FasterCard);
        monoStyle = new ComposableLambdaImpl(-348016143, false, ComposeLambdas.CloseCard);
    }
}
