package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class StyleHolder {
    /**
     * Both instances are built once, when the class loads, and are shared by every user.
     */
    public static final ComposableLambdaImpl firstStyle = new ComposableLambdaImpl(1088254304, false, ComposeContent.firstContent);
    public static final ComposableLambdaImpl secondStyle = new ComposableLambdaImpl(-311637623, false, ComposeContent.secondContent);
}
