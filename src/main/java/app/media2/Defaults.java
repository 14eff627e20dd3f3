package app.media2;

import z2.c_2;

public abstract class Defaults {

    /**
     * Created once when the class loads and shared by every reader.
     */
    public static final c_2 defaultConfig = new c_2(TvComposableLambdas.RetryCard, false, -1126281103);
}
