/*
 * Holds three process-wide, untracked ComposableLambdaImpl wrappers, each with its own fixed key,
 * around blocks from ComposeContent and StringLabelContent. keyC's initializer runs before the
 * static block assigns keyA and keyB.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
public abstract class ColorKeys {
    public static final ComposableLambda keyA;
    public static final ComposableLambda keyB;
    public static final ComposableLambda keyC = new ComposableLambdaImpl(2029628160, false, StringLabelContent.confirmPinLabel);

    static {
        keyA = new ComposableLambdaImpl(923400655, false, ComposeContent.cancelDialogButton);
        keyB = new ComposableLambdaImpl(-63559451, false, StringLabelContent.pinLabel);
    }
}
