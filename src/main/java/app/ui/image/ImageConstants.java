package app.ui.image;

import app.composables.ComposableLambda;

public abstract class ImageConstants {
    public static final ComposableLambda DEFAULT_PLACEHOLDER;

    static {
        // Built once, so every use shares one composable lambda instance and one key.
        DEFAULT_PLACEHOLDER = new ComposableLambda(PlaceholderLambda.INSTANCE, false, -1783408023);
    }
}
