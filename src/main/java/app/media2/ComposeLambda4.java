/*
 * A restart callback shared by fourteen composables and selected by caseIndex. Case 0 calls the
 * app's ContentLayouts.container, and cases 1 to 12 and the default call composables from the
 * io.intercom Android SDK. Every case but 12 pairs a Modifier in payload with one typed argument
 * in extra, while case 12 pairs a list with a callback. invoke takes the Composer from its first
 * argument and, outside case 0, the second argument's int value. It returns whatever the callee
 * returns.
 */
package app.media2;

public final class ComposeLambda4 implements kotlin.jvm.functions.Function2 {
    /**
     * Values 0 to 12 pick a case; any other value reaches the default, which expects a Uri in
     * extra.
     */
    public final int caseIndex;

    public final java.lang.Object payload;

    /**
     * First of two caller masks. Every case passes it, and case 0 sets its bit 0 and runs it
     * through updateChangedFlags first.
     */
    public final int changed;

    public final java.lang.Object extra;

    /**
     * Second caller mask, passed raw in every case.
     */
    public final int changedFlags;

    @Override
    public final java.lang.Object invoke(java.lang.Object p0, java.lang.Object p1) {
        // Holds the callee's return value, which is what invoke returns.
        java.lang.Object lambdaResult = null;
        // Outside case 0 the masks go to the callee as stored, with the second argument's int
        // value last. The Modifier sits first or second depending on the callee, so any reordering
        // must follow each target's signature.
        switch (caseIndex) {
            case 0: {
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) payload;
                androidx.compose.runtime.internal.ComposableLambdaImpl content = (androidx.compose.runtime.internal.ComposableLambdaImpl) extra;
                ((java.lang.Integer) p1).getClass();
                app.media2.ContentLayouts.container(modifier, (kotlin.jvm.functions.Function2) content, (androidx.compose.runtime.Composer)p0, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1), changedFlags);
                // Case 0 yields Unit.
                lambdaResult = kotlin.Unit.INSTANCE;
                break;
            }
            case 1: {
                // Cases 1 to 11 and the default each cast extra to their own model type; a
                // caseIndex paired with the wrong model throws ClassCastException here.
                io.intercom.android.sdk.m5.components.TicketStatusHeaderArgs headerArgs = (io.intercom.android.sdk.m5.components.TicketStatusHeaderArgs) extra;
                lambdaResult = io.intercom.android.sdk.m5.components.TicketHeaderKt.a((androidx.compose.ui.Modifier) payload, headerArgs, changed, changedFlags, (androidx.compose.runtime.Composer)p0, (((java.lang.Number)p1).intValue()));
                break;
            }
            case 2: {
                io.intercom.android.sdk.models.Part part = (io.intercom.android.sdk.models.Part) extra;
                lambdaResult = io.intercom.android.sdk.m5.conversation.ui.components.row.AskedAboutRowKt.a((androidx.compose.ui.Modifier) payload, part, changed, changedFlags, (androidx.compose.runtime.Composer)p0, (((java.lang.Number)p1).intValue()));
                break;
            }
            case 3: {
                io.intercom.android.sdk.m5.conversation.states.ExpandedTeamPresenceState presenceState = (io.intercom.android.sdk.m5.conversation.states.ExpandedTeamPresenceState) extra;
                // From case 3 through 11, the typed argument precedes the Modifier except in cases
                // 5 and 7.
                lambdaResult = io.intercom.android.sdk.m5.conversation.ui.components.row.ExpandedTeamPresenceLayoutKt.a(presenceState, (androidx.compose.ui.Modifier) payload, changed, changedFlags, (androidx.compose.runtime.Composer)p0, (((java.lang.Number)p1).intValue()));
                break;
            }
            case 4: {
                io.intercom.android.sdk.m5.helpcenter.states.CollectionDetailsUiState.Content collectionContent = (io.intercom.android.sdk.m5.helpcenter.states.CollectionDetailsUiState.Content) extra;
                lambdaResult = io.intercom.android.sdk.m5.helpcenter.ui.components.CollectionSummaryComponentKt.b(collectionContent, (androidx.compose.ui.Modifier) payload, changed, changedFlags, (androidx.compose.runtime.Composer)p0, (((java.lang.Number)p1).intValue()));
                break;
            }
            case 5: {
                io.intercom.android.sdk.m5.home.states.HomeUiState.Content.ContentHeader header = (io.intercom.android.sdk.m5.home.states.HomeUiState.Content.ContentHeader) extra;
                lambdaResult = io.intercom.android.sdk.m5.home.ui.header.HomeHeaderKt.d((androidx.compose.ui.Modifier) payload, header, changed, changedFlags, (androidx.compose.runtime.Composer)p0, (((java.lang.Number)p1).intValue()));
                break;
            }
            case 6: {
                io.intercom.android.sdk.models.Conversation conversation = (io.intercom.android.sdk.models.Conversation) extra;
                lambdaResult = io.intercom.android.sdk.m5.notification.InAppNotificationCardKt.a(conversation, (androidx.compose.ui.Modifier) payload, changed, changedFlags, (androidx.compose.runtime.Composer)p0, (((java.lang.Number)p1).intValue()));
                break;
            }
            case 7: {
                io.intercom.android.sdk.blocks.lib.models.BlockAttachment attachment = (io.intercom.android.sdk.blocks.lib.models.BlockAttachment) extra;
                lambdaResult = io.intercom.android.sdk.survey.block.AttachmentBlockKt.d((androidx.compose.ui.Modifier) payload, attachment, changed, changedFlags, (androidx.compose.runtime.Composer)p0, (((java.lang.Number)p1).intValue()));
                break;
            }
            case 8: {
                io.intercom.android.sdk.survey.SurveyState.Error errorState = (io.intercom.android.sdk.survey.SurveyState.Error) extra;
                lambdaResult = io.intercom.android.sdk.survey.ui.components.ErrorComponentKt.a(errorState, (androidx.compose.ui.Modifier) payload, changed, changedFlags, (androidx.compose.runtime.Composer)p0, (((java.lang.Number)p1).intValue()));
                break;
            }
            case 9: {
                io.intercom.android.sdk.survey.SurveyState.Loading loadingState = (io.intercom.android.sdk.survey.SurveyState.Loading) extra;
                lambdaResult = io.intercom.android.sdk.survey.ui.components.LoadingComponentKt.a(loadingState, (androidx.compose.ui.Modifier) payload, changed, changedFlags, (androidx.compose.runtime.Composer)p0, (((java.lang.Number)p1).intValue()));
                break;
            }
            case 10: {
                io.intercom.android.sdk.tickets.TicketTimelineCardState cardState = (io.intercom.android.sdk.tickets.TicketTimelineCardState) extra;
                lambdaResult = io.intercom.android.sdk.tickets.TicketTimelineCardKt.a(cardState, (androidx.compose.ui.Modifier) payload, changed, changedFlags, (androidx.compose.runtime.Composer)p0, (((java.lang.Number)p1).intValue()));
                break;
            }
            case 11: {
                io.intercom.android.sdk.models.EmptyState emptyState = (io.intercom.android.sdk.models.EmptyState) extra;
                lambdaResult = io.intercom.android.sdk.tickets.list.ui.TicketsEmptyScreenKt.b(emptyState, (androidx.compose.ui.Modifier) payload, changed, changedFlags, (androidx.compose.runtime.Composer)p0, (((java.lang.Number)p1).intValue()));
                break;
            }
            case 12: {
                java.util.List scannerModes = (java.util.List) payload;
                kotlin.jvm.functions.Function1 onModeSelected = (kotlin.jvm.functions.Function1) extra;
                // Case 12 puts changed second and changedFlags fourth, around the callback,
                // matching that callee's order.
                lambdaResult = io.intercom.android.sdk.ui.preview.ui.PreviewBottomBarKt.b(scannerModes, changed, onModeSelected, changedFlags, (androidx.compose.runtime.Composer)p0, (((java.lang.Number)p1).intValue()));
                break;
            }
            default: {
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) payload;
                android.net.Uri imageUri = (android.net.Uri) extra;
                // The default branch is also reached by case 13 and by any caseIndex outside 0 to
                // 12.
                lambdaResult = io.intercom.android.sdk.ui.preview.ui.PreviewUriKt.g(modifier, imageUri, changed, changedFlags, (androidx.compose.runtime.Composer)p0, (((java.lang.Number)p1).intValue()));
                break;
            }
        }
        return lambdaResult;
    }

    /**
     * Modifier-first constructor for callers that supply the Modifier ahead of the other argument;
     * it fills the same slots as the next constructor.
     */
    public ComposeLambda4(androidx.compose.ui.Modifier modifier, java.lang.Object obj, int i, int i2, int caseIndex) {
        this.caseIndex = caseIndex;
        this.payload = modifier;
        this.extra = obj;
        this.changed = i;
        this.changedFlags = i2;
    }

    /**
     * Argument-first variant. The slot assignment is identical, so the two constructors differ
     * only in parameter order. Passing 12 through either one would put a Modifier where case 12
     * casts a List.
     */
    public ComposeLambda4(java.lang.Object obj, androidx.compose.ui.Modifier modifier, int i, int i2, int caseIndex) {
        this.caseIndex = caseIndex;
        this.extra = obj;
        this.payload = modifier;
        this.changed = i;
        this.changedFlags = i2;
    }

    /**
     * Always case 12: the list goes to payload and the mode callback to extra.
     */
    public ComposeLambda4(int i, int i2, java.util.List list, kotlin.jvm.functions.Function1 onModeSelected) {
        this.caseIndex = 12;
        this.payload = list;
        this.changed = i;
        this.extra = onModeSelected;
        this.changedFlags = i2;
    }
}
