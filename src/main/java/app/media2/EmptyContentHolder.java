/*
 * Builds a fixed table of Compose content wrappers in one static initializer: each numbered field
 * pairs an integer group key with a content object read from ComposeContent, StringLabelContent,
 * ComposeText, ActionButtons or TvScreenLambdas. The initializer runs when the class is first
 * used, so the first read of any field also initializes every content class it pulls from. Every
 * wrapper is created with the tracked flag false. The class has only static members, so callers
 * read the fields directly, and three named fields alias existing wrappers instead of creating new
 * ones.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Composable content lambdas, each wrapped together with its group key.
 */
// Reading: the holder wraps, in each class's kind order, the entries no other holder wraps:
// ComposeContent 23-29, StringLabelContent 16-29, ComposeText 0-15, ActionButtons 0-29 and
// TvScreenLambdas' Retry label (the counts match the holder's exactly; the order is a reading).
public abstract class EmptyContentHolder {
    /**
     * lambda1 to lambda68 are blank finals, each assigned once in the static block in numeric
     * order; the number in a name gives only that order, not which content class the wrapper
     * holds. A read made while the static block is still running, by a class it initializes, sees
     * null.
     */
    public static final ComposableLambdaImpl lambda1;
    public static final ComposableLambdaImpl lambda2;
    public static final ComposableLambdaImpl lambda3;
    public static final ComposableLambdaImpl lambda4;
    public static final ComposableLambdaImpl lambda5;
    public static final ComposableLambdaImpl lambda6;
    public static final ComposableLambdaImpl lambda7;
    public static final ComposableLambdaImpl lambda8;
    public static final ComposableLambdaImpl lambda9;
    public static final ComposableLambdaImpl lambda10;
    public static final ComposableLambdaImpl lambda11;
    public static final ComposableLambdaImpl lambda12;
    public static final ComposableLambdaImpl lambda13;
    public static final ComposableLambdaImpl lambda14;
    public static final ComposableLambdaImpl lambda15;
    public static final ComposableLambdaImpl lambda16;
    public static final ComposableLambdaImpl lambda17;
    public static final ComposableLambdaImpl lambda18;
    public static final ComposableLambdaImpl lambda19;
    public static final ComposableLambdaImpl lambda20;
    public static final ComposableLambdaImpl lambda21;
    public static final ComposableLambdaImpl lambda22;
    public static final ComposableLambdaImpl lambda23;
    public static final ComposableLambdaImpl lambda24;
    public static final ComposableLambdaImpl lambda25;
    public static final ComposableLambdaImpl lambda26;
    public static final ComposableLambdaImpl lambda27;
    public static final ComposableLambdaImpl lambda28;
    public static final ComposableLambdaImpl lambda29;
    public static final ComposableLambdaImpl lambda30;
    public static final ComposableLambdaImpl lambda31;
    public static final ComposableLambdaImpl lambda32;
    public static final ComposableLambdaImpl lambda33;
    public static final ComposableLambdaImpl lambda34;
    public static final ComposableLambdaImpl lambda35;
    public static final ComposableLambdaImpl lambda36;
    public static final ComposableLambdaImpl lambda37;
    public static final ComposableLambdaImpl lambda38;
    public static final ComposableLambdaImpl lambda39;
    public static final ComposableLambdaImpl lambda40;
    public static final ComposableLambdaImpl lambda41;
    public static final ComposableLambdaImpl lambda42;
    public static final ComposableLambdaImpl lambda43;
    public static final ComposableLambdaImpl lambda44;
    public static final ComposableLambdaImpl lambda45;
    public static final ComposableLambdaImpl lambda46;
    public static final ComposableLambdaImpl lambda47;
    public static final ComposableLambdaImpl lambda48;
    public static final ComposableLambdaImpl lambda49;
    public static final ComposableLambdaImpl lambda50;
    public static final ComposableLambdaImpl lambda51;
    public static final ComposableLambdaImpl lambda52;
    public static final ComposableLambdaImpl lambda53;
    public static final ComposableLambdaImpl lambda54;
    public static final ComposableLambdaImpl lambda55;
    public static final ComposableLambdaImpl lambda56;
    public static final ComposableLambdaImpl lambda57;
    public static final ComposableLambdaImpl lambda58;
    public static final ComposableLambdaImpl lambda59;
    public static final ComposableLambdaImpl lambda60;
    public static final ComposableLambdaImpl lambda61;
    public static final ComposableLambdaImpl lambda62;
    public static final ComposableLambdaImpl lambda63;
    public static final ComposableLambdaImpl lambda64;
    public static final ComposableLambdaImpl lambda65;
    public static final ComposableLambdaImpl lambda66;
    public static final ComposableLambdaImpl lambda67;
    /**
     * The only numbered wrapper whose content comes from a method call rather than a static field
     * read.
     */
    public static final ComposableLambdaImpl lambda68;
    // Reading: SurfaceLambda's three TextButton labels (a dialog's dismiss slot, only its click
    // captured) are the holder's first three plain labels: Cancel, Keep Local and Cancel.
    public static final ComposableLambdaImpl keyUpIcon;
    /**
     * The same object as lambda40, the ActionButtons.KeepLocal wrapper, so comparing the two by
     * reference gives true.
     */
    public static final ComposableLambdaImpl keyIcon;
    /**
     * The same object as lambda44, which wraps ActionButtons.CancelDialog; no separate wrapper or
     * key is created for it.
     */
    public static final ComposableLambdaImpl defaultIcon;

