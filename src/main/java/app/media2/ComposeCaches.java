package app.media2;

/**
 * Both lambdas are built once when the class loads, so every caller shares the same two instances.
 */
public abstract class ComposeCaches {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl primaryLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-868603416, false, ComposeContent.primaryContent);
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl secondaryLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1667938246, false, ComposeContent.secondaryContent);
}
