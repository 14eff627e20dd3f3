/*
 * One restart callback shared by six composables. Each constructor fixes caseIndex (0 to 5) and
 * stores that composable's arguments in the generic slots payload, data, option, block and flag.
 * When Compose invokes it, invoke switches on caseIndex, casts the slots back to the types that
 * case expects, and calls the composable with the Composer from the first argument and a change
 * mask. Constructors fill the slots in differing orders, so a slot's meaning depends wholly on the
 * case. A constructor and its case must agree or the casts throw ClassCastException. The fields
 * are final.
 */
package app.media2;

public final class ComposeDispatchLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Set by the constructor used: 0 item card, 1 source sheet, 2 track item, 3 app scaffold, 4
     * action button, and 5 (reached through default) time-picker toggle.
     */
    public final int caseIndex;

    /**
     * Holds the label, selected input, title, API client, description or shape, depending on the
     * case; the other slots are likewise reused with different types.
     */
    public final java.lang.Object payload;

    /**
     * The one boolean argument of each composable: the chevron, multi-select, highlight or enabled
     * flag.
     */
    public final boolean flag;

    public final java.lang.Object data;

    public final java.lang.Object option;

    /**
     * Holds a Function0 handler in every case except 3, where it holds the composable content.
     */
    public final kotlin.Function block;

    /**
     * Caller's change mask. Cases 0, 1, 2 and the default pass it with bit 0 set through
     * updateChangedFlags, while case 4 passes it raw beside a constant.
     */
    public final int flags;

    @Override
    public final java.lang.Object invoke(java.lang.Object p0, java.lang.Object p1) {
        // Every branch casts the second argument to Number only to touch it; its value is not
        // used, but a null or a non-Number there throws.
        switch (this.caseIndex) {
            case 0: {
                java.lang.String label = (java.lang.String) this.payload;
                java.lang.String value = (java.lang.String) this.data;
                java.lang.String helperText = (java.lang.String) this.option;
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.block;
                androidx.compose.runtime.Composer c = (androidx.compose.runtime.Composer) p0;
                ((java.lang.Number)p1).getClass();
                int changed = (androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                // flag is the chevronVisible value from the matching constructor.
                app.media2.AuthFormActions.ItemCard(label, value, helperText, this.flag, onClick, c, changed);
                break;
            }
            case 1: {
                java.util.List sources = (java.util.List) this.data;
                java.lang.String selectedInput = (java.lang.String) this.payload;
                kotlin.jvm.functions.Function1 onSourceChanged = (kotlin.jvm.functions.Function1) this.option;
                kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.block;
                androidx.compose.runtime.Composer c = (androidx.compose.runtime.Composer) p0;
                ((java.lang.Number)p1).intValue();
                int changed = (androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                // flag carries multiSelect here; the sources sit in data and the selection in
                // payload, as the case 1 constructor stores them.
                app.media2.SyncUtils.SourceSheet(sources, selectedInput, this.flag, onSourceChanged, onDismiss, c, changed);
                break;
            }
            case 2: {
                java.lang.String title = (java.lang.String) this.payload;
                java.lang.String message = (java.lang.String) this.data;
                androidx.compose.ui.graphics.vector.ImageVector detailRow = (androidx.compose.ui.graphics.vector.ImageVector) this.option;
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.block;
                androidx.compose.runtime.Composer c = (androidx.compose.runtime.Composer) p0;
                ((java.lang.Number)p1).getClass();
                int changed = (androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                // The track sheet's row (trackItem: title, detail, selected, icon, click), the one
                // built composable of this compiled shape (a reading from the shape).
                app.media2.ImportCounts.trackItem(title, message, this.flag, detailRow, action, c, changed);
                break;
            }
            case 3: {
                app.media2.RayApiClient api = (app.media2.RayApiClient) this.payload;
                kotlin.jvm.functions.Function1 onSession = (kotlin.jvm.functions.Function1) this.data;
                app.media2.PairingServer session = (app.media2.PairingServer) this.option;
                androidx.compose.runtime.internal.ComposableLambdaImpl content = (androidx.compose.runtime.internal.ComposableLambdaImpl) this.block;
                androidx.compose.runtime.Composer c = (androidx.compose.runtime.Composer) p0;
                ((java.lang.Number)p1).getClass();
                // This case passes the constant 196609 rather than anything derived from flags.
                // The callee is the root's scaffold, AppScaffold (client, flag, theme action,
                // PairingServer, content: ScreenContent's level 3), the one composable of these
                // types (a reading); built with no defaulted parameter, it takes no mask, so flags
                // is not passed.
                int changed = (androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(196609));
                // content is passed on as a plain Function2; it must be a ComposableLambdaImpl or
                // the cast above fails.
                app.media2.RootScreensKt.AppScaffold(api, this.flag, onSession, session, (kotlin.jvm.functions.Function2) content, c, changed);
                break;
            }
            case 4: {
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.block;
                androidx.compose.ui.graphics.vector.ImageVector unselectedIcon = (androidx.compose.ui.graphics.vector.ImageVector) this.data;
                java.lang.String selectedDescription = (java.lang.String) this.payload;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.option;
                androidx.compose.runtime.Composer c = (androidx.compose.runtime.Composer) p0;
                ((java.lang.Number)p1).getClass();
                // The constant 1 goes first and flags goes second, in the argument order of
                // actionButton's compiled form (the one ParamLambda also calls).
                int changed = (androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                // flag goes last, after the click action, in the callee's argument order.
                app.media2.StudioSubtitleUi.actionButton(changed, this.flags, modifier, selectedDescription, unselectedIcon, c, onClick, this.flag);
                break;
            }
            default: {
                androidx.compose.foundation.shape.RoundedCornerShape painter = (androidx.compose.foundation.shape.RoundedCornerShape) this.payload;
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.block;
                androidx.compose.material3.TimePickerColors actionState = (androidx.compose.material3.TimePickerColors) this.data;
                androidx.compose.runtime.internal.ComposableLambdaImpl content = (androidx.compose.runtime.internal.ComposableLambdaImpl) this.option;
                androidx.compose.runtime.Composer c = (androidx.compose.runtime.Composer) p0;
                ((java.lang.Number)p1).getClass();
                // The default branch also serves any caseIndex other than 0 to 4, though only the
                // case 5 constructor stores the shape, colours and content it casts.
                int changed = (androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                // material3's own restart of the time picker's ToggleItem (checked, shape, click, colours,
                // content), which the library keeps private.
                app.media2.DispatchLambda4NamesKt.hiddenCall(androidx.compose.material3.TimePickerKt.class, null, "ToggleItem", this.flag, painter, onClick, actionState, content, c, changed);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Case 3 constructor. data holds the session callback and option holds the pairing server, so
     * invoke reads them back in that pairing.
     */
    public ComposeDispatchLambda(app.media2.RayApiClient api, boolean enabled, kotlin.jvm.functions.Function1 onSession, app.media2.PairingServer session, androidx.compose.runtime.internal.ComposableLambdaImpl content, int changed, int flags) {
        this.caseIndex = 3;
        this.payload = api;
        this.flag = enabled;
        this.data = onSession;
        this.option = session;
        this.block = content;
        this.flags = flags;
    }

    /**
     * Case 0: the three strings fill payload, data and option in order, and the chevron flag fills
     * flag.
     */
    public ComposeDispatchLambda(java.lang.String label, java.lang.String value, java.lang.String helperText, boolean chevronVisible, kotlin.jvm.functions.Function0 onClick, int flags) {
        this.caseIndex = 0;
        this.payload = label;
        this.data = value;
        this.option = helperText;
        this.flag = chevronVisible;
        this.block = onClick;
        this.flags = flags;
    }

    /**
     * Case 2: title and message fill payload and data, the icon goes to option and the click
     * action to block.
     */
    public ComposeDispatchLambda(java.lang.String title, java.lang.String message, boolean highlight, androidx.compose.ui.graphics.vector.ImageVector detailRow, kotlin.jvm.functions.Function0 action, int flags) {
        this.caseIndex = 2;
        this.payload = title;
        this.data = message;
        this.flag = highlight;
        this.option = detailRow;
        this.block = action;
        this.flags = flags;
    }

    /**
     * Case 1: the source list goes to data, not payload; swapping them would break the List and
     * String casts in invoke.
     */
    public ComposeDispatchLambda(java.util.List sources, java.lang.String selectedInput, boolean multiSelect, kotlin.jvm.functions.Function1 onSourceChanged, kotlin.jvm.functions.Function0 onDismiss, int flags) {
        this.caseIndex = 1;
        this.data = sources;
        this.payload = selectedInput;
        this.flag = multiSelect;
        this.option = onSourceChanged;
        this.block = onDismiss;
        this.flags = flags;
    }

    /**
     * Case 4: the click handler goes in block, the icon in data, the description in payload and
     * the modifier in option.
     */
    public ComposeDispatchLambda(kotlin.jvm.functions.Function0 onClick, androidx.compose.ui.graphics.vector.ImageVector unselectedIcon, java.lang.String selectedDescription, androidx.compose.ui.Modifier modifier, boolean enabled, int selectedTint, int flags) {
        this.caseIndex = 4;
        this.block = onClick;
        this.data = unselectedIcon;
        this.payload = selectedDescription;
        this.option = modifier;
        this.flag = enabled;
        this.flags = flags;
    }

    /**
     * Case 5, handled by default in invoke: the shape goes to payload, the colours to data and the
     * content to option.
     */
    public ComposeDispatchLambda(boolean enabled, androidx.compose.foundation.shape.RoundedCornerShape icon, kotlin.jvm.functions.Function0 onClick, androidx.compose.material3.TimePickerColors actionState, androidx.compose.runtime.internal.ComposableLambdaImpl content, int flags) {
        this.caseIndex = 5;
        this.flag = enabled;
        this.payload = icon;
        this.block = onClick;
        this.data = actionState;
        this.option = content;
        this.flags = flags;
    }
}
