package app.media2;

/**
 * One key per screen element, each wrapping a lambda from TvScreenLambdas or ComposeText together
 * with false and its own fixed int. No two keys here share that int.
 */
public abstract class ValueKeys {
    public static final z2.c_2 addChannelsButtonKey;
    public static final z2.c_2 syncToAccountTextButtonKey;
    public static final z2.c_2 keepLocalTextButtonAltKey;
    public static final z2.c_2 syncLinkTextKey;
    public static final z2.c_2 providerSignInNoticeTextKey;
    public static final z2.c_2 searchChannelsLabelKey;
    public static final z2.c_2 clearButtonKey;
    public static final z2.c_2 doneButtonKey;
    public static final z2.c_2 tryAgainButtonKey;
    public static final z2.c_2 sourceNameFieldLabelKey;
    public static final z2.c_2 sourceUrlFieldKey;
    public static final z2.c_2 stopForNowButtonKey;
    public static final z2.c_2 tvGuideUrlFieldKey;
    public static final z2.c_2 usernameLabelKey;
    public static final z2.c_2 passwordLabelKey;
    public static final z2.c_2 macAddressLabelKey;
    public static final z2.c_2 macAddressPlaceholderKey;
    public static final z2.c_2 syncToAccountButtonKey;
    public static final z2.c_2 keepLocalTextButtonKey;
    public static final z2.c_2 syncLinkButtonKey;
    public static final z2.c_2 providerAddressNoticeKey;

    static {
        TvScreenLambdas addChannelsButton = TvScreenLambdas.addChannelsButton;
        // Each lambda is read into a local before its key is built; the second argument is false
        // for every key in this class.
        addChannelsButtonKey = new z2.c_2(addChannelsButton, false, -212636122);
        TvScreenLambdas syncToAccountTextButton = TvScreenLambdas.syncToAccountTextButton;
        syncToAccountTextButtonKey = new z2.c_2(syncToAccountTextButton, false, 1779876745);
        TvScreenLambdas keepLocalTextButtonAlt = TvScreenLambdas.keepLocalTextButtonAlt;
        keepLocalTextButtonAltKey = new z2.c_2(keepLocalTextButtonAlt, false, -1038358201);
        ComposeText syncLinkText = ComposeText.syncLinkText;
        syncLinkTextKey = new z2.c_2(syncLinkText, false, 1378962210);
        ComposeText providerSignInNoticeText = ComposeText.providerSignInNoticeText;
        providerSignInNoticeTextKey = new z2.c_2(providerSignInNoticeText, false, 2117328385);
        ComposeText searchChannelsLabel = ComposeText.searchChannelsLabel;
        searchChannelsLabelKey = new z2.c_2(searchChannelsLabel, false, 1265216226);
        TvScreenLambdas clearButton = TvScreenLambdas.clearButton;
        clearButtonKey = new z2.c_2(clearButton, false, -1747511320);
        TvScreenLambdas doneButton = TvScreenLambdas.doneButton;
        doneButtonKey = new z2.c_2(doneButton, false, -397180079);
        TvScreenLambdas tryAgainButton = TvScreenLambdas.tryAgainButton;
        tryAgainButtonKey = new z2.c_2(tryAgainButton, false, -1639251948);
        ComposeText sourceNameFieldLabel = ComposeText.sourceNameFieldLabel;
        sourceNameFieldLabelKey = new z2.c_2(sourceNameFieldLabel, false, -1775752661);
        ComposeText sourceUrlField = ComposeText.sourceUrlField;
        sourceUrlFieldKey = new z2.c_2(sourceUrlField, false, -1621573392);
        TvScreenLambdas stopForNowButton = TvScreenLambdas.stopForNowButton;
        stopForNowButtonKey = new z2.c_2(stopForNowButton, false, -1187804055);
        ComposeText tvGuideUrlField = ComposeText.tvGuideUrlField;
        tvGuideUrlFieldKey = new z2.c_2(tvGuideUrlField, false, -1885159285);
        ComposeText usernameLabel = ComposeText.usernameLabel;
        usernameLabelKey = new z2.c_2(usernameLabel, false, 202900916);
        ComposeText passwordLabel = ComposeText.passwordLabel;
        passwordLabelKey = new z2.c_2(passwordLabel, false, 1125694059);
        ComposeText macAddressLabel = ComposeText.macAddressLabel;
        macAddressLabelKey = new z2.c_2(macAddressLabel, false, 1964117587);
        ComposeText macAddressPlaceholder = ComposeText.macAddressPlaceholder;
        macAddressPlaceholderKey = new z2.c_2(macAddressPlaceholder, false, 1558829810);
        TvScreenLambdas syncToAccountButton = TvScreenLambdas.syncToAccountButton;
        // Distinct from syncToAccountTextButtonKey: it wraps a different lambda with a different
        // int, so the two are not interchangeable.
        syncToAccountButtonKey = new z2.c_2(syncToAccountButton, false, 287785868);
        TvScreenLambdas keepLocalTextButton = TvScreenLambdas.keepLocalTextButton;
        // The same applies to keepLocalTextButtonAltKey, which wraps another lambda.
        keepLocalTextButtonKey = new z2.c_2(keepLocalTextButton, false, 1983927069);
        ComposeText syncLinkButton = ComposeText.syncLinkButton;
        syncLinkButtonKey = new z2.c_2(syncLinkButton, false, -167143176);
        ComposeText providerAddressNotice = ComposeText.providerAddressNotice;
        providerAddressNoticeKey = new z2.c_2(providerAddressNotice, false, 1951907799);
    }
}
