package app.media2;

/**
 * Five shared instances, created once when the class loads. Every read of a field returns the same
 * object.
 */
public abstract class TransitionSpecs {
    public static final z2.c_2 lambdaA = new z2.c_2(FloatArrayHolder.primary, false, 497790170);
    public static final z2.c_2 lambdaB = new z2.c_2(FloatArrayHolder.secondary, false, -2020027933);
    public static final z2.c_2 lambdaC = new z2.c_2(TvComposableLambdas.primary, false, 295198708);
    public static final z2.c_2 lambdaD = new z2.c_2(TvComposableLambdas.secondary, false, 1840446156);
    public static final z2.c_2 lambdaE = new z2.c_2(TvComposableLambdas.tertiary, false, 998465826);
}
