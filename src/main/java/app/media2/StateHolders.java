/*
 * Builds three composable lambda holders once, when the class loads. They wrap ComposeContent's
 * recent-recordings item, no-recordings item and close button, each with a fixed key and tracked
 * set to false. Every use shares these same instances.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class StateHolders {
    public static final ComposableLambdaImpl firstSpec;
    public static final ComposableLambdaImpl secondSpec;
    public static final ComposableLambdaImpl thirdSpec;
    static {
        ComposeContent recentContent;
        final boolean tracked;

        ComposeContent emptyContent;

        ComposeContent closeContent;

        recentContent = ComposeContent.recentRecordingsItem;
        tracked = false;
        firstSpec = new ComposableLambdaImpl(-601982516, tracked, recentContent);
        emptyContent = ComposeContent.noRecordingsItem;
        secondSpec = new ComposableLambdaImpl(1440200554, tracked, emptyContent);
        closeContent = ComposeContent.closeButton;
        thirdSpec = new ComposableLambdaImpl(-978891560, tracked, closeContent);
    }
}
