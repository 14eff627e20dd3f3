/*
 * Holds three composable lambdas created once as static fields, each with a fixed key and tracking
 * off. Each one wraps a lambda taken from ScreenContentLambda or ComposeLambdas, so callers share
 * one instance instead of allocating per composition.
 */
package app.media2;

public abstract class PlayerComposables {
    public static final androidx.compose.runtime.internal.ComposableLambda topBarLambda =
            new androidx.compose.runtime.internal.ComposableLambdaImpl(605692179, false, ScreenContentLambda.CLOSE_ICON_ALT);

    public static final androidx.compose.runtime.internal.ComposableLambda controlsLambda =
            new androidx.compose.runtime.internal.ComposableLambdaImpl(-549723058, false, ComposeLambdas.NoNetworkFoldersText);

    public static final androidx.compose.runtime.internal.ComposableLambda overlayLambda =
            new androidx.compose.runtime.internal.ComposableLambdaImpl(-254485851, false, ComposeLambdas.EmptyFolderText);
}
