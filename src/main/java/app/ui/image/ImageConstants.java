/*
 * Holds the default placeholder: PlaceholderLambda wrapped as a composable lambda with a fixed key
 * and tracking off.
 */
package app.ui.image;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ImageConstants {
    public static final ComposableLambdaImpl DEFAULT_PLACEHOLDER;

    static {
        DEFAULT_PLACEHOLDER = new ComposableLambdaImpl(-1783408023, false, PlaceholderLambda.INSTANCE);
    }
}
