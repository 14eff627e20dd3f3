package app.media2;

import z2.c_2;

public abstract class AltCacheConfig {
    /**
     * Created once at class load around TvComposableLambdas.RestorePurchasesButton, with false and
     * a fixed int.
     */
    public static final c_2 altConfig = new c_2(TvComposableLambdas.RestorePurchasesButton, false, -220524400);
}
