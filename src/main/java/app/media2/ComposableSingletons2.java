package app.media2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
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
        lambda984729918 = new ComposableLambdaImpl(984729918, false, body984729918);
        // Some bodies come from ScopedComposableBodies rather than ComposableBodies. Each one
        // keeps its own source type.
        ScopedComposableBodies bodyNeg609884613 = ScopedComposableBodies.bodyNeg609884613;
        lambdaNeg609884613 = new ComposableLambdaImpl(-609884613, false, bodyNeg609884613);
        ComposableBodies body973077490 = ComposableBodies.body973077490;
        lambda973077490 = new ComposableLambdaImpl(973077490, false, body973077490);
        ComposableBodies body818271850 = ComposableBodies.body818271850;
        lambda818271850 = new ComposableLambdaImpl(818271850, false, body818271850);
        ComposableBodies bodyNeg807749519 = ComposableBodies.bodyNeg807749519;
        lambdaNeg807749519 = new ComposableLambdaImpl(-807749519, false, bodyNeg807749519);
        ScopedComposableBodies bodyNeg690288743 = ScopedComposableBodies.bodyNeg690288743;
        lambdaNeg690288743 = new ComposableLambdaImpl(-690288743, false, bodyNeg690288743);
        ComposableBodies body101337325 = ComposableBodies.body101337325;
        lambda101337325 = new ComposableLambdaImpl(101337325, false, body101337325);
        ComposableBodies body1561457121 = ComposableBodies.body1561457121;
        lambda1561457121 = new ComposableLambdaImpl(1561457121, false, body1561457121);
        ComposableBodies bodyNeg1146947221 = ComposableBodies.bodyNeg1146947221;
        lambdaNeg1146947221 = new ComposableLambdaImpl(-1146947221, false, bodyNeg1146947221);
    }
}
