/*
 * Packs up to three objects and two ints for one composable call so Compose can run it later with
 * a Composer. The constructors differ only in which argument lands in leading, first or second,
 * and in whether the variant is fixed (18, 25, 26) or chosen by the caller. invoke casts the slots
 * back by variant and forwards them. Variants 1 to 24 pass firstInt and secondInt just before the
 * composer and use changedArg as the final flags, while 0, 25 and the default treat the ints
 * differently.
 */
package app.media2;

import io.intercom.android.sdk.blocks.lib.models.Block;
import io.intercom.android.sdk.helpcenter.search.ArticleSearchResultRow;
import io.intercom.android.sdk.identity.AppConfig;
import io.intercom.android.sdk.m5.components.ConversationEndedCardKt;
import io.intercom.android.sdk.m5.components.HomeCardScaffoldKt;
import io.intercom.android.sdk.m5.components.TicketHeaderKt;
import io.intercom.android.sdk.m5.components.avatar.AvatarIconKt;
import io.intercom.android.sdk.m5.components.avatar.AvatarWrapper;
import io.intercom.android.sdk.m5.conversation.states.ComposerState;
import io.intercom.android.sdk.m5.conversation.states.ConversationUiState;
import io.intercom.android.sdk.m5.conversation.states.ExpandedTeamPresenceState;
import io.intercom.android.sdk.m5.conversation.ui.ConversationErrorScreenKt;
import io.intercom.android.sdk.m5.conversation.ui.components.InlineSourcesSheetContentKt;
import io.intercom.android.sdk.m5.conversation.ui.components.TeammateSheetContentKt;
import io.intercom.android.sdk.m5.conversation.ui.components.UploadSizeLimitDialogKt;
import io.intercom.android.sdk.m5.conversation.ui.components.row.EventRowKt;
import io.intercom.android.sdk.m5.conversation.ui.components.row.FinStreamingRowKt;
import io.intercom.android.sdk.m5.helpcenter.HelpCenterViewModel;
import io.intercom.android.sdk.m5.helpcenter.states.CollectionDetailsRow;
import io.intercom.android.sdk.m5.helpcenter.states.CollectionRowData;
import io.intercom.android.sdk.m5.helpcenter.ui.HelpCenterScreenKt;
import io.intercom.android.sdk.m5.helpcenter.ui.components.ArticleResultRowComponentKt;
import io.intercom.android.sdk.m5.helpcenter.ui.components.ArticleRowComponentKt;
import io.intercom.android.sdk.m5.helpcenter.ui.components.CollectionRowComponentKt;
import io.intercom.android.sdk.m5.home.states.HomeUiState;
import io.intercom.android.sdk.m5.home.ui.header.HomeHeaderKt;
import io.intercom.android.sdk.m5.notification.ChatFullNotificationKt;
import io.intercom.android.sdk.m5.notification.InAppNotificationCardKt;
import io.intercom.android.sdk.models.Conversation;
import io.intercom.android.sdk.models.FileType;
import io.intercom.android.sdk.models.StreamingPart;
import io.intercom.android.sdk.survey.TopBarState;
import io.intercom.android.sdk.survey.block.CodeBlockKt;
import io.intercom.android.sdk.survey.block.VideoFileBlockKt;
import io.intercom.android.sdk.survey.ui.components.SurveyTopBarComponentKt;
import io.intercom.android.sdk.tickets.FIleAttachmentListKt;
import io.intercom.android.sdk.tickets.list.data.TicketsScreenUiState;
import io.intercom.android.sdk.tickets.list.ui.TicketsScreenKt;
import io.intercom.android.sdk.ui.component.IntercomCardKt;
import io.intercom.android.sdk.ui.component.IntercomCardStyle;
import io.intercom.android.sdk.ui.preview.data.IntercomPreviewFile;
import io.intercom.android.sdk.ui.preview.ui.PreviewUriKt;

import java.util.List;

import kotlin.Unit;
import counter.CounterBarKt;
import app.coroutines.CounterState;
import counter.ExperienceItem;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import graphics.AvatarStyle;
import input.ClickEvent;
import androidx.compose.ui.Modifier;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItemKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.foundation.layout.PaddingValues;
import text.HeaderStyle;

