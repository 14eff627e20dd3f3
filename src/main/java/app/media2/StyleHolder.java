package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class StyleHolder {
    /**
     * Both instances are built once, when the class loads, and are shared by every user.
     * firstContent/secondContent are ComposeContent 14-15 (the coloured "Close" of a TV card and of
     * a text button): a reading from the holders' runs (ColorKeys 13, ComposableSingletons2 16-22,
     * EmptyContentHolder's seven 23-29; ComposeCaches takes the other free pair, 11-12).
     */
    public static final ComposableLambdaImpl firstStyle = new ComposableLambdaImpl(1088254304, false, ComposeContent.closeTvCard);
    public static final ComposableLambdaImpl secondStyle = new ComposableLambdaImpl(-311637623, false, ComposeContent.closeTextButton);
}
