/*
 * Holds sixteen process-wide ComposableLambdaImpl wrappers, each untracked and given its own fixed
 * key. Fifteen wrap blocks from TvComposableLambdas, and keyP wraps one from ScreenContentLambda.
 * Every wrapper is created once during class initialization and then shared by all readers of the
 * field, so the same instance and key are reused everywhere.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class KeyRegistry {
    public static final ComposableLambda keyA;
    public static final ComposableLambda keyB;
    public static final ComposableLambda keyC;
    public static final ComposableLambda keyD;
    public static final ComposableLambda keyE;
    public static final ComposableLambda keyF;
    public static final ComposableLambda keyG;
    public static final ComposableLambda keyH;
    public static final ComposableLambda keyI;
    public static final ComposableLambda keyJ;
    public static final ComposableLambda keyK;
    public static final ComposableLambda keyL;
    public static final ComposableLambda keyM;
    /**
     * keyN and keyO get their values from their own initializers, which run before the static
     * block because they come earlier in the source.
     */
    public static final ComposableLambda keyN = new ComposableLambdaImpl(-1121605390, false, TvComposableLambdas.regenerateButton);
    public static final ComposableLambda keyO = new ComposableLambdaImpl(461019075, false, TvComposableLambdas.cancelButton);
    public static final ComposableLambda keyP;

    static {
        keyA = new ComposableLambdaImpl(226030018, false, TvComposableLambdas.addMediaButton);
        keyB = new ComposableLambdaImpl(960850058, false, TvComposableLambdas.selectMediaCancelButton);
        keyC = new ComposableLambdaImpl(748301430, false, TvComposableLambdas.selectLanguageButton);
        keyD = new ComposableLambdaImpl(-103569555, false, TvComposableLambdas.spokenLanguageButton);
        keyE = new ComposableLambdaImpl(769243507, false, TvComposableLambdas.retryTextButton);
        keyF = new ComposableLambdaImpl(1347956570, false, TvComposableLambdas.pauseButton);
        keyG = new ComposableLambdaImpl(1199876035, false, TvComposableLambdas.resumeButton);
        keyH = new ComposableLambdaImpl(1724682146, false, TvComposableLambdas.clearFinishedButton);
        keyI = new ComposableLambdaImpl(1087964240, false, TvComposableLambdas.addMediaSmallButton);
        keyJ = new ComposableLambdaImpl(1923216654, false, TvComposableLambdas.watchInCinemaButton);
        keyK = new ComposableLambdaImpl(1875263557, false, TvComposableLambdas.saveSrtButton);
        keyL = new ComposableLambdaImpl(-2131575890, false, TvComposableLambdas.selectMediaButton);
        keyM = new ComposableLambdaImpl(-894356132, false, TvComposableLambdas.retryButton);
        // keyP is the only wrapper whose block comes from ScreenContentLambda rather than
        // TvComposableLambdas.
        keyP = new ComposableLambdaImpl(808672592, false, ScreenContentLambda.EMAIL_LABEL);
    }
}
