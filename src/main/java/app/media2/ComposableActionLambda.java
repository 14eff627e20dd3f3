/*
 * Holds the arguments of one row-style composable call and replays them when Compose invokes the
 * lambda with a Composer. A constructor fixes or receives the variant and fills the generic slots
 * subject, detail and extra, along with the flag and the action. invoke casts those slots back to
 * the types its branch expects and forwards them in that composable's own argument order, together
 * with flags from RecomposeScopeImplKt.updateChangedFlags. All fields are final, so every
 * invocation passes the same objects.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.Modifier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
// Composable row lambda with a flag and an action; the variant selects which composable it calls.
public final class ComposableActionLambda implements Function2 {
    /**
     * Selects the branch in invoke. Values 0 to 8 have their own case. Any other value runs the
     * setting-row default, which needs a SettingEntry in subject and a Function1 in detail.
     */
    public final int variant;
    /**
     * First domain object of the call, such as the StatusOption for variant 6 or the OverlayState
     * in the default branch; branches cast it unchecked, so a wrong type fails with
     * ClassCastException inside invoke.
     */
    public final Object subject;
    /**
     * A String for variants 0, 2, 3, 4, 6 and 7; otherwise a Function0 in variant 1, a
     * MediaItemState in 5, a FocusRequester in 8 and a Function1 in the default branch.
     */
    public final Object detail;
    /**
     * Forwarded by every branch, but at different positions: first for variant 3, fourth for
     * variant 0.
     */
    public final boolean flag;
    /**
     * A Modifier for variants 4, 5, 6 and 8, a ProcessingPolicy for variant 0, and a second
     * Function0 for 1, 2, 3, 7 and the default branch.
     */
    public final Object extra;
    /**
     * invoke never calls this itself; it is only handed to the chosen composable.
     */
    public final Function0 action;

    /**
     * Fixes variant 6, and the parameters arrive in the same order statusToggle takes them, so the
     * branch simply unpacks them back.
     */
    public ComposableActionLambda(StatusOption option, String s, boolean z, Modifier modifier, Function0 action, int i) {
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
        // are the same on every call, and every branch returns Unit.
        switch (variant) {
            case 0:
                {
                    ExperienceType entry = (ExperienceType) subject;
                    String s = (String) detail;
                    ProcessingPolicy status = (ProcessingPolicy) extra;
                    Composer composer = (Composer) composerArg;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    ConstantsKt.ServiceStatusRow(entry, s, status, flag, action, composer, flags);
                    break;
                }
            // Needs Function0 values in both detail and extra; SourceItem takes flag and action
            // first, so detail becomes its fourth argument and extra its fifth.
            case 1:
                {
                    RayChannelSource source = (RayChannelSource) subject;
                    Function0 firstAction = (Function0) detail;
                    Function0 secondAction = (Function0) extra;
                    Composer composer = (Composer) composerArg;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    SourcesScreenNamesKt.SourceItem(source, flag, action, firstAction, secondAction, composer, flags);
                    break;
                }
            // ChannelSection takes the flag before the string, then action and the Function0 from
            // extra.
            case 2:
                {
                    ChannelSource source = (ChannelSource) subject;
                    String s = (String) detail;
                    Function0 otherAction = (Function0) extra;
                    Composer composer = (Composer) composerArg;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    ChannelSectionKt.ChannelSection(source, flag, s, action, otherAction, composer, flags);
                    break;
                }
            // The only callee here that takes the flag first; its flag constant also differs from
            // the 1 used by six of the ten branches.
            case 3:
                {
                    RayApiClient client = (RayApiClient) subject;
                    String s = (String) detail;
                    Function0 otherAction = (Function0) extra;
                    Composer composer = (Composer) composerArg;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(3073);
                    HomeTabsKt.showHomeTabs(flag, client, s, action, otherAction, composer, flags);
                    break;
                }
            // SheetActionButton wants the string before the icon, so detail is passed ahead of
            // subject.
            case 4:
                {
                    String s = (String) detail;
                    ImageVector icon = (ImageVector) subject;
                    Modifier modifier = (Modifier) extra;
                    Composer composer = (Composer) composerArg;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(391);
                    SubtitleSheetPartsKt.SheetActionButton(s, icon, flag, action, modifier, composer, flags);
                    break;
                }
            case 5:
                {
                    MediaItem mediaItem = (MediaItem) subject;
                    MediaItemState progress = (MediaItemState) detail;
                    Modifier modifier = (Modifier) extra;
                    Composer composer = (Composer) composerArg;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    LanguagePickerNamesKt.MediaItemCard(mediaItem, flag, progress, modifier, action, composer, flags);
                    break;
                }
            case 6:
                {
                    StatusOption option = (StatusOption) subject;
                    String s = (String) detail;
                    Modifier modifier = (Modifier) extra;
                    Composer composer = (Composer) composerArg;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(24631);
                    MediaDialogs.statusToggle(option, s, flag, modifier, action, composer, flags);
                    break;
                }
            // Same argument shape as variant 2: subject, flag, string, action, then the Function0
            // from extra.
            case 7:
                {
                    NearbyDevice request = (NearbyDevice) subject;
                    String s = (String) detail;
                    Function0 otherAction = (Function0) extra;
                    Composer composer = (Composer) composerArg;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    RootScreensKt.OfferDialog(request, flag, s, action, otherAction, composer, flags);
                    break;
                }
            case 8:
                {
                    NoticeDocument document = (NoticeDocument) subject;
                    FocusRequester session = (FocusRequester) detail;
                    Modifier modifier = (Modifier) extra;
                    Composer composer = (Composer) composerArg;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(24961);
                    OpenSourceNoticesKt.NoticeView(document, flag, session, modifier, action, composer, flags);
                    break;
                }
            // Every variant outside 0 to 8, negative ones included, lands here; the Function1 from
            // detail sits between action and the second Function0.
            default:
                {
                    OverlayState entry = (OverlayState) subject;
                    Function1 callback = (Function1) detail;
                    Function0 otherAction = (Function0) extra;
                    Composer composer = (Composer) composerArg;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    OverlayViews.Overlay(entry, flag, action, callback, otherAction, composer, flags);
                    break;
                }
        }
        return Unit.INSTANCE;
    }

    /**
     * Fixes variant 0 and puts the ProcessingPolicy in extra, a type none of the caller-chosen
     * constructors offer for that slot.
     */
    public ComposableActionLambda(ExperienceType entry, String s, ProcessingPolicy status, boolean z, Function0 action, int i) {
        variant = 0;
        subject = entry;
        detail = s;
        extra = status;
        flag = z;
        this.action = action;
    }

    /**
     * Caller-chosen variant with a Modifier in extra, matching variants 4, 5, 6 and 8, provided
     * subject and detail hold what that branch casts to, for example MediaItem and MediaItemState
     * for 5.
     */
    public ComposableActionLambda(Object obj, boolean z, Object obj2, Modifier modifier, Function0 action, int i, int i1) {
        variant = i1;
        subject = obj;
        flag = z;
        detail = obj2;
        extra = modifier;
        this.action = action;
    }

    /**
     * Caller-chosen variant with a String in detail and a Function0 in extra, the shape read by
     * variants 2, 3 and 7; for variant 2, subject must be a ChannelSource.
     */
    public ComposableActionLambda(Object obj, boolean z, String s, Function0 action, Function0 otherAction, int i, int i1) {
        variant = i1;
        subject = obj;
        flag = z;
        detail = s;
        this.action = action;
        extra = otherAction;
    }

    /**
     * The reference stored in detail must also be of the type the chosen branch casts it to:
     * Function0 for variant 1, Function1 for the default branch.
     */
    public ComposableActionLambda(Object obj, boolean z, Function0 action, kotlin.Function function, Function0 otherAction, int i, int i1) {
        // subject must match too: a RayChannelSource for variant 1, an OverlayState for the
        // default branch.
        variant = i1;
        subject = obj;
        flag = z;
        this.action = action;
        detail = function;
        extra = otherAction;
    }

    /**
     * Fixes variant 4; the icon goes into subject and the string into detail, which is why the
     * branch passes detail first.
     */
    public ComposableActionLambda(String s, ImageVector icon, boolean z, Function0 action, Modifier modifier, int i) {
        variant = 4;
        detail = s;
        subject = icon;
        flag = z;
        this.action = action;
        extra = modifier;
    }

    public ComposableActionLambda(boolean z, RayApiClient client, String s, Function0 action, Function0 otherAction, int i) {
        variant = 3;
        flag = z;
        subject = client;
        detail = s;
        this.action = action;
        extra = otherAction;
    }
}
