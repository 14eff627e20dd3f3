package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class Defaults {

    /**
     * Created once when the class loads and shared by every reader.
     */
    public static final c_2 defaultConfig = new c_2(TvComposableLambdas.RetryCard, false, -1126281103);
}
