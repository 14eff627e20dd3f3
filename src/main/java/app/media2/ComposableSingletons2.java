package app.media2;

import composables.ComposableLambda;

/**
 * Shared composable lambdas, created once when the class is initialised. Every call site reuses
 * the same instance instead of building a new one on each composition.
 */
public abstract class ComposableSingletons2 {
    public static final ComposableLambda lambda984729918;
    public static final ComposableLambda lambdaNeg609884613;
    public static final ComposableLambda lambda973077490;
    public static final ComposableLambda lambda818271850;
    public static final ComposableLambda lambdaNeg807749519;
    public static final ComposableLambda lambdaNeg690288743;
    public static final ComposableLambda lambda101337325;
    public static final ComposableLambda lambda1561457121;
    public static final ComposableLambda lambdaNeg1146947221;

    // Wraps each shared lambda body in a composable keyed by its group key.
    static {
        ComposableBodies body984729918 = ComposableBodies.body984729918;
        // Each key must equal the number in the field and body names, with the Neg prefix standing
        // for a negative key. Changing one without the others breaks the pairing.
        lambda984729918 = new ComposableLambda(body984729918, false, 984729918);
        // Some bodies come from ScopedComposableBodies rather than ComposableBodies. Each one
        // keeps its own source type.
        ScopedComposableBodies bodyNeg609884613 = ScopedComposableBodies.bodyNeg609884613;
        lambdaNeg609884613 = new ComposableLambda(bodyNeg609884613, false, -609884613);
        ComposableBodies body973077490 = ComposableBodies.body973077490;
        lambda973077490 = new ComposableLambda(body973077490, false, 973077490);
        ComposableBodies body818271850 = ComposableBodies.body818271850;
        lambda818271850 = new ComposableLambda(body818271850, false, 818271850);
        ComposableBodies bodyNeg807749519 = ComposableBodies.bodyNeg807749519;
        lambdaNeg807749519 = new ComposableLambda(bodyNeg807749519, false, -807749519);
        ScopedComposableBodies bodyNeg690288743 = ScopedComposableBodies.bodyNeg690288743;
        lambdaNeg690288743 = new ComposableLambda(bodyNeg690288743, false, -690288743);
        ComposableBodies body101337325 = ComposableBodies.body101337325;
        lambda101337325 = new ComposableLambda(body101337325, false, 101337325);
        ComposableBodies body1561457121 = ComposableBodies.body1561457121;
        lambda1561457121 = new ComposableLambda(body1561457121, false, 1561457121);
        ComposableBodies bodyNeg1146947221 = ComposableBodies.bodyNeg1146947221;
        lambdaNeg1146947221 = new ComposableLambda(bodyNeg1146947221, false, -1146947221);
    }
}
