package app.media2;

import io.intercom.android.sdk.helpcenter.articles.ArticleViewState;
import io.intercom.android.sdk.helpcenter.articles.ReactionsComponentKt;
import io.intercom.android.sdk.m5.components.EmptyStateKt;
import io.intercom.android.sdk.m5.conversation.states.InputTypeState;
import io.intercom.android.sdk.m5.conversation.ui.components.MediaInputSheetContentKt;
import io.intercom.android.sdk.m5.conversation.ui.components.MessageMetadataKt;
import io.intercom.android.sdk.m5.helpcenter.HelpCenterViewModel;
import io.intercom.android.sdk.m5.helpcenter.ui.HelpCenterScreenKt;
import io.intercom.android.sdk.m5.inbox.InboxViewModel;
import io.intercom.android.sdk.m5.inbox.ui.InboxScreenKt;
import io.intercom.android.sdk.survey.SurveyState;
import io.intercom.android.sdk.survey.model.SurveyData;
import io.intercom.android.sdk.survey.ui.components.SurveyComponentKt;
import io.intercom.android.sdk.survey.ui.models.Answer;
import io.intercom.android.sdk.survey.ui.questiontype.DatePickerQuestionKt;
import io.intercom.android.sdk.ui.component.IntercomButton;
import io.intercom.android.sdk.ui.component.IntercomButtonKt;

import java.util.ArrayList;
import java.util.List;

/**
 * One holder for eleven different composable calls. Its five Object slots carry different types
 * for each kind, and invoke casts them back. Each constructor's slot layout must match the casts
 * in the branch for its kind, or a ClassCastException is thrown when invoke runs.
 */
public final class ScreenComposable2 implements vi.Function2 {
    public final int kind;
    public final Object modifier;
    public final Object value;
    public final Object title;
    public final Object subtitle;
    public final Object onAction;
    public final int changed;
    public final int changedDefault;

