package app.media2;

public abstract class ComposableCache {
    public static final z2.c_2 content;

    static {
        TvComposableLambdas lambdas = TvComposableLambdas.CONTENT;
        // Created once when the class initializes; every reader shares the instance.
        content = new z2.c_2(lambdas, false, 770720399);
    }
}
