package app.media2;

/**
 * Both lambdas are built once when the class loads, so every caller shares the same two instances.
 */
public abstract class ComposeCaches {
    public static final z2.c_2 primaryLambda = new z2.c_2(ComposeContent.primaryContent, false, -868603416);
    public static final z2.c_2 secondaryLambda = new z2.c_2(ComposeContent.secondaryContent, false, -1667938246);
}
