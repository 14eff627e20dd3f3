package app.media2;

import androidx.compose.runtime.internal.ComposableLambda;

/**
 * Fixed composable lambdas for the TV buttons. Each wraps one lambda with its own integer, and no
 * two entries share a value.
 */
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
     * keyN and keyO are initialised inline. Static initialisers run in textual order, so both
     * exist before the static block assigns the rest.
     */
    public static final ComposableLambda keyN = new ComposableLambda(TvComposableLambdas.regenerateButton, false, -1121605390);
    public static final ComposableLambda keyO = new ComposableLambda(TvComposableLambdas.cancelButton, false, 461019075);
    public static final ComposableLambda keyP;

    static {
        keyA = new ComposableLambda(TvComposableLambdas.addMediaButton, false, 226030018);
        keyB = new ComposableLambda(TvComposableLambdas.selectMediaCancelButton, false, 960850058);
        keyC = new ComposableLambda(TvComposableLambdas.selectLanguageButton, false, 748301430);
        keyD = new ComposableLambda(TvComposableLambdas.spokenLanguageButton, false, -103569555);
        keyE = new ComposableLambda(TvComposableLambdas.retryTextButton, false, 769243507);
        keyF = new ComposableLambda(TvComposableLambdas.pauseButton, false, 1347956570);
        keyG = new ComposableLambda(TvComposableLambdas.resumeButton, false, 1199876035);
        keyH = new ComposableLambda(TvComposableLambdas.clearFinishedButton, false, 1724682146);
        keyI = new ComposableLambda(TvComposableLambdas.addMediaSmallButton, false, 1087964240);
        keyJ = new ComposableLambda(TvComposableLambdas.watchInCinemaButton, false, 1923216654);
        keyK = new ComposableLambda(TvComposableLambdas.saveSrtButton, false, 1875263557);
        keyL = new ComposableLambda(TvComposableLambdas.selectMediaButton, false, -2131575890);
        keyM = new ComposableLambda(TvComposableLambdas.retryButton, false, -894356132);
        // Unlike the others, keyP wraps a lambda from ScreenContentLambda.
        keyP = new ComposableLambda(ScreenContentLambda.EMAIL_LABEL, false, 808672592);
    }
}
