package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class DefaultCacheConfig {

    public static final c_2 defaultConfig;

    static {
        // Built once at class load around ComposeContent.cancelButton, with false and a fixed int.
        defaultConfig = new c_2(
                ComposeContent.cancelButton,
                false,
                -1458477242
        );
    }
}
