package app.media2;

public abstract class AnimationSpecs {
    /**
     * Both specs are created once, when the class is first loaded.
     */
    public static final z2.c_2 primarySpec = new z2.c_2(TvScreenLambdas.WatchFullscreenButton, false, 737784233);
    public static final z2.c_2 secondarySpec = new z2.c_2(TvScreenLambdas.WatchChannelButton, false, -953958717);
}
