package app.media2;

import core.FunctionRef;
import core.UnitValue;
import functions.Callback;
import functions.NoArgFunction;
import functions.TwoArgFunction;
import icons.GestureIcon;
import layout.UiModifier;
import player.PlayerSession;
import runtime.ComposeContext;
import runtime.ComposeFlags;

// Composable row lambda with a flag and an action; the variant selects which composable it calls.
public final class ComposableActionLambda implements TwoArgFunction {
    /**
     * Selects the branch in invoke. Values 0 to 8 have their own case. Any other value runs the
     * setting-row default, which needs a SettingEntry in subject and a Callback in detail.
     */
    public final int variant;
    public final Object subject;
    public final Object detail;
    public final boolean flag;
    public final Object extra;
    public final NoArgFunction action;

    /**
     * Always variant 6, with the modifier kept in extra where that branch reads it.
     */
    public ComposableActionLambda(StatusOption option, String s, boolean z, UiModifier modifier, NoArgFunction action, int i) {
        variant = 6;
        subject = option;
        detail = s;
        flag = z;
        extra = modifier;
        this.action = action;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // changedArg is never read. Each branch builds its flags from its own constant, so they
        // are the same on every call, and every branch returns UnitValue.
        switch (variant) {
            case 0:
                {
                    MenuItemEntry entry = (MenuItemEntry) subject;
                    String s = (String) detail;
                    ServiceStatus status = (ServiceStatus) extra;
                    ComposeContext composer = (ComposeContext) composerArg;
                    int flags = ComposeFlags.updateChangedFlags(1);
                    ServiceStatusRowKt.ServiceStatusRow(entry, s, status, flag, action, composer, flags);
                    break;
                }
            case 1:
                {
                    ChannelSource source = (ChannelSource) subject;
                    NoArgFunction firstAction = (NoArgFunction) detail;
                    NoArgFunction secondAction = (NoArgFunction) extra;
                    ComposeContext composer = (ComposeContext) composerArg;
                    int flags = ComposeFlags.updateChangedFlags(1);
                    // action is passed ahead of the two actions held in detail and extra. Their
                    // order decides which handler the row receives for each slot.
                    SourceItemRowKt.SourceItemRow(source, flag, action, firstAction, secondAction, composer, flags);
                    break;
                }
            case 2:
                {
                    ChannelSource source = (ChannelSource) subject;
                    String s = (String) detail;
                    NoArgFunction otherAction = (NoArgFunction) extra;
                    ComposeContext composer = (ComposeContext) composerArg;
                    int flags = ComposeFlags.updateChangedFlags(1);
                    ChannelSectionKt.ChannelSection(source, flag, s, action, otherAction, composer, flags);
                    break;
                }
            case 3:
                {
                    ApiClient client = (ApiClient) subject;
                    String s = (String) detail;
                    NoArgFunction otherAction = (NoArgFunction) extra;
                    ComposeContext composer = (ComposeContext) composerArg;
                    int flags = ComposeFlags.updateChangedFlags(3073);
                    // Unlike the other branches, the flag is the first argument of this call.
                    AppUtils.showHomeTabs(flag, client, s, action, otherAction, composer, flags);
                    break;
                }
            case 4:
                {
                    String s = (String) detail;
                    GestureIcon icon = (GestureIcon) subject;
                    UiModifier modifier = (UiModifier) extra;
                    ComposeContext composer = (ComposeContext) composerArg;
                    int flags = ComposeFlags.updateChangedFlags(391);
                    ControlsKt.GestureButton(s, icon, flag, action, modifier, composer, flags);
                    break;
                }
            case 5:
                {
                    MediaItem mediaItem = (MediaItem) subject;
                    PlaybackProgress progress = (PlaybackProgress) detail;
                    UiModifier modifier = (UiModifier) extra;
                    ComposeContext composer = (ComposeContext) composerArg;
                    int flags = ComposeFlags.updateChangedFlags(1);
                    MediaLibraryKt.PosterCard(mediaItem, flag, progress, modifier, action, composer, flags);
                    break;
                }
            case 6:
                {
                    StatusOption option = (StatusOption) subject;
                    String s = (String) detail;
                    UiModifier modifier = (UiModifier) extra;
                    ComposeContext composer = (ComposeContext) composerArg;
                    int flags = ComposeFlags.updateChangedFlags(24631);
                    MediaDialogs.statusToggle(option, s, flag, modifier, action, composer, flags);
                    break;
                }
            case 7:
                {
                    NearbySignInRequest request = (NearbySignInRequest) subject;
                    String s = (String) detail;
                    NoArgFunction otherAction = (NoArgFunction) extra;
                    ComposeContext composer = (ComposeContext) composerArg;
                    int flags = ComposeFlags.updateChangedFlags(1);
                    ControlsKt.SignInRequestRow(request, flag, s, action, otherAction, composer, flags);
                    break;
                }
            case 8:
                {
                    NoticeDocument document = (NoticeDocument) subject;
                    PlayerSession session = (PlayerSession) detail;
                    UiModifier modifier = (UiModifier) extra;
                    ComposeContext composer = (ComposeContext) composerArg;
                    int flags = ComposeFlags.updateChangedFlags(24961);
                    NoticeItemKt.NoticeItem(document, flag, session, modifier, action, composer, flags);
                    break;
                }
            default:
                {
                    SettingEntry entry = (SettingEntry) subject;
                    Callback callback = (Callback) detail;
                    NoArgFunction otherAction = (NoArgFunction) extra;
                    ComposeContext composer = (ComposeContext) composerArg;
                    int flags = ComposeFlags.updateChangedFlags(1);
                    SettingRowKt.SettingRow(entry, flag, action, callback, otherAction, composer, flags);
                    break;
                }
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Always variant 0, with the status stored in extra where that branch reads it.
     */
    public ComposableActionLambda(MenuItemEntry entry, String s, ServiceStatus status, boolean z, NoArgFunction action, int i) {
        variant = 0;
        subject = entry;
        detail = s;
        extra = status;
        flag = z;
        this.action = action;
    }

    /**
     * The variant comes from the caller, and the modifier lands in extra. This layout suits
     * branches 5 and 8.
     */
    public ComposableActionLambda(Object obj, boolean z, Object obj2, UiModifier modifier, NoArgFunction action, int i, int i1) {
        variant = i1;
        subject = obj;
        flag = z;
        detail = obj2;
        extra = modifier;
        this.action = action;
    }

    /**
     * Puts the string in detail and the second action in extra, the layout that branches 2 and 7
     * read.
     */
    public ComposableActionLambda(Object obj, boolean z, String s, NoArgFunction action, NoArgFunction otherAction, int i, int i1) {
        variant = i1;
        subject = obj;
        flag = z;
        detail = s;
        this.action = action;
        extra = otherAction;
    }

    /**
     * The reference stored in detail must also be of the type the chosen branch casts it to:
     * NoArgFunction for variant 1, Callback for the default branch.
     */
    public ComposableActionLambda(Object obj, boolean z, NoArgFunction action, FunctionRef function, NoArgFunction otherAction, int i, int i1) {
        variant = i1;
        subject = obj;
        flag = z;
        this.action = action;
        detail = function;
        extra = otherAction;
    }

    public ComposableActionLambda(String s, GestureIcon icon, boolean z, NoArgFunction action, UiModifier modifier, int i) {
        variant = 4;
        detail = s;
        subject = icon;
        flag = z;
        this.action = action;
        extra = modifier;
    }

    public ComposableActionLambda(boolean z, ApiClient client, String s, NoArgFunction action, NoArgFunction otherAction, int i) {
        variant = 3;
        flag = z;
        subject = client;
        detail = s;
        this.action = action;
        extra = otherAction;
    }
}
