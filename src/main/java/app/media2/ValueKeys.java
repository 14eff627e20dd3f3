/*
 * Builds a set of ComposableLambdaImpl values once, when the class is first used, from lambdas
 * defined in TvScreenLambdas and ComposeText, and exposes them as static final fields. Twenty of
 * the twenty-one fields are new wrappers with fixed integer keys, and one reuses an existing
 * lambda. Reading any field runs the whole static block, which also initializes TvScreenLambdas
 * and ComposeText.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Declared abstract with only static members, so it serves purely as a holder and is never
 * instantiated.
 */
public abstract class ValueKeys {
    /**
     * Typed ComposableLambdaImpl, so the cast in the static block throws ClassCastException if
     * TvScreenLambdas.AddChannelsButton is anything else. Class initialization then fails with
     * ExceptionInInitializerError.
     */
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
        // Reading TvScreenLambdas and ComposeText fields here initializes those classes first. A
        // failure in their static setup therefore surfaces as a failure of this class.
        Object addChannelsButton = TvScreenLambdas.AddChannelsButton;
        // Each lambda is read into a local before its key is built; the second argument is false
        // for every key in this class.
        // TvScreenLambdas' Kotlin lambda is itself a ComposableLambdaImpl: wrapped again, its
        // BoxScope call fails Kotlin's arity check (a ComposableLambda reads as arity 2), so the
        // key is the lambda (EmptyStateContent's Add Channels chip).
        addChannelsButtonKey = (ComposableLambdaImpl) addChannelsButton;
        Object syncToAccountTextButton = TvScreenLambdas.SyncToAccountTextButton;
        // The first argument is the composition group key for this wrapper, and each wrapper here
        // has a different one. Changing a key makes Compose treat the content as a different
        // group.
        syncToAccountTextButtonKey = new ComposableLambdaImpl(1779876745, false, syncToAccountTextButton);
        Object keepLocalTextButtonAlt = TvScreenLambdas.KeepLocalTextButtonAlt;
        keepLocalTextButtonAltKey = new ComposableLambdaImpl(-1038358201, false, keepLocalTextButtonAlt);
        // ComposeText entries are read with their own type, while TvScreenLambdas entries are read
        // as Object. The wrapper takes either as its block.
        ComposeText syncLinkText = ComposeText.syncLinkText;
        syncLinkTextKey = new ComposableLambdaImpl(1378962210, false, syncLinkText);
        ComposeText providerSignInNoticeText = ComposeText.providerSignInNoticeText;
        providerSignInNoticeTextKey = new ComposableLambdaImpl(2117328385, false, providerSignInNoticeText);
        ComposeText searchChannelsLabel = ComposeText.searchChannelsLabel;
        searchChannelsLabelKey = new ComposableLambdaImpl(1265216226, false, searchChannelsLabel);
        Object clearButton = TvScreenLambdas.ClearButton;
        clearButtonKey = new ComposableLambdaImpl(-1747511320, false, clearButton);
        Object doneButton = TvScreenLambdas.DoneButton;
        doneButtonKey = new ComposableLambdaImpl(-397180079, false, doneButton);
        Object tryAgainButton = TvScreenLambdas.TryAgainButton;
        tryAgainButtonKey = new ComposableLambdaImpl(-1639251948, false, tryAgainButton);
        ComposeText sourceNameFieldLabel = ComposeText.sourceNameFieldLabel;
        sourceNameFieldLabelKey = new ComposableLambdaImpl(-1775752661, false, sourceNameFieldLabel);
        ComposeText sourceUrlField = ComposeText.sourceUrlField;
        sourceUrlFieldKey = new ComposableLambdaImpl(-1621573392, false, sourceUrlField);
        Object stopForNowButton = TvScreenLambdas.StopForNowButton;
        stopForNowButtonKey = new ComposableLambdaImpl(-1187804055, false, stopForNowButton);
        ComposeText tvGuideUrlField = ComposeText.tvGuideUrlField;
        tvGuideUrlFieldKey = new ComposableLambdaImpl(-1885159285, false, tvGuideUrlField);
        ComposeText usernameLabel = ComposeText.usernameLabel;
        usernameLabelKey = new ComposableLambdaImpl(202900916, false, usernameLabel);
        ComposeText passwordLabel = ComposeText.passwordLabel;
        passwordLabelKey = new ComposableLambdaImpl(1125694059, false, passwordLabel);
        ComposeText macAddressLabel = ComposeText.macAddressLabel;
        macAddressLabelKey = new ComposableLambdaImpl(1964117587, false, macAddressLabel);
        ComposeText macAddressPlaceholder = ComposeText.macAddressPlaceholder;
        macAddressPlaceholderKey = new ComposableLambdaImpl(1558829810, false, macAddressPlaceholder);
        // Several names come in near pairs: SyncToAccountButton and SyncToAccountTextButton,
        // KeepLocalTextButton and KeepLocalTextButtonAlt, syncLinkButton and syncLinkText. Each
        // member reads a different source and gets its own key, so check the source name when
        // editing one.
        Object syncToAccountButton = TvScreenLambdas.SyncToAccountButton;
        syncToAccountButtonKey = new ComposableLambdaImpl(287785868, false, syncToAccountButton);
        Object keepLocalTextButton = TvScreenLambdas.KeepLocalTextButton;
        keepLocalTextButtonKey = new ComposableLambdaImpl(1983927069, false, keepLocalTextButton);
        ComposeText syncLinkButton = ComposeText.syncLinkButton;
        syncLinkButtonKey = new ComposableLambdaImpl(-167143176, false, syncLinkButton);
        ComposeText providerAddressNotice = ComposeText.providerAddressNotice;
        // Every static final field must be assigned exactly once in this block, or the class does
        // not compile.
        providerAddressNoticeKey = new ComposableLambdaImpl(1951907799, false, providerAddressNotice);
    }
}
