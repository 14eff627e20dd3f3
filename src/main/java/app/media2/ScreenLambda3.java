/*
 * Wraps one of nine composable calls as a Compose Function2 body, so the call can be rerun with
 * its original arguments. Constructors store the arguments in three generic slots plus the enabled
 * flag and two int values. The public invoke unboxes the flags, and the private invoke switches on
 * lambdaId and casts the slots back to the types the chosen function expects.
 */
package app.media2;

import android.net.Uri;

import io.intercom.android.sdk.m5.components.IntercomPrimaryButtonKt;
import io.intercom.android.sdk.m5.conversation.ui.components.AnswerInfoDialogKt;
import io.intercom.android.sdk.m5.conversation.ui.components.row.BigTicketCardKt;
import io.intercom.android.sdk.m5.inbox.ui.InboxEmptyScreenKt;
import io.intercom.android.sdk.models.AiAnswerInfo;
import io.intercom.android.sdk.models.EmptyState;
import io.intercom.android.sdk.survey.block.BlockRenderData;
import io.intercom.android.sdk.tickets.TicketDetailContentKt;
import io.intercom.android.sdk.tickets.TicketDetailState;
import io.intercom.android.sdk.tickets.create.ui.CreateTicketCardKt;
import io.intercom.android.sdk.tickets.list.ui.TicketRowData;
import io.intercom.android.sdk.tickets.list.ui.TicketRowKt;
import io.intercom.android.sdk.ui.preview.ui.PreviewUriKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ScreenLambda3 implements Function2 {
    // Selects which composable body invoke runs.
    public final int lambdaId;
    /**
     * Example: for id 4, first is a Modifier, second a Function0 and third an EmptyState; for id
     * 8, second is a Uri and third a ContentScale.
     */
    public final Object first;
    public final Object third;
    public final boolean enabled;
    public final Object second;
    public final int changed;
    public final int changed2;

    /**
     * Stores action in second and content in third. Case 0 needs content to be a
     * ComposableLambdaImpl and case 2 needs it to be a Function0; otherwise the cast in invoke
     * throws.
     */
    public ScreenLambda3(Object first, boolean enabled, Function0 action, Function content, int changed, int changed2, int lambdaId) {
        this.lambdaId = lambdaId;
        this.first = first;
        this.enabled = enabled;
        this.second = action;
        this.third = content;
        this.changed = changed;
        this.changed2 = changed2;
    }

    /**
     * This constructor and the next one fill the same slots and differ only in where enabled sits
     * among the arguments, which is how a call site picks one over the other.
     */
    public ScreenLambda3(Modifier modifier, Object second, boolean enabled, Object third, int changed, int changed2, int lambdaId) {
        this.lambdaId = lambdaId;
        this.first = modifier;
        this.second = second;
        this.enabled = enabled;
        this.third = third;
        this.changed = changed;
        this.changed2 = changed2;
    }

    public ScreenLambda3(Modifier modifier, Object second, Object third, boolean enabled, int changed, int changed2, int lambdaId) {
        this.lambdaId = lambdaId;
        this.first = modifier;
        this.second = second;
        this.enabled = enabled;
        this.third = third;
        this.changed = changed;
        this.changed2 = changed2;
    }

    /**
     * The constructors from here on set lambdaId themselves (4, 3, 1 and 6), so their callers
     * cannot choose a body. The parameter order of each mirrors the function its case calls.
     */
    public ScreenLambda3(EmptyState emptyState, boolean enabled, Function0 action, Modifier modifier, int changed, int changed2) {
        this.lambdaId = 4;
        this.third = emptyState;
        this.enabled = enabled;
        this.second = action;
        this.first = modifier;
        this.changed = changed;
        this.changed2 = changed2;
    }

    public ScreenLambda3(TicketDetailState.TicketDetailContentState ticketDetailContentState, Function0 action, boolean enabled, Modifier modifier, int changed, int changed2) {
        this.lambdaId = 3;
        this.third = ticketDetailContentState;
        this.second = action;
        this.enabled = enabled;
        this.first = modifier;
        this.changed = changed;
        this.changed2 = changed2;
    }

    public ScreenLambda3(Function0 action, Modifier modifier, boolean enabled, Function3 content, int changed, int changed2) {
        this.lambdaId = 1;
        this.second = action;
        this.first = modifier;
        this.enabled = enabled;
        this.third = content;
        this.changed = changed;
        this.changed2 = changed2;
    }

    public ScreenLambda3(Modifier modifier, BlockRenderData blockRenderData, boolean enabled, Function0 action, int changed, int changed2) {
        this.lambdaId = 6;
        this.first = modifier;
        this.third = blockRenderData;
        this.enabled = enabled;
        this.second = action;
        this.changed = changed;
        this.changed2 = changed2;
    }

    /**
     * Cases 1 to 8 forward the caller's changedFlags, together with changed and changed2, to the
     * called function. Case 0 and default ignore changedFlags and derive new flags from changed
     * instead.
     */
    private final Object invoke(Composer composer, int changedFlags) {
        int updateChangedFlags;
        int updateChangedFlags2;
        // Ids 0, 2, 5, 7, 8 and any other value are reached only through the constructors that
        // take lambdaId. Case 0 and default return Unit.INSTANCE themselves. The other cases return
        // whatever the called function returns.
        switch (this.lambdaId) {
            case 0:
                Modifier modifier = (Modifier) this.first;
                Function0 action = (Function0) this.second;
                ComposableLambdaImpl content = (ComposableLambdaImpl) this.third;
                Composer c = (Composer) composer;
                // changed | 1 sets bit 0 before updateChangedFlags. Example: changed 4 becomes 5,
                // and changed 5 stays 5.
                updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChannelRenderer.renderChannel(modifier, this.enabled, action, content, c, updateChangedFlags, this.changed2);
                return Unit.INSTANCE;
            case 1:
                return IntercomPrimaryButtonKt.b((Function0) this.second, (Modifier) this.first, this.enabled, (Function3) this.third, this.changed, this.changed2, composer, changedFlags);
            case 2:
                return AnswerInfoDialogKt.f((AiAnswerInfo) this.first, this.enabled, (Function0) this.second, (Function0) this.third, this.changed, this.changed2, composer, changedFlags);
            case 3:
                return BigTicketCardKt.b((TicketDetailState.TicketDetailContentState) this.third, (Function0) this.second, this.enabled, (Modifier) this.first, this.changed, this.changed2, composer, changedFlags);
            case 4:
                return InboxEmptyScreenKt.a((EmptyState) this.third, this.enabled, (Function0) this.second, (Modifier) this.first, this.changed, this.changed2, composer, changedFlags);
            case 5:
                // Case 5 reads the ticket state from second, unlike case 3, which reads it from
                // third, so the constructor used for id 5 must place the state in second.
                return TicketDetailContentKt.h((Modifier) this.first, (TicketDetailState.TicketDetailContentState) this.second, (Function1) this.third, this.enabled, this.changed, this.changed2, composer, changedFlags);
            case 6:
                return CreateTicketCardKt.a((Modifier) this.first, (BlockRenderData) this.third, this.enabled, (Function0) this.second, this.changed, this.changed2, composer, changedFlags);
            case 7:
                return TicketRowKt.b((Modifier) this.first, (TicketRowData) this.second, (PaddingValues) this.third, this.enabled, this.changed, this.changed2, composer, changedFlags);
            case 8:
                // Case 8 needs second to be a Uri and third a ContentScale, both set through a
                // constructor that takes lambdaId.
                return PreviewUriKt.i((Modifier) this.first, (Uri) this.second, this.enabled, (ContentScale) this.third, this.changed, this.changed2, composer, changedFlags);
            default:
                // Here second must be an Alignment and third a ComposableLambdaImpl. An unexpected
                // id whose slots hold other types fails with ClassCastException at these casts.
                Modifier modifier2 = (Modifier) this.first;
                Alignment alignment = (Alignment) this.second;
                ComposableLambdaImpl content2 = (ComposableLambdaImpl) this.third;
                Composer c2 = (Composer) composer;
                updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                BoxKt.Box(modifier2, alignment, this.enabled, (Function3) content2, c2, updateChangedFlags2, this.changed2);
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // Unboxes changedFlags; a null or non-Integer value throws before any case runs.
        return invoke((Composer) composer, ((Integer) changedFlags).intValue());
    }
}
