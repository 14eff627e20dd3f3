package app.media2;

import z2.ComposableLambda;

/**
 * Fixed composable lambdas for PIN dialog labels and a cancel button.
 */
public abstract class ColorKeys {
    public static final ComposableLambda keyA;
    public static final ComposableLambda keyB;
    /**
     * Initialised inline, so it is set before the static block runs.
     */
    public static final ComposableLambda keyC = new ComposableLambda(StringLabelContent.confirmPinLabel, false, 2029628160);

    static {
        keyA = new ComposableLambda(ComposeContent.cancelDialogButton, false, 923400655);
        keyB = new ComposableLambda(StringLabelContent.pinLabel, false, -63559451);
    }
}
