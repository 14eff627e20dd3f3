/*
 * Creates four ComposableLambdaImpl instances once, when the class initializes, each wrapping one
 * ComposeLambdas constant under a fixed integer key with tracking off, so callers share these
 * objects instead of building new lambdas.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposeKeys {
    public static final ComposableLambdaImpl keyOne;
    public static final ComposableLambdaImpl keyTwo;
    public static final ComposableLambdaImpl keyThree;
    public static final ComposableLambdaImpl keyFour;

    static {
        ComposeLambdas composeLambdas = ComposeLambdas.NoDevicesText;
        // The keys are constants, so each lambda gets the same key on every run.
        keyOne = new ComposableLambdaImpl(-413169413, false, composeLambdas);
        ComposeLambdas composeLambdas2 = ComposeLambdas.CancelActionButton;
        keyTwo = new ComposableLambdaImpl(315531835, false, composeLambdas2);
        ComposeLambdas composeLambdas3 = ComposeLambdas.ChooseDeviceButton;
        keyThree = new ComposableLambdaImpl(2017222599, false, composeLambdas3);
        ComposeLambdas composeLambdas4 = ComposeLambdas.NotNowButton;
        keyFour = new ComposableLambdaImpl(-370727299, false, composeLambdas4);
    }
}
