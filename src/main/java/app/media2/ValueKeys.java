package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * One key per screen element, each wrapping a lambda from TvScreenLambdas or ComposeText together
 * with false and its own fixed int. No two keys here share that int.
 */
public abstract class ValueKeys {
    public static final ComposableLambdaImpl addChannelsButtonKey;
    public static final ComposableLambdaImpl syncToAccountTextButtonKey;
    public static final ComposableLambdaImpl keepLocalTextButtonAltKey;
    public static final ComposableLambdaImpl syncLinkTextKey;
    public static final ComposableLambdaImpl providerSignInNoticeTextKey;
    public static final ComposableLambdaImpl searchChannelsLabelKey;
    public static final ComposableLambdaImpl clearButtonKey;
    public static final ComposableLambdaImpl doneButtonKey;
    public static final ComposableLambdaImpl tryAgainButtonKey;
    public static final ComposableLambdaImpl sourceNameFieldLabelKey;
    public static final ComposableLambdaImpl sourceUrlFieldKey;
    public static final ComposableLambdaImpl stopForNowButtonKey;
    public static final ComposableLambdaImpl tvGuideUrlFieldKey;
    public static final ComposableLambdaImpl usernameLabelKey;
    public static final ComposableLambdaImpl passwordLabelKey;
    public static final ComposableLambdaImpl macAddressLabelKey;
    public static final ComposableLambdaImpl macAddressPlaceholderKey;
    public static final ComposableLambdaImpl syncToAccountButtonKey;
    public static final ComposableLambdaImpl keepLocalTextButtonKey;
    public static final ComposableLambdaImpl syncLinkButtonKey;
    public static final ComposableLambdaImpl providerAddressNoticeKey;

    static {
        TvScreenLambdas addChannelsButton = TvScreenLambdas.addChannelsButton;
        // Each lambda is read into a local before its key is built; the second argument is false
        // for every key in this class.
        addChannelsButtonKey = new ComposableLambdaImpl(addChannelsButton, false, -212636122);
        TvScreenLambdas syncToAccountTextButton = TvScreenLambdas.syncToAccountTextButton;
        syncToAccountTextButtonKey = new ComposableLambdaImpl(syncToAccountTextButton, false, 1779876745);
        TvScreenLambdas keepLocalTextButtonAlt = TvScreenLambdas.keepLocalTextButtonAlt;
        keepLocalTextButtonAltKey = new ComposableLambdaImpl(keepLocalTextButtonAlt, false, -1038358201);
        ComposeText syncLinkText = ComposeText.syncLinkText;
        syncLinkTextKey = new ComposableLambdaImpl(syncLinkText, false, 1378962210);
        ComposeText providerSignInNoticeText = ComposeText.providerSignInNoticeText;
        providerSignInNoticeTextKey = new ComposableLambdaImpl(providerSignInNoticeText, false, 2117328385);
        ComposeText searchChannelsLabel = ComposeText.searchChannelsLabel;
        searchChannelsLabelKey = new ComposableLambdaImpl(searchChannelsLabel, false, 1265216226);
        TvScreenLambdas clearButton = TvScreenLambdas.clearButton;
        clearButtonKey = new ComposableLambdaImpl(clearButton, false, -1747511320);
        TvScreenLambdas doneButton = TvScreenLambdas.doneButton;
        doneButtonKey = new ComposableLambdaImpl(doneButton, false, -397180079);
        TvScreenLambdas tryAgainButton = TvScreenLambdas.tryAgainButton;
        tryAgainButtonKey = new ComposableLambdaImpl(tryAgainButton, false, -1639251948);
        ComposeText sourceNameFieldLabel = ComposeText.sourceNameFieldLabel;
        sourceNameFieldLabelKey = new ComposableLambdaImpl(sourceNameFieldLabel, false, -1775752661);
        ComposeText sourceUrlField = ComposeText.sourceUrlField;
        sourceUrlFieldKey = new ComposableLambdaImpl(sourceUrlField, false, -1621573392);
        TvScreenLambdas stopForNowButton = TvScreenLambdas.stopForNowButton;
        stopForNowButtonKey = new ComposableLambdaImpl(stopForNowButton, false, -1187804055);
        ComposeText tvGuideUrlField = ComposeText.tvGuideUrlField;
        tvGuideUrlFieldKey = new ComposableLambdaImpl(tvGuideUrlField, false, -1885159285);
        ComposeText usernameLabel = ComposeText.usernameLabel;
        usernameLabelKey = new ComposableLambdaImpl(usernameLabel, false, 202900916);
        ComposeText passwordLabel = ComposeText.passwordLabel;
        passwordLabelKey = new ComposableLambdaImpl(passwordLabel, false, 1125694059);
        ComposeText macAddressLabel = ComposeText.macAddressLabel;
        macAddressLabelKey = new ComposableLambdaImpl(macAddressLabel, false, 1964117587);
        ComposeText macAddressPlaceholder = ComposeText.macAddressPlaceholder;
        macAddressPlaceholderKey = new ComposableLambdaImpl(macAddressPlaceholder, false, 1558829810);
        TvScreenLambdas syncToAccountButton = TvScreenLambdas.syncToAccountButton;
        // Distinct from syncToAccountTextButtonKey: it wraps a different lambda with a different
        // int, so the two are not interchangeable.
        syncToAccountButtonKey = new ComposableLambdaImpl(syncToAccountButton, false, 287785868);
        TvScreenLambdas keepLocalTextButton = TvScreenLambdas.keepLocalTextButton;
        // The same applies to keepLocalTextButtonAltKey, which wraps another lambda.
        keepLocalTextButtonKey = new ComposableLambdaImpl(keepLocalTextButton, false, 1983927069);
        ComposeText syncLinkButton = ComposeText.syncLinkButton;
        syncLinkButtonKey = new ComposableLambdaImpl(syncLinkButton, false, -167143176);
        ComposeText providerAddressNotice = ComposeText.providerAddressNotice;
        providerAddressNoticeKey = new ComposableLambdaImpl(providerAddressNotice, false, 1951907799);
    }
}
