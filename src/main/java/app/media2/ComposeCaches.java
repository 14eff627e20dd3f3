package app.media2;

/**
 * Both lambdas are built once when the class loads, so every caller shares the same two instances.
 * They hold ComposeContent's "Sources" and "Close" button labels (indices 11 and 12), a pair no
 * other holder takes (a reading from the holders' order; StyleHolder's pair would be 14 and 15).
 */
public abstract class ComposeCaches {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl primaryLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-868603416, false, ComposeContent.sourcesButton);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl secondaryLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1667938246, false, ComposeContent.closeDialogButton);
}
