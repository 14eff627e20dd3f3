package app.media2;

/**
 * The fields are declared in string order, so composable10 follows composable1, but the static
 * block assigns them in numeric order. Each one wraps a StringLabelContent or ComposeContent entry
 * with its own integer.
 */
public abstract class ComposeSingletons3 {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable0;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable1;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable10;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable11;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable12;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable13;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable14;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable15;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable16;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable17;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable18;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable2;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable3;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable4;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable5;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable6;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable7;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable8;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl composable9;

    static {
        // All nineteen are created in this one block. Touching any field initialises the class and
        // so builds every one of them.
        StringLabelContent searchLanguagesTitle = StringLabelContent.searchLanguagesTitle;
        composable0 = new androidx.compose.runtime.internal.ComposableLambdaImpl(searchLanguagesTitle, false, 951522327);
        StringLabelContent languagesHint = StringLabelContent.languagesHint;
        composable1 = new androidx.compose.runtime.internal.ComposableLambdaImpl(languagesHint, false, 1002565942);
        ComposeContent viewLanguageDirectoryButton = ComposeContent.viewLanguageDirectoryButton;
        composable2 = new androidx.compose.runtime.internal.ComposableLambdaImpl(viewLanguageDirectoryButton, false, 1335382620);
        ComposeContent cancelTextButton = ComposeContent.cancelTextButton;
        composable3 = new androidx.compose.runtime.internal.ComposableLambdaImpl(cancelTextButton, false, 1505553396);
        StringLabelContent signOutTitle = StringLabelContent.signOutTitle;
        composable4 = new androidx.compose.runtime.internal.ComposableLambdaImpl(signOutTitle, false, -1549947975);
        StringLabelContent signOutMessage = StringLabelContent.signOutMessage;
        composable5 = new androidx.compose.runtime.internal.ComposableLambdaImpl(signOutMessage, false, -577063430);
        StringLabelContent actionButtonContent = StringLabelContent.actionButtonContent;
        composable6 = new androidx.compose.runtime.internal.ComposableLambdaImpl(actionButtonContent, false, 616198681);
        ComposeContent settingsSection = ComposeContent.settingsSection;
        composable7 = new androidx.compose.runtime.internal.ComposableLambdaImpl(settingsSection, false, -1468704478);
        StringLabelContent invalidEmailMessage = StringLabelContent.invalidEmailMessage;
        composable8 = new androidx.compose.runtime.internal.ComposableLambdaImpl(invalidEmailMessage, false, 1434860828);
        StringLabelContent replyEmailHint = StringLabelContent.replyEmailHint;
        composable9 = new androidx.compose.runtime.internal.ComposableLambdaImpl(replyEmailHint, false, -1212276366);
        StringLabelContent helpPrompt = StringLabelContent.helpPrompt;
        composable10 = new androidx.compose.runtime.internal.ComposableLambdaImpl(helpPrompt, false, 1045376731);
        ComposeContent emailSupportButton = ComposeContent.emailSupportButton;
        composable11 = new androidx.compose.runtime.internal.ComposableLambdaImpl(emailSupportButton, false, 2067152069);
        ComposeContent innerFieldLayout = ComposeContent.innerFieldLayout;
        composable12 = new androidx.compose.runtime.internal.ComposableLambdaImpl(innerFieldLayout, false, 2023628670);
        StringLabelContent emailLabel = StringLabelContent.emailLabel;
        composable13 = new androidx.compose.runtime.internal.ComposableLambdaImpl(emailLabel, false, 162169943);
        StringLabelContent emailPlaceholder = StringLabelContent.emailPlaceholder;
        composable14 = new androidx.compose.runtime.internal.ComposableLambdaImpl(emailPlaceholder, false, 1018820086);
        // This uses ComposeContent.signInNearbyButton, which is not the
        // ComposeLambdas.SignInNearbyButton wrapped in ComposeLambdas2.
        ComposeContent signInNearbyButton = ComposeContent.signInNearbyButton;
        composable15 = new androidx.compose.runtime.internal.ComposableLambdaImpl(signInNearbyButton, false, -1514518172);
        StringLabelContent verificationCodeLabel = StringLabelContent.verificationCodeLabel;
        composable16 = new androidx.compose.runtime.internal.ComposableLambdaImpl(verificationCodeLabel, false, 91025102);
        StringLabelContent sampleCode = StringLabelContent.sampleCode;
        composable17 = new androidx.compose.runtime.internal.ComposableLambdaImpl(sampleCode, false, 1588471213);
        ComposeContent changeEmailButton = ComposeContent.changeEmailButton;
        composable18 = new androidx.compose.runtime.internal.ComposableLambdaImpl(changeEmailButton, false, -1477998693);
    }
}