    /**
     * The caller chooses kind here and nothing checks it. Any value outside 0 to 10 falls to the
     * IntercomButton branch.
     */
    public ScreenComposable2(d3.Modifier modifier, Object value, vi.Function0 onAction, hi.e_2 title, Object subtitle, int changed, int changedDefault, int kind) {
        this.kind = kind;
        this.modifier = (Object) modifier;
        this.value = (Object) value;
        this.onAction = (Object) onAction;
        this.title = (Object) title;
        this.subtitle = (Object) subtitle;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    /**
     * Kind 3. value holds the optional icon resource and onAction holds the content lambda.
     */
    public ScreenComposable2(String title, d3.Modifier modifier, String subtitle, Integer value, vi.Function2 onAction, int changed, int changedDefault) {
        this.kind = 3;
        this.title = title;
        this.modifier = (Object) modifier;
        this.subtitle = subtitle;
        this.value = value;
        this.onAction = onAction;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    /**
     * Kind 1. Here changed is an ordinary argument to SelectableList, and changedDefault carries
     * the flags.
     */
    public ScreenComposable2(ArrayList value, int changed, vi.c_2 title, d3.Modifier modifier, i3.t_2 subtitle, vi.Function0 onAction, int changedDefault) {
        this.kind = 1;
        this.value = value;
        this.changed = changed;
        this.title = title;
        this.modifier = (Object) modifier;
        this.subtitle = subtitle;
        this.onAction = onAction;
        this.changedDefault = changedDefault;
    }

    /**
     * Kind 5. The Long timestamp travels in the onAction slot.
     */
    public ScreenComposable2(List value, String title, d3.Modifier modifier, String subtitle, Long onAction, int changed, int changedDefault) {
        this.kind = 5;
        this.value = value;
        this.title = title;
        this.modifier = (Object) modifier;
        this.subtitle = subtitle;
        this.onAction = onAction;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    /**
     * A second constructor where the caller chooses kind, also unchecked. The hi.e_2 goes into
     * onAction, and branches 4 and 10 and the default branch cast that slot to a function type.
     */
    public ScreenComposable2(d3.Modifier modifier, Object value, Object title, Object subtitle, hi.e_2 onAction, int changed, int changedDefault, int kind) {
        this.kind = kind;
        this.modifier = (Object) modifier;
        this.value = value;
        this.title = title;
        this.subtitle = subtitle;
        this.onAction = onAction;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    /**
     * Kind 6. subtitle carries the navigation object and onAction carries the list.
     */
    public ScreenComposable2(HelpCenterViewModel value, j9.a0_2 subtitle, String title, List onAction, d3.Modifier modifier, int changed, int changedDefault) {
        this.kind = 6;
        this.value = value;
        this.subtitle = subtitle;
        this.title = title;
        this.onAction = onAction;
        this.modifier = (Object) modifier;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    /**
     * Kind 7. modifier holds a callback, not a Modifier, so that field must stay typed Object.
     */
    public ScreenComposable2(InboxViewModel value, vi.Function0 onAction, vi.Function0 title, vi.Function0 subtitle, vi.c_2 modifier, int changed, int changedDefault) {
        this.kind = 7;
        this.value = value;
        this.onAction = onAction;
        this.title = title;
        this.subtitle = subtitle;
        this.modifier = modifier;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    /**
     * Kind 8. The three callbacks sit in title, subtitle and onAction and are cast back in that
     * order.
     */
    public ScreenComposable2(SurveyState.Content value, vi.c_2 title, vi.c_2 subtitle, vi.c_2 onAction, d3.Modifier modifier, int changed, int changedDefault) {
        this.kind = 8;
        this.value = value;
        this.title = title;
        this.subtitle = subtitle;
        this.onAction = onAction;
        this.modifier = (Object) modifier;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    /**
     * Kind 9. As with kind 7, the modifier slot holds a callback.
     */
    public ScreenComposable2(SurveyState value, vi.c_2 title, vi.Function0 onAction, vi.c_2 subtitle, vi.c_2 modifier, int changed, int changedDefault) {
        this.kind = 9;
        this.value = value;
        this.title = title;
        this.onAction = onAction;
        this.subtitle = subtitle;
        this.modifier = modifier;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    /**
     * Kind 0. value holds the icon.
     */
    public ScreenComposable2(q3.e_2 value, String title, String subtitle, d3.Modifier modifier, vi.Function0 onAction, int changed, int changedDefault) {
        this.kind = 0;
        this.value = value;
        this.title = title;
        this.subtitle = subtitle;
        this.modifier = (Object) modifier;
        this.onAction = onAction;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    /**
     * Kinds 0 and 1 ignore changedArg and return Unit. Every other kind forwards changedArg's int
     * and both stored flag words unchanged, and returns the callee's result.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                q3.e_2 icon = (q3.e_2) this.value;
                String label = (String) this.title;
                String description = (String) this.subtitle;
                d3.Modifier modifier = (d3.Modifier) this.modifier;
                vi.Function0 onClick = (vi.Function0) this.onAction;
                r2.Composer composer = (r2.Composer) composerArg;
                ((Number) changedArg).intValue();
                // Only changed gets its lowest bit forced on here. changedDefault passes through
                // as stored.
                ChipComponents.LabeledIconButton(icon, label, description, modifier, onClick, composer, r2.b_2.I(this.changed | 1), this.changedDefault);
                return hi.Unit.INSTANCE;
            }
            case 1: {
                ArrayList items = (ArrayList) this.value;
                vi.c_2 onSelect = (vi.c_2) this.title;
                d3.Modifier modifier = (d3.Modifier) this.modifier;
                i3.t_2 listState = (i3.t_2) this.subtitle;
                vi.Function0 onDismiss = (vi.Function0) this.onAction;
                r2.Composer composer = (r2.Composer) composerArg;
                ((Number) changedArg).intValue();
                // For kind 1 the roles swap. changedDefault with its low bit set becomes the flag
                // word, and changed goes in as a plain argument.
                int updatedChanged = r2.b_2.I(this.changedDefault | 1);
                WindowHelpers.SelectableList(items, this.changed, onSelect, modifier, listState, onDismiss, composer, updatedChanged);
                return hi.Unit.INSTANCE;
            }
            case 2: {
                d3.Modifier modifier = (d3.Modifier) this.modifier;
                ArticleViewState.ReactionState reactionState = (ArticleViewState.ReactionState) this.value;
                vi.Function0 firstAction = (vi.Function0) this.onAction;
                vi.Function0 secondAction = (vi.Function0) this.title;
                vi.Function0 thirdAction = (vi.Function0) this.subtitle;
                r2.Composer composer = (r2.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                // The raw changedArg int goes last, after both stored flag words.
                return ReactionsComponentKt.a(modifier, reactionState, firstAction, secondAction, thirdAction, this.changed, this.changedDefault, composer, intValue);
            }
            case 3: {
                String text = (String) this.title;
                d3.Modifier modifier = (d3.Modifier) this.modifier;
                String secondaryText = (String) this.subtitle;
                Integer iconRes = (Integer) this.value;
                vi.Function2 content = (vi.Function2) this.onAction;
                r2.Composer composer = (r2.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return EmptyStateKt.b(text, modifier, secondaryText, iconRes, content, this.changed, this.changedDefault, composer, intValue);
            }
            case 4: {
                d3.Modifier modifier = (d3.Modifier) this.modifier;
                vi.c_2 firstCallback = (vi.c_2) this.value;
                vi.Function0 onDismiss = (vi.Function0) this.onAction;
                vi.c_2 secondCallback = (vi.c_2) this.title;
                InputTypeState inputTypeState = (InputTypeState) this.subtitle;
                r2.Composer composer = (r2.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return MediaInputSheetContentKt.j(modifier, firstCallback, onDismiss, secondCallback, inputTypeState, this.changed, this.changedDefault, composer, intValue);
            }
            case 5: {
                List list = (List) this.value;
                String text = (String) this.title;
                d3.Modifier modifier = (d3.Modifier) this.modifier;
                String secondaryText = (String) this.subtitle;
                Long time = (Long) this.onAction;
                r2.Composer composer = (r2.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return MessageMetadataKt.c(list, text, modifier, secondaryText, time, this.changed, this.changedDefault, composer, intValue);
            }
            case 6: {
                HelpCenterViewModel helpCenterViewModel = (HelpCenterViewModel) this.value;
                j9.a0_2 navigation = (j9.a0_2) this.subtitle;
                String destination = (String) this.title;
                List list = (List) this.onAction;
                d3.Modifier modifier = (d3.Modifier) this.modifier;
                r2.Composer composer = (r2.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return HelpCenterScreenKt.b(helpCenterViewModel, navigation, destination, list, modifier, this.changed, this.changedDefault, composer, intValue);
            }
            case 7: {
                InboxViewModel inboxViewModel = (InboxViewModel) this.value;
                vi.Function0 firstAction = (vi.Function0) this.onAction;
                vi.Function0 secondAction = (vi.Function0) this.title;
                vi.Function0 thirdAction = (vi.Function0) this.subtitle;
                vi.c_2 callback = (vi.c_2) this.modifier;
                r2.Composer composer = (r2.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return InboxScreenKt.c(inboxViewModel, firstAction, secondAction, thirdAction, callback, this.changed, this.changedDefault, composer, intValue);
            }
            case 8: {
                SurveyState.Content content = (SurveyState.Content) this.value;
                vi.c_2 firstCallback = (vi.c_2) this.title;
                vi.c_2 secondCallback = (vi.c_2) this.subtitle;
                vi.c_2 thirdCallback = (vi.c_2) this.onAction;
                d3.Modifier modifier = (d3.Modifier) this.modifier;
                r2.Composer composer = (r2.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return SurveyComponentKt.f(content, firstCallback, secondCallback, thirdCallback, modifier, this.changed, this.changedDefault, composer, intValue);
            }
            case 9: {
                SurveyState surveyState = (SurveyState) this.value;
                vi.c_2 firstCallback = (vi.c_2) this.title;
                vi.Function0 action = (vi.Function0) this.onAction;
                vi.c_2 secondCallback = (vi.c_2) this.subtitle;
                vi.c_2 thirdCallback = (vi.c_2) this.modifier;
                r2.Composer composer = (r2.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return SurveyComponentKt.c(surveyState, firstCallback, action, secondCallback, thirdCallback, this.changed, this.changedDefault, composer, intValue);
            }
            case 10: {
                d3.Modifier modifier = (d3.Modifier) this.modifier;
                SurveyData.Step.Question.DatePickerQuestionModel datePickerQuestionModel = (SurveyData.Step.Question.DatePickerQuestionModel) this.value;
                Answer answer = (Answer) this.title;
                vi.c_2 onAnswer = (vi.c_2) this.subtitle;
                vi.Function2 content = (vi.Function2) this.onAction;
                r2.Composer composer = (r2.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return DatePickerQuestionKt.d(modifier, datePickerQuestionModel, answer, onAnswer, content, this.changed, this.changedDefault, composer, intValue);
            }
            // Reached by kind 11 and by any kind not listed above.
            default: {
                d3.Modifier modifier = (d3.Modifier) this.modifier;
                IntercomButton.Style style = (IntercomButton.Style) this.value;
                String text = (String) this.title;
                Integer iconRes = (Integer) this.subtitle;
                vi.Function0 onClick = (vi.Function0) this.onAction;
                r2.Composer composer = (r2.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return IntercomButtonKt.b(modifier, style, text, iconRes, onClick, this.changed, this.changedDefault, composer, intValue);
            }
        }
    }
}
