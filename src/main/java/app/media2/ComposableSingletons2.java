package app.media2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
/**
 * Shared composable lambdas, created once when the class is initialised. Every call site reuses
 * the same instance instead of building a new one on each composition.
 */
public abstract class ComposableSingletons2 {
    public static final ComposableLambda lambda984729918;
    public static final ComposableLambda lambdaNeg609884613;
    public static final ComposableLambda lambda973077490;
    public static final ComposableLambda lambda818271850;
    public static final ComposableLambda lambdaNeg807749519;
    public static final ComposableLambda lambdaNeg690288743;
    public static final ComposableLambda lambda101337325;
    public static final ComposableLambda lambda1561457121;
    public static final ComposableLambda lambdaNeg1146947221;

    // Wraps each shared lambda body in a composable keyed by its group key. The channel group
    // picker's holder: its bodies are ComposeContent's run 16-22 (lambdas 1, 3-5, 7-9; the picker's
    // list reads 3, 4 and 9, its LazyItemScope rows) and StringLabelContent's 14-15 ("Find a group";
    // lambdas 2 and 6), the runs no other holder takes (a reading from the holders' order).
    static {
        ComposeContent body984729918 = ComposeContent.closeTvCardFocusable;
        // Each key must equal the number in the field and body names, with the Neg prefix standing
        // for a negative key. Changing one without the others breaks the pairing.
        lambda984729918 = new ComposableLambdaImpl(984729918, false, body984729918);
        // Some bodies come from StringLabelContent rather than ComposeContent. Each one
        // keeps its own source type.
        StringLabelContent bodyNeg609884613 = StringLabelContent.findGroupTitle;
        lambdaNeg609884613 = new ComposableLambdaImpl(-609884613, false, bodyNeg609884613);
        ComposeContent body973077490 = ComposeContent.refreshSourcesNotice;
        lambda973077490 = new ComposableLambdaImpl(973077490, false, body973077490);
        ComposeContent body818271850 = ComposeContent.noGroupsTvCard;
        lambda818271850 = new ComposableLambdaImpl(818271850, false, body818271850);
        ComposeContent bodyNeg807749519 = ComposeContent.doneTextButton;
        lambdaNeg807749519 = new ComposableLambdaImpl(-807749519, false, bodyNeg807749519);
        StringLabelContent bodyNeg690288743 = StringLabelContent.findGroupButtonLabel;
        lambdaNeg690288743 = new ComposableLambdaImpl(-690288743, false, bodyNeg690288743);
        ComposeContent body101337325 = ComposeContent.tryAgainTextButton;
        lambda101337325 = new ComposableLambdaImpl(101337325, false, body101337325);
        ComposeContent body1561457121 = ComposeContent.loadMoreTextButton;
        lambda1561457121 = new ComposableLambdaImpl(1561457121, false, body1561457121);
        ComposeContent bodyNeg1146947221 = ComposeContent.noGroupsItem;
        lambdaNeg1146947221 = new ComposableLambdaImpl(-1146947221, false, bodyNeg1146947221);
    }
}