    static {
        // Each step reads one static content object into a local and wraps it with a key literal
        // and tracked set to false; the locals only feed the constructor and are not kept. This
        // first read initializes ComposeContent if it has not run yet.
        ComposeContent lambda1Content = ComposeContent.browseChannelsButton;
        // The key literal names the group Compose uses for this lambda; editing it makes Compose
        // treat the group as a different one, so each literal stays paired with its content.
        lambda1 = new ComposableLambdaImpl(1498332795, false, lambda1Content);

        ComposeContent lambda2Content = ComposeContent.syncAccountButton;
        lambda2 = new ComposableLambdaImpl(141520269, false, lambda2Content);

        // First read from StringLabelContent, which initializes that class if it has not been yet.
        StringLabelContent lambda3Content = StringLabelContent.playlistHeader;
        lambda3 = new ComposableLambdaImpl(1133976461, false, lambda3Content);

        // lambda4 to lambda9 take six ComposeText constants in a row, and this line is where
        // ComposeText is first initialized if needed.
        ComposeText lambda4Content = ComposeText.liveUrlPlaceholder;
        lambda4 = new ComposableLambdaImpl(-1059162290, false, lambda4Content);

        ComposeText lambda5Content = ComposeText.syncLinkPrompt;
        lambda5 = new ComposableLambdaImpl(1833296196, false, lambda5Content);

        ComposeText lambda6Content = ComposeText.providerSignInNotice;
        lambda6 = new ComposableLambdaImpl(-1239068475, false, lambda6Content);

        ComposeText lambda7Content = ComposeText.editSourceLabel;
        lambda7 = new ComposableLambdaImpl(-1734613587, false, lambda7Content);

        ComposeText lambda8Content = ComposeText.sourceNameLabel;
        lambda8 = new ComposableLambdaImpl(660437230, false, lambda8Content);

        ComposeText lambda9Content = ComposeText.sourceUrlLabel;
        lambda9 = new ComposableLambdaImpl(748786508, false, lambda9Content);

        // lambda10 to lambda18 wrap nine StringLabelContent constants in a row.
        StringLabelContent lambda10Content = StringLabelContent.serverUrlLabel;
        lambda10 = new ComposableLambdaImpl(-1151129971, false, lambda10Content);

        StringLabelContent lambda11Content = StringLabelContent.serverUrlPlaceholder;
        lambda11 = new ComposableLambdaImpl(-2013555515, false, lambda11Content);

        StringLabelContent lambda12Content = StringLabelContent.usernameLabel;
        lambda12 = new ComposableLambdaImpl(-790952890, false, lambda12Content);

        StringLabelContent lambda13Content = StringLabelContent.passwordLabel;
        lambda13 = new ComposableLambdaImpl(-1286498002, false, lambda13Content);

        StringLabelContent lambda14Content = StringLabelContent.portalUrlLabel;
        lambda14 = new ComposableLambdaImpl(1196902093, false, lambda14Content);

        StringLabelContent lambda15Content = StringLabelContent.portalUrlPlaceholder;
        lambda15 = new ComposableLambdaImpl(480376100, false, lambda15Content);

        StringLabelContent lambda16Content = StringLabelContent.macAddressLabel;
        lambda16 = new ComposableLambdaImpl(1944014117, false, lambda16Content);

        StringLabelContent lambda17Content = StringLabelContent.macAddressPlaceholder;
        lambda17 = new ComposableLambdaImpl(628397581, false, lambda17Content);

        StringLabelContent lambda18Content = StringLabelContent.syncPromptTitle;
        lambda18 = new ComposableLambdaImpl(-1564741170, false, lambda18Content);

        // From here the source classes interleave, so a field's number alone does not tell which
        // class its content comes from.
        ComposeContent lambda19Content = ComposeContent.sendToTvButton;
        lambda19 = new ComposableLambdaImpl(-1521291837, false, lambda19Content);

        // ComposeContent.keepLocalTextButton goes into lambda20, a different wrapper from
        // lambda40, which wraps ActionButtons.KeepLocal.
        ComposeContent lambda20Content = ComposeContent.keepLocalTextButton;
        lambda20 = new ComposableLambdaImpl(98348436, false, lambda20Content);

        StringLabelContent lambda21Content = StringLabelContent.syncPromptBody;
        lambda21 = new ComposableLambdaImpl(-882659793, false, lambda21Content);

        StringLabelContent lambda22Content = StringLabelContent.searchChannelsHint;
        lambda22 = new ComposableLambdaImpl(-1367605042, false, lambda22Content);

        // lambda23, lambda24 and lambda26 finish the ComposeContent wrappers; lambda25 between
        // them wraps StringLabelContent.
        ComposeContent lambda23Content = ComposeContent.tryAgainButton;
        lambda23 = new ComposableLambdaImpl(282642894, false, lambda23Content);

        ComposeContent lambda24Content = ComposeContent.addButton;
        lambda24 = new ComposableLambdaImpl(1494754329, false, lambda24Content);

        StringLabelContent lambda25Content = StringLabelContent.streamUrlLabel;
        lambda25 = new ComposableLambdaImpl(-982559554, false, lambda25Content);

        ComposeContent lambda26Content = ComposeContent.showHiddenButton;
        lambda26 = new ComposableLambdaImpl(1111652550, false, lambda26Content);

        // ActionButtons is first read here; lambda27 to lambda37 take eleven of its values in a
        // row, the longest run from one class.
        ActionButtons lambda27Content = ActionButtons.UnlockAll;
        lambda27 = new ComposableLambdaImpl(729513021, false, lambda27Content);

        ActionButtons lambda28Content = ActionButtons.Refresh;
        lambda28 = new ComposableLambdaImpl(-144614891, false, lambda28Content);

        ActionButtons lambda29Content = ActionButtons.ClearAll;
        lambda29 = new ComposableLambdaImpl(-1857715135, false, lambda29Content);

        ActionButtons lambda30Content = ActionButtons.HideSelectedGroups;
        lambda30 = new ComposableLambdaImpl(693843043, false, lambda30Content);

        ActionButtons lambda31Content = ActionButtons.LockSelectedGroups;
        lambda31 = new ComposableLambdaImpl(-1797815014, false, lambda31Content);

        ActionButtons lambda32Content = ActionButtons.MoveGroupEarlier;
        lambda32 = new ComposableLambdaImpl(-63685443, false, lambda32Content);

        ActionButtons lambda33Content = ActionButtons.MoveGroupLater;
        lambda33 = new ComposableLambdaImpl(124874854, false, lambda33Content);

        ActionButtons lambda34Content = ActionButtons.CloseTop;
        lambda34 = new ComposableLambdaImpl(-1995526381, false, lambda34Content);

        ActionButtons lambda35Content = ActionButtons.StopForNow;
        lambda35 = new ComposableLambdaImpl(-926310572, false, lambda35Content);

        ActionButtons lambda36Content = ActionButtons.RemoveItem;
        lambda36 = new ComposableLambdaImpl(-387399936, false, lambda36Content);

        // lambda37 is the wrapper keyUpIcon points to at the end of this block.
        ActionButtons lambda37Content = ActionButtons.CancelAction;
        lambda37 = new ComposableLambdaImpl(-490696130, false, lambda37Content);

        // The only StringLabelContent entry after lambda25, sitting between ActionButtons runs.
        StringLabelContent lambda38Content = StringLabelContent.removeSourceTitle;
        lambda38 = new ComposableLambdaImpl(669582809, false, lambda38Content);

        ActionButtons lambda39Content = ActionButtons.SyncToMyAccount;
        lambda39 = new ComposableLambdaImpl(-1424516513, false, lambda39Content);

        // lambda40 is the wrapper keyIcon points to.
        ActionButtons lambda40Content = ActionButtons.KeepLocal;
        lambda40 = new ComposableLambdaImpl(-1527812707, false, lambda40Content);

        // ComposeText returns here; after this point it fills lambda41, 42, 45 to 48, 58, 59, 61
        // and 62.
        ComposeText lambda41Content = ComposeText.placeholderSlot;
        lambda41 = new ComposableLambdaImpl(-367533768, false, lambda41Content);

        ComposeText lambda42Content = ComposeText.playlistUrlLabel;
        lambda42 = new ComposableLambdaImpl(1728301783, false, lambda42Content);

        ActionButtons lambda43Content = ActionButtons.SaveAction;
        lambda43 = new ComposableLambdaImpl(-1867758079, false, lambda43Content);

        // lambda44 is the wrapper defaultIcon points to.
        ActionButtons lambda44Content = ActionButtons.CancelDialog;
        lambda44 = new ComposableLambdaImpl(-762087984, false, lambda44Content);

        ComposeText lambda45Content = ComposeText.addToCollectionButton;
        lambda45 = new ComposableLambdaImpl(-448232171, false, lambda45Content);

        ComposeText lambda46Content = ComposeText.newCollectionLabel;
        lambda46 = new ComposableLambdaImpl(-506594458, false, lambda46Content);

        ComposeText lambda47Content = ComposeText.playlistUrlPlaceholder;
        lambda47 = new ComposableLambdaImpl(958768321, false, lambda47Content);

        ComposeText lambda48Content = ComposeText.moreActionsIcon;
        lambda48 = new ComposableLambdaImpl(-1333111188, false, lambda48Content);

        // lambda49 to lambda57 are nine ActionButtons wrappers in a row.
        ActionButtons lambda49Content = ActionButtons.CloseDialog;
        lambda49 = new ComposableLambdaImpl(-484156053, false, lambda49Content);

        ActionButtons lambda50Content = ActionButtons.WatchAction;
        lambda50 = new ComposableLambdaImpl(-1956715164, false, lambda50Content);

        ActionButtons lambda51Content = ActionButtons.AddToCollection;
        lambda51 = new ComposableLambdaImpl(-1497373284, false, lambda51Content);

        ActionButtons lambda52Content = ActionButtons.MoveEarlier;
        lambda52 = new ComposableLambdaImpl(1543416328, false, lambda52Content);

        ActionButtons lambda53Content = ActionButtons.MoveLater;
        lambda53 = new ComposableLambdaImpl(-1136156801, false, lambda53Content);

        ActionButtons lambda54Content = ActionButtons.HideChannel;
        lambda54 = new ComposableLambdaImpl(-228775266, false, lambda54Content);

        ActionButtons lambda55Content = ActionButtons.RemoveFromRecents;
        lambda55 = new ComposableLambdaImpl(-651089089, false, lambda55Content);

        // SaveForm and CancelForm at lambda56 and lambda57 are separate from SaveAction and
        // CancelDialog at lambda43 and lambda44.
        ActionButtons lambda56Content = ActionButtons.SaveForm;
        lambda56 = new ComposableLambdaImpl(-1345991767, false, lambda56Content);

        ActionButtons lambda57Content = ActionButtons.CancelForm;
        lambda57 = new ComposableLambdaImpl(-578816902, false, lambda57Content);

        ComposeText lambda58Content = ComposeText.moreActionsIconTinted;
        lambda58 = new ComposableLambdaImpl(-214099947, false, lambda58Content);

        ComposeText lambda59Content = ComposeText.tvGuideUrlLabel;
        lambda59 = new ComposableLambdaImpl(-850718847, false, lambda59Content);

        // CreateAction at lambda60 splits the ComposeText entries at lambda59 and lambda61.
        ActionButtons lambda60Content = ActionButtons.CreateAction;
        lambda60 = new ComposableLambdaImpl(-1979973462, false, lambda60Content);

        ComposeText lambda61Content = ComposeText.guideUrlPlaceholder;
        lambda61 = new ComposableLambdaImpl(-891703893, false, lambda61Content);

        ComposeText lambda62Content = ComposeText.pastePlaylistText;
        lambda62 = new ComposableLambdaImpl(-1665138273, false, lambda62Content);

        // lambda63 to lambda67 close the ActionButtons entries, five in a row.
        ActionButtons lambda63Content = ActionButtons.CloseForm;
        lambda63 = new ComposableLambdaImpl(-679408847, false, lambda63Content);

        ActionButtons lambda64Content = ActionButtons.WatchLive;
        lambda64 = new ComposableLambdaImpl(767162906, false, lambda64Content);

        ActionButtons lambda65Content = ActionButtons.CloseButton;
        lambda65 = new ComposableLambdaImpl(-1254146328, false, lambda65Content);

        // ActionButtons.TryAgain here is a different constant from ComposeContent.tryAgainButton
        // in lambda23, and each wrapper has its own key.
        ActionButtons lambda66Content = ActionButtons.TryAgain;
        lambda66 = new ComposableLambdaImpl(213832444, false, lambda66Content);

        ActionButtons lambda67Content = ActionButtons.CloseFallback;
        lambda67 = new ComposableLambdaImpl(-1248717019, false, lambda67Content);

        // The only content obtained through a call: getRetryButton() runs on
        // TvScreenLambdas.INSTANCE while this initializer is still in progress, so TvScreenLambdas
        // is initialized before this class finishes. The local is typed Object because the
        // constructor takes any Object and does not check the type.
        Object lambda68Content = TvScreenLambdas.INSTANCE.getRetryButton();
        lambda68 = new ComposableLambdaImpl(1911719378, false, lambda68Content);

        // These aliases must come after the assignments they read, since Java rejects reading a
        // blank static final before it is definitely assigned. Each copies a reference, so
        // keyUpIcon is the very same wrapper as lambda37, ActionButtons.CancelAction.
        keyUpIcon = lambda37;
        keyIcon = lambda40;
        defaultIcon = lambda44;

    }

}
