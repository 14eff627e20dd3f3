package app.media2;

/**
 * The fields are declared in string order, so composable10 follows composable1, but the static
 * block assigns them in numeric order. Each one wraps a StringLabelContent or ComposeContent entry
 * with its own integer.
 */
public abstract class ComposeSingletons3 {
    public static final z2.c_2 composable0;
    public static final z2.c_2 composable1;
    public static final z2.c_2 composable10;
    public static final z2.c_2 composable11;
    public static final z2.c_2 composable12;
    public static final z2.c_2 composable13;
    public static final z2.c_2 composable14;
    public static final z2.c_2 composable15;
    public static final z2.c_2 composable16;
    public static final z2.c_2 composable17;
    public static final z2.c_2 composable18;
    public static final z2.c_2 composable2;
    public static final z2.c_2 composable3;
    public static final z2.c_2 composable4;
    public static final z2.c_2 composable5;
    public static final z2.c_2 composable6;
    public static final z2.c_2 composable7;
    public static final z2.c_2 composable8;
    public static final z2.c_2 composable9;

    static {
        // All nineteen are created in this one block. Touching any field initialises the class and
        // so builds every one of them.
        StringLabelContent searchLanguagesTitle = StringLabelContent.searchLanguagesTitle;
        composable0 = new z2.c_2(searchLanguagesTitle, false, 951522327);
        StringLabelContent languagesHint = StringLabelContent.languagesHint;
        composable1 = new z2.c_2(languagesHint, false, 1002565942);
        ComposeContent viewLanguageDirectoryButton = ComposeContent.viewLanguageDirectoryButton;
        composable2 = new z2.c_2(viewLanguageDirectoryButton, false, 1335382620);
        ComposeContent cancelTextButton = ComposeContent.cancelTextButton;
        composable3 = new z2.c_2(cancelTextButton, false, 1505553396);
        StringLabelContent signOutTitle = StringLabelContent.signOutTitle;
        composable4 = new z2.c_2(signOutTitle, false, -1549947975);
        StringLabelContent signOutMessage = StringLabelContent.signOutMessage;
        composable5 = new z2.c_2(signOutMessage, false, -577063430);
        StringLabelContent actionButtonContent = StringLabelContent.actionButtonContent;
        composable6 = new z2.c_2(actionButtonContent, false, 616198681);
        ComposeContent settingsSection = ComposeContent.settingsSection;
        composable7 = new z2.c_2(settingsSection, false, -1468704478);
        StringLabelContent invalidEmailMessage = StringLabelContent.invalidEmailMessage;
        composable8 = new z2.c_2(invalidEmailMessage, false, 1434860828);
        StringLabelContent replyEmailHint = StringLabelContent.replyEmailHint;
        composable9 = new z2.c_2(replyEmailHint, false, -1212276366);
        StringLabelContent helpPrompt = StringLabelContent.helpPrompt;
        composable10 = new z2.c_2(helpPrompt, false, 1045376731);
        ComposeContent emailSupportButton = ComposeContent.emailSupportButton;
        composable11 = new z2.c_2(emailSupportButton, false, 2067152069);
        ComposeContent innerFieldLayout = ComposeContent.innerFieldLayout;
        composable12 = new z2.c_2(innerFieldLayout, false, 2023628670);
        StringLabelContent emailLabel = StringLabelContent.emailLabel;
        composable13 = new z2.c_2(emailLabel, false, 162169943);
        StringLabelContent emailPlaceholder = StringLabelContent.emailPlaceholder;
        composable14 = new z2.c_2(emailPlaceholder, false, 1018820086);
        // This uses ComposeContent.signInNearbyButton, which is not the
        // ComposeLambdas.SignInNearbyButton wrapped in ComposeLambdas2.
        ComposeContent signInNearbyButton = ComposeContent.signInNearbyButton;
        composable15 = new z2.c_2(signInNearbyButton, false, -1514518172);
        StringLabelContent verificationCodeLabel = StringLabelContent.verificationCodeLabel;
        composable16 = new z2.c_2(verificationCodeLabel, false, 91025102);
        StringLabelContent sampleCode = StringLabelContent.sampleCode;
        composable17 = new z2.c_2(sampleCode, false, 1588471213);
        ComposeContent changeEmailButton = ComposeContent.changeEmailButton;
        composable18 = new z2.c_2(changeEmailButton, false, -1477998693);
    }
}
