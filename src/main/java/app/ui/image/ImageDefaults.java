package app.ui.image;

import androidx.compose.runtime.ProvidableCompositionLocal;

/**
 * Coil's image loader composition local (coil-compose's LocalImageLoader): no loader until one is
 * provided.
 */
public abstract class ImageDefaults {
    public static final ProvidableCompositionLocal DEFAULT_CONFIG;

    static {
        // Built once when the class loads, and shared by every user.
        kotlin.jvm.functions.Function0 profileStore = () -> null;
        DEFAULT_CONFIG = androidx.compose.runtime.CompositionLocalKt.staticCompositionLocalOf(profileStore);
    }
}
