/*
 * Builds nineteen composable lambda wrappers once, in the static initializer, and publishes them
 * as public static final fields, so every read of a field yields the same ComposableLambdaImpl.
 * Each wrapper binds a body singleton from StringLabelContent or ComposeContent to its own fixed
 * integer key, with false as the tracked flag. The fields hold nothing beyond these references,
 * and nothing here changes after class initialization.
 */
package app.media2;

public abstract class ComposeSingletons3 {
    /**
     * Fields are declared in text order (composable0, composable1, composable10 and so on), while
     * the static block assigns them in numeric order from 0 to 18. The number in a field name
     * matches the order of assignment, not the position in this list.
     */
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
        // Each body is read into a local before its wrapper is built. The field number, the body
        // and the key stay together as one unit, and all nineteen keys in this block are distinct.
        StringLabelContent searchLanguagesTitle = StringLabelContent.searchLanguagesTitle;
        composable0 = new androidx.compose.runtime.internal.ComposableLambdaImpl(951522327, false, searchLanguagesTitle);
        StringLabelContent languagesHint = StringLabelContent.languagesHint;
        composable1 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1002565942, false, languagesHint);
        // composable2 and composable3 are the first wrappers whose bodies come from
        // ComposeContent; every wrapper before them uses StringLabelContent.
        ComposeContent viewLanguageDirectoryButton = ComposeContent.viewLanguageDirectoryButton;
        composable2 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1335382620, false, viewLanguageDirectoryButton);
        ComposeContent cancelTextButton = ComposeContent.cancelTextButton;
        composable3 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1505553396, false, cancelTextButton);
        StringLabelContent signOutTitle = StringLabelContent.signOutTitle;
        composable4 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1549947975, false, signOutTitle);
        StringLabelContent signOutMessage = StringLabelContent.signOutMessage;
        composable5 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-577063430, false, signOutMessage);
        StringLabelContent actionButtonContent = StringLabelContent.actionButtonContent;
        composable6 = new androidx.compose.runtime.internal.ComposableLambdaImpl(616198681, false, actionButtonContent);
        ComposeContent settingsSection = ComposeContent.settingsSection;
        composable7 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1468704478, false, settingsSection);
        StringLabelContent invalidEmailMessage = StringLabelContent.invalidEmailMessage;
        composable8 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1434860828, false, invalidEmailMessage);
        StringLabelContent replyEmailHint = StringLabelContent.replyEmailHint;
        composable9 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1212276366, false, replyEmailHint);
        StringLabelContent helpPrompt = StringLabelContent.helpPrompt;
        composable10 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1045376731, false, helpPrompt);
        ComposeContent emailSupportButton = ComposeContent.emailSupportButton;
        composable11 = new androidx.compose.runtime.internal.ComposableLambdaImpl(2067152069, false, emailSupportButton);
        ComposeContent innerFieldLayout = ComposeContent.innerFieldLayout;
        composable12 = new androidx.compose.runtime.internal.ComposableLambdaImpl(2023628670, false, innerFieldLayout);
        StringLabelContent emailLabel = StringLabelContent.emailLabel;
        composable13 = new androidx.compose.runtime.internal.ComposableLambdaImpl(162169943, false, emailLabel);
        StringLabelContent emailPlaceholder = StringLabelContent.emailPlaceholder;
        composable14 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1018820086, false, emailPlaceholder);
        // This signInNearbyButton body comes from ComposeContent and has its own key, so it is a
        // separate wrapper from composable1 in ComposeLambdas2, which wraps
        // ComposeLambdas.SignInNearbyButton under a different key.
        ComposeContent signInNearbyButton = ComposeContent.signInNearbyButton;
        composable15 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1514518172, false, signInNearbyButton);
        StringLabelContent verificationCodeLabel = StringLabelContent.verificationCodeLabel;
        composable16 = new androidx.compose.runtime.internal.ComposableLambdaImpl(91025102, false, verificationCodeLabel);
        StringLabelContent sampleCode = StringLabelContent.sampleCode;
        composable17 = new androidx.compose.runtime.internal.ComposableLambdaImpl(1588471213, false, sampleCode);
        ComposeContent changeEmailButton = ComposeContent.changeEmailButton;
        // composable18 is assigned last. Until this block finishes, any field not yet assigned
        // still holds null, which matters only if code reached from these body classes reads this
        // class during its own initialization.
        composable18 = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1477998693, false, changeEmailButton);
    }
}
