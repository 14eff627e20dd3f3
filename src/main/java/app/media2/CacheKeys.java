package app.media2;

/**
 * Both keys are built once at class load. Each one holds a ComposeLambdas entry, false and a fixed
 * int.
 */
public abstract class CacheKeys {
    public static final z2.c_2 primaryCacheKey;
    public static final z2.c_2 secondaryCacheKey;

    static {
        ComposeLambdas searchAgainButton = ComposeLambdas.SearchAgainButton;
        primaryCacheKey = new z2.c_2(searchAgainButton, false, -1898910320);
        ComposeLambdas cancelTextButton = ComposeLambdas.CancelTextButton;
        secondaryCacheKey = new z2.c_2(cancelTextButton, false, 259066681);
    }
}
