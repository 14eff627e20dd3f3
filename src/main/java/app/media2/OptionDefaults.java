package app.media2;

import app.lambdas.ComposableLambda;

public abstract class OptionDefaults {
    /**
     * Each lambda is created once when the class loads and then shared, so every use gets the same
     * instance.
     */
    public static final ComposableLambda primaryOption = new ComposableLambda(ScreenContentLambda.OPTION_ONE, false, -1866170181);
    public static final ComposableLambda secondaryOption = new ComposableLambda(TvComposableLambdas.ContinueAsGuestCard, false, 1966337386);
    public static final ComposableLambda tertiaryOption = new ComposableLambda(ScreenContentLambda.OPTION_TWO, false, 1220154143);
    public static final ComposableLambda quaternaryOption = new ComposableLambda(ScreenContentLambda.OPTION_THREE, false, -764766861);
}