// Composable content lambda; the variant selects which composable it calls with the held arguments.
public final class ComposableContentLambda implements Function2 {
    /**
     * Cases cover 0 to 25; any other value, such as the 26 set by the LazyLayoutPinnedItemList
     * constructor, takes the default branch.
     */
    public final int variant;
    /**
     * Usually the Modifier, but a Function0 in variants 8 and 11, a String in 17, a Function1 in
     * 22 and the Function2 content block in the default branch.
     */
    public final Object leading;
    /**
     * In variant 0 it seeds the changed flags as firstInt | 1; in variant 25 and the default
     * branch it is an ordinary argument; in variants 1 to 24 it is the first of the two ints
     * before the composer.
     */
    public final int firstInt;
    /**
     * Main object, cast per branch; the default branch forwards it without any cast as the first
     * argument of LazyLayoutPinnableItem.
     */
    public final Object first;
    /**
     * Passed last, after the flags, in variant 0; seeds the flags as secondInt | 1 in the default
     * branch; otherwise an ordinary int argument.
     */
    public final int secondInt;
    /**
     * Second object; holds the LazyLayoutPinnedItemList in the default branch and the
     * ExperienceItem in variant 25.
     */
    public final Object second;

    /**
     * Fixes variant 25; both ints are CounterBar arguments in their own right, interleaved with
     * the objects, not flags.
     */
    public ComposableContentLambda(Modifier modifier, int i, CounterState state, int i1, ExperienceItem item, int i2) {
        variant = 25;
        leading = modifier;
        firstInt = i;
        first = state;
        secondInt = i1;
        second = item;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Branches 0, 25 and the default ignore changedArg and compute their own flags. Every
        // other branch requires changedArg to be an Integer and returns whatever its callee
        // returns, not Unit.
        switch (variant) {
            // Sets the lowest bit of firstInt before updateChangedFlags, so a firstInt of 6 yields
            // 7 and 7 stays 7; secondInt then follows the flags as the final argument.
            case 0:
                {
                    MediaItem mediaItem = (MediaItem) first;
                    Float f = (Float) second;
                    Modifier modifier = (Modifier) leading;
                    Composer composer = (Composer) composerArg;
                    MediaLibraryKt.MediaThumbnail(mediaItem, f, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(firstInt | 1), secondInt);
                    return Unit.INSTANCE;
                }
            // Branches 1 to 24 share one pattern: cast the three objects, unbox changedArg, and
            // pass firstInt and secondInt just before the composer.
            case 1:
                {
                    Modifier modifier = (Modifier) leading;
                    Function0 action = (Function0) first;
                    ComposerState.ConversationEnded ended = (ComposerState.ConversationEnded) second;
                    Composer composer = (Composer) composerArg;
                    // Unboxing needs changedArg to be a non-null Integer: null throws
                    // NullPointerException and another type throws ClassCastException, in each
                    // branch from 1 to 24.
                    int intValue = (Integer) changedArg;
                    return ConversationEndedCardKt.c(modifier, action, ended, firstInt, secondInt, composer, intValue);
                }
            case 2:
                {
                    Modifier modifier = (Modifier) leading;
                    String s = (String) first;
                    Function2 content = (Function2) second;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return HomeCardScaffoldKt.a(modifier, s, content, firstInt, secondInt, composer, intValue);
                }
            case 3:
                {
                    Modifier modifier = (Modifier) leading;
                    String s = (String) first;
                    HeaderStyle style = (HeaderStyle) second;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return TicketHeaderKt.d(modifier, s, style, firstInt, secondInt, composer, intValue);
                }
            case 4:
                {
                    Modifier modifier = (Modifier) leading;
                    AvatarWrapper wrapper = (AvatarWrapper) first;
                    AvatarStyle style = (AvatarStyle) second;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return AvatarIconKt.m(modifier, wrapper, style, firstInt, secondInt, composer, intValue);
                }
            // The modifier from leading goes third here, after first and second, as it also does
            // in variants 6, 10, 12, 14, 16 and 20.
            case 5:
                {
                    ConversationUiState.Error e = (ConversationUiState.Error) first;
                    Function0 action = (Function0) second;
                    Modifier modifier = (Modifier) leading;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return ConversationErrorScreenKt.b(e, action, modifier, firstInt, secondInt, composer, intValue);
                }
            case 6:
                {
                    List list = (List) first;
                    List otherList = (List) second;
                    Modifier modifier = (Modifier) leading;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return InlineSourcesSheetContentKt.d(list, otherList, modifier, firstInt, secondInt, composer, intValue);
                }
            case 7:
                {
                    Modifier modifier = (Modifier) leading;
                    String s = (String) first;
                    ExpandedTeamPresenceState state = (ExpandedTeamPresenceState) second;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return TeammateSheetContentKt.b(modifier, s, state, firstInt, secondInt, composer, intValue);
                }
            // leading is cast to Function0 and passed third, after the two strings from first and
            // second.
            case 8:
                {
                    String s = (String) first;
                    String s2 = (String) second;
                    Function0 action = (Function0) leading;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return UploadSizeLimitDialogKt.a(s, s2, action, firstInt, secondInt, composer, intValue);
                }
            case 9:
                {
                    Modifier modifier = (Modifier) leading;
                    List list = (List) first;
                    AvatarWrapper wrapper = (AvatarWrapper) second;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return EventRowKt.c(modifier, list, wrapper, firstInt, secondInt, composer, intValue);
                }
            case 10:
                {
                    List list = (List) first;
                    StreamingPart part = (StreamingPart) second;
                    Modifier modifier = (Modifier) leading;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return FinStreamingRowKt.d(list, part, modifier, firstInt, secondInt, composer, intValue);
                }
            // leading is cast to Function0 and passed third, after the view model and the list.
            case 11:
                {
                    HelpCenterViewModel model = (HelpCenterViewModel) first;
                    List list = (List) second;
                    Function0 action = (Function0) leading;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return HelpCenterScreenKt.a(model, list, action, firstInt, secondInt, composer, intValue);
                }
            case 12:
                {
                    ArticleSearchResultRow.ArticleResultRow row = (ArticleSearchResultRow.ArticleResultRow) first;
                    Function1 callback = (Function1) second;
                    Modifier modifier = (Modifier) leading;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return ArticleResultRowComponentKt.b(row, callback, modifier, firstInt, secondInt, composer, intValue);
                }
            case 13:
                {
                    Modifier modifier = (Modifier) leading;
                    CollectionDetailsRow.ArticleRow row = (CollectionDetailsRow.ArticleRow) first;
                    Function1 callback = (Function1) second;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return ArticleRowComponentKt.c(modifier, row, callback, firstInt, secondInt, composer, intValue);
                }
            case 14:
                {
                    CollectionRowData data = (CollectionRowData) first;
                    Function1 callback = (Function1) second;
                    Modifier modifier = (Modifier) leading;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return CollectionRowComponentKt.c(data, callback, modifier, firstInt, secondInt, composer, intValue);
                }
            case 15:
                {
                    Modifier modifier = (Modifier) leading;
                    HomeUiState.Error.ErrorHeader header = (HomeUiState.Error.ErrorHeader) first;
                    Function0 action = (Function0) second;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return HomeHeaderKt.c(modifier, header, action, firstInt, secondInt, composer, intValue);
                }
            case 16:
                {
                    Conversation conversation = (Conversation) first;
                    AppConfig config = (AppConfig) second;
                    Modifier modifier = (Modifier) leading;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return ChatFullNotificationKt.f(conversation, config, modifier, firstInt, secondInt, composer, intValue);
                }
            // All three slots hold strings here, with leading supplying the third.
            case 17:
                {
                    String s = (String) first;
                    String s2 = (String) second;
                    String s3 = (String) leading;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return InAppNotificationCardKt.d(s, s2, s3, firstInt, secondInt, composer, intValue);
                }
            // Built by the Block constructor; the modifier goes second, between the block and the
            // Function1 from second.
            case 18:
                {
                    Block block = (Block) first;
                    Modifier modifier = (Modifier) leading;
                    Function1 callback = (Function1) second;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return CodeBlockKt.b(block, modifier, callback, firstInt, secondInt, composer, intValue);
                }
            case 19:
                {
                    Modifier modifier = (Modifier) leading;
                    String s = (String) first;
                    String s2 = (String) second;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return VideoFileBlockKt.b(modifier, s, s2, firstInt, secondInt, composer, intValue);
                }
            case 20:
                {
                    TopBarState state = (TopBarState) first;
                    Function0 action = (Function0) second;
                    Modifier modifier = (Modifier) leading;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return SurveyTopBarComponentKt.f(state, action, modifier, firstInt, secondInt, composer, intValue);
                }
            case 21:
                {
                    Modifier modifier = (Modifier) leading;
                    String s = (String) first;
                    FileType type = (FileType) second;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return FIleAttachmentListKt.b(modifier, s, type, firstInt, secondInt, composer, intValue);
                }
            // leading is cast to Function1 and passed third, after the content state and the
            // PaddingValues.
            case 22:
                {
                    TicketsScreenUiState.Content content = (TicketsScreenUiState.Content) first;
                    PaddingValues padding = (PaddingValues) second;
                    Function1 callback = (Function1) leading;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return TicketsScreenKt.e(content, padding, callback, firstInt, secondInt, composer, intValue);
                }
            case 23:
                {
                    Modifier modifier = (Modifier) leading;
                    IntercomCardStyle.Style style = (IntercomCardStyle.Style) first;
                    Function3 content = (Function3) second;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return IntercomCardKt.b(modifier, style, content, firstInt, secondInt, composer, intValue);
                }
            case 24:
                {
                    Modifier modifier = (Modifier) leading;
                    ClickEvent event = (ClickEvent) first;
                    IntercomPreviewFile file = (IntercomPreviewFile) second;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return PreviewUriKt.e(modifier, event, file, firstInt, secondInt, composer, intValue);
                }
            // Breaks the shared pattern: the flags come from the constant 3079, changedArg is not
            // read, and the two ints sit among the objects where CounterBar expects them.
            case 25:
                {
                    Modifier modifier = (Modifier) leading;
                    CounterState state = (CounterState) first;
                    ExperienceItem item = (ExperienceItem) second;
                    Composer composer = (Composer) composerArg;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(3079);
                    CounterBarKt.CounterBar(modifier, firstInt, state, secondInt, item, composer, flags);
                    return Unit.INSTANCE;
                }
            // Reached by variant 26 and any other value outside 0 to 25; secondInt | 1 builds the
            // flags, so a secondInt of 0 gives 1 and 6 gives 7.
            default:
                {
                    LazyLayoutPinnedItemList scope = (LazyLayoutPinnedItemList) second;
                    Function2 block = (Function2) leading;
                    Composer composer = (Composer) composerArg;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(secondInt | 1);
                    LazyLayoutPinnableItemKt.LazyLayoutPinnableItem(first, firstInt, scope, block, composer, flags);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Takes the variant from the caller and always puts the modifier in leading. This only suits
     * branches that cast leading to Modifier. Branches 8, 11, 17 and 22 read leading as another
     * type and must be built with the last constructor.
     */
    public ComposableContentLambda(Modifier modifier, Object obj, Object obj2, int i, int i1, int i2) {
        // As in every constructor, i becomes firstInt and i1 becomes secondInt.
        variant = i2;
        leading = modifier;
        first = obj;
        second = obj2;
        firstInt = i;
        secondInt = i1;
    }

    /**
     * Fixes variant 18, with block, modifier and Function1 in exactly the slots that branch casts.
     */
    public ComposableContentLambda(Block block, Modifier modifier, Function1 callback, int i, int i1) {
        variant = 18;
        first = block;
        leading = modifier;
        second = callback;
        firstInt = i;
        secondInt = i1;
    }

    /**
     * Sets variant 26, which no case names, so invoke takes the default branch; the content block
     * goes into leading and the pinned item list into second.
     */
    public ComposableContentLambda(Object obj, int i, LazyLayoutPinnedItemList scope, Function2 block, int i1) {
        variant = 26;
        first = obj;
        firstInt = i;
        second = scope;
        leading = block;
        secondInt = i1;
    }

    /**
     * Caller-chosen variant with the third object in leading; it must be a Function0 for variants
     * 8 and 11, a String for 17 and a Function1 for 22.
     */
    public ComposableContentLambda(Object obj, Object obj2, Object obj3, int i, int i1, int i2) {
        variant = i2;
        first = obj;
        second = obj2;
        leading = obj3;
        firstInt = i;
        secondInt = i1;
    }
}
