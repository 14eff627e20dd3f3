package app.media2;

import lambdas.ComposableBlock;

public abstract class ComposeKeys {
    /**
     * Built once when the class loads and shared by every caller. Each block pairs a
     * ComposeLambdas entry with its own fixed integer.
     */
    public static final ComposableBlock keyOne;
    public static final ComposableBlock keyTwo;
    public static final ComposableBlock keyThree;
    public static final ComposableBlock keyFour;

    static {
        ComposeLambdas composeLambdas = ComposeLambdas.NoDevicesText;
        keyOne = new ComposableBlock(composeLambdas, false, -413169413);
        ComposeLambdas composeLambdas2 = ComposeLambdas.CancelActionButton;
        keyTwo = new ComposableBlock(composeLambdas2, false, 315531835);
        ComposeLambdas composeLambdas3 = ComposeLambdas.ChooseDeviceButton;
        keyThree = new ComposableBlock(composeLambdas3, false, 2017222599);
        ComposeLambdas composeLambdas4 = ComposeLambdas.NotNowButton;
        keyFour = new ComposableBlock(composeLambdas4, false, -370727299);
    }
}
