package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;

/** The library's dialogs under the Java name the first commit's restart lambdas call (ControlRenderer). */
public final class ControlRenderer {
    /** The empty list that R8 left an unused read of in DismissAction2's default kind. */
    public static final java.util.List instance = java.util.Collections.emptyList();

    private ControlRenderer() {
    }

    /** The collection dialog of a video (MediaDialogs.collectionDialog). */
    public static void collectionDialog(MediaItem item, CollectionStore store, Function0 onDismiss, Composer composer, int changed) {
        MediaDialogs.collectionDialog(item, store, onDismiss, composer, changed);
    }

    /** A choice row (MediaDialogs.selectableItem; PlayerContentLambda3 kind 10's Any). */
    public static void option(String title, String note, boolean selected, boolean first, boolean second, boolean third, Function0 onClick, Composer composer, int changed) {
        MediaDialogs.selectableItem(title, note, selected, first, second, third, onClick, composer, changed);
    }
}
