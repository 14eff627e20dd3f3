/*
 * Replays one of twelve composables chosen by kind, calling either this app or the Intercom SDK's
 * reactions, empty state, media input, message metadata, help center, inbox, survey, date picker
 * and button functions. Constructors fill five untyped slots with whatever that call needs, and
 * invoke casts each slot back to the type its branch expects. Most constructors fix kind
 * themselves, but two let the caller choose it, and slots that do not fit the chosen branch fail
 * only when invoke runs. Kinds 0 and 1 return Unit.INSTANCE, and every other branch returns
 * whatever its library call returns.
 */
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

public final class ScreenComposable2 implements kotlin.jvm.functions.Function2 {
    /**
     * Selects the branch in invoke: 0 to 10 each have a case, and every other value, such as 11 or
     * -1, falls to the IntercomButtonKt.b call.
     */
    public final int kind;
    /**
     * Usually a Modifier, but kinds 7 and 9 store a Function1 here and their branches cast it back
     * to Function1.
     */
    public final Object modifier;
    /**
     * Main payload, whose type is fixed by kind: for instance an ImageVector for kind 0, an
     * ArrayList for kind 1 and a SurveyState for kind 9.
     */
    public final Object value;
    public final Object title;
    public final Object subtitle;
    /**
     * Holds a callback for most kinds, but kind 5 stores a Long here and kind 6 a List.
     */
    public final Object onAction;
    /**
     * For kind 0, for kinds 2 to 10 and for the default branch this is a Compose flag word. Kind 1
     * instead stores a plain int here, which becomes the second argument of OptionSelectorRow.
     */
    public final int changed;
    /**
     * Kind 0 passes this raw as its last argument, and kind 1 treats it as its flag word and sets
     * its low bit. The library branches pass it right after changed.
     */
    public final int changedDefault;

    /**
     * The caller picks kind here, and the slot types match kinds 2 and 4, whose branches read a
     * Function0 from onAction and a function from title. Used with kind 3, branch 3 would cast the
     * Function0 in onAction to Function2 and throw unless the object implements both.
     */
    public ScreenComposable2(androidx.compose.ui.Modifier modifier, Object value, kotlin.jvm.functions.Function0 onAction, kotlin.Function title, Object subtitle, int changed, int changedDefault, int kind) {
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
     * Fixes kind 3 for EmptyStateKt.b. The Integer in value may be null, because it is only cast
     * and never unboxed.
     */
    public ScreenComposable2(String title, androidx.compose.ui.Modifier modifier, String subtitle, Integer value, kotlin.jvm.functions.Function2 onAction, int changed, int changedDefault) {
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
     * Fixes kind 1. Unlike in the other constructors, changed here is an ordinary argument of
     * OptionSelectorRow, and changedDefault carries the flags.
     */
    public ScreenComposable2(ArrayList value, int changed, kotlin.jvm.functions.Function1 title, androidx.compose.ui.Modifier modifier, androidx.compose.ui.focus.FocusRequester subtitle, kotlin.jvm.functions.Function0 onAction, int changedDefault) {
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
     * Fixes kind 5 for MessageMetadataKt.c; the Long goes into onAction and is cast back to Long,
     * not to a callback.
     */
    public ScreenComposable2(List value, String title, androidx.compose.ui.Modifier modifier, String subtitle, Long onAction, int changed, int changedDefault) {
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
     * A second constructor where the caller chooses kind, also unchecked. The kotlin.Function goes into
     * onAction, and branches 4 and 10 and the default branch cast that slot to a function type.
     */
    public ScreenComposable2(androidx.compose.ui.Modifier modifier, Object value, Object title, Object subtitle, kotlin.Function onAction, int changed, int changedDefault, int kind) {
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
     * Fixes kind 6: title holds the destination string, subtitle the NavHostController and
     * onAction the List, matching the casts in branch 6.
     */
    public ScreenComposable2(HelpCenterViewModel value, androidx.navigation.NavHostController subtitle, String title, List onAction, androidx.compose.ui.Modifier modifier, int changed, int changedDefault) {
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
     * Fixes kind 7. The Function1 is stored in the modifier slot, so this kind carries no Modifier
     * at all.
     */
    public ScreenComposable2(InboxViewModel value, kotlin.jvm.functions.Function0 onAction, kotlin.jvm.functions.Function0 title, kotlin.jvm.functions.Function0 subtitle, kotlin.jvm.functions.Function1 modifier, int changed, int changedDefault) {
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
     * Fixes kind 8 for SurveyComponentKt.f, with the content state, three Function1 callbacks and
     * a Modifier.
     */
    public ScreenComposable2(SurveyState.Content value, kotlin.jvm.functions.Function1 title, kotlin.jvm.functions.Function1 subtitle, kotlin.jvm.functions.Function1 onAction, androidx.compose.ui.Modifier modifier, int changed, int changedDefault) {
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
     * Fixes kind 9; as with kind 7, a Function1 sits in the modifier slot, and onAction holds the
     * one Function0.
     */
    public ScreenComposable2(SurveyState value, kotlin.jvm.functions.Function1 title, kotlin.jvm.functions.Function0 onAction, kotlin.jvm.functions.Function1 subtitle, kotlin.jvm.functions.Function1 modifier, int changed, int changedDefault) {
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
     * Fixes kind 0 for LabeledIconButton: icon in value, label in title, description in subtitle
     * and the click callback in onAction.
     */
    public ScreenComposable2(androidx.compose.ui.graphics.vector.ImageVector value, String title, String subtitle, androidx.compose.ui.Modifier modifier, kotlin.jvm.functions.Function0 onAction, int changed, int changedDefault) {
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
     * In every branch composerArg must be a Composer and changedArg a Number, or a
     * ClassCastException is thrown before any UI call. Slot casts follow the same rule, and a null
     * slot passes any cast.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                androidx.compose.ui.graphics.vector.ImageVector icon = (androidx.compose.ui.graphics.vector.ImageVector) this.value;
                String label = (String) this.title;
                String description = (String) this.subtitle;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.modifier;
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.onAction;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Number) changedArg).intValue();
                // For example, a stored changed of 2 is sent as updateChangedFlags(3), while
                // changedDefault goes unchanged as the final argument.
                SwitchRendererKt.LabeledIconButton(icon, label, description, modifier, onClick, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.changedDefault);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                ArrayList items = (ArrayList) this.value;
                kotlin.jvm.functions.Function1 onSelect = (kotlin.jvm.functions.Function1) this.title;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.modifier;
                androidx.compose.ui.focus.FocusRequester listState = (androidx.compose.ui.focus.FocusRequester) this.subtitle;
                kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.onAction;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Number) changedArg).intValue();
                // Here the flag word lives in changedDefault, so its low bit is set: a stored 4
                // becomes updateChangedFlags(5).
                int updatedChanged = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedDefault | 1);
                // this.changed sits between the items and the onSelect callback, as the second
                // argument of OptionSelectorRow.
                WindowHelpersKt.OptionSelectorRow(items, this.changed, onSelect, modifier, listState, onDismiss, composer, updatedChanged);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.modifier;
                ArticleViewState.ReactionState reactionState = (ArticleViewState.ReactionState) this.value;
                kotlin.jvm.functions.Function0 firstAction = (kotlin.jvm.functions.Function0) this.onAction;
                kotlin.jvm.functions.Function0 secondAction = (kotlin.jvm.functions.Function0) this.title;
                kotlin.jvm.functions.Function0 thirdAction = (kotlin.jvm.functions.Function0) this.subtitle;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                // From kind 2 on, the unboxed changedArg is passed last, after the composer, and
                // changed and changedDefault are passed without conversion.
                int intValue = ((Number) changedArg).intValue();
                // The result of ReactionsComponentKt.a is returned as is, so this branch does not
                // substitute Unit.INSTANCE.
                return ReactionsComponentKt.a(modifier, reactionState, firstAction, secondAction, thirdAction, this.changed, this.changedDefault, composer, intValue);
            }
            case 3: {
                String text = (String) this.title;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.modifier;
                String secondaryText = (String) this.subtitle;
                Integer iconRes = (Integer) this.value;
                kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2) this.onAction;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                // Arguments follow the kind 3 constructor's slots: text, modifier, secondary text,
                // the icon Integer, and the Function2 held in onAction.
                return EmptyStateKt.b(text, modifier, secondaryText, iconRes, content, this.changed, this.changedDefault, composer, intValue);
            }
            case 4: {
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.modifier;
                kotlin.jvm.functions.Function1 firstCallback = (kotlin.jvm.functions.Function1) this.value;
                kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.onAction;
                kotlin.jvm.functions.Function1 secondCallback = (kotlin.jvm.functions.Function1) this.title;
                InputTypeState inputTypeState = (InputTypeState) this.subtitle;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                // Expects the caller-chosen constructor with kind 4: a Function1 in both value and
                // title, a Function0 in onAction and an InputTypeState in subtitle.
                return MediaInputSheetContentKt.j(modifier, firstCallback, onDismiss, secondCallback, inputTypeState, this.changed, this.changedDefault, composer, intValue);
            }
            case 5: {
                List list = (List) this.value;
                String text = (String) this.title;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.modifier;
                String secondaryText = (String) this.subtitle;
                // The Long built by the kind 5 constructor is read back from onAction; a null
                // stays null, since it is only cast.
                Long time = (Long) this.onAction;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return MessageMetadataKt.c(list, text, modifier, secondaryText, time, this.changed, this.changedDefault, composer, intValue);
            }
            case 6: {
                HelpCenterViewModel helpCenterViewModel = (HelpCenterViewModel) this.value;
                androidx.navigation.NavHostController navigation = (androidx.navigation.NavHostController) this.subtitle;
                String destination = (String) this.title;
                List list = (List) this.onAction;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.modifier;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                // The argument order here differs from slot order: view model, navigation
                // controller, destination, list, then modifier.
                return HelpCenterScreenKt.b(helpCenterViewModel, navigation, destination, list, modifier, this.changed, this.changedDefault, composer, intValue);
            }
            case 7: {
                InboxViewModel inboxViewModel = (InboxViewModel) this.value;
                kotlin.jvm.functions.Function0 firstAction = (kotlin.jvm.functions.Function0) this.onAction;
                kotlin.jvm.functions.Function0 secondAction = (kotlin.jvm.functions.Function0) this.title;
                kotlin.jvm.functions.Function0 thirdAction = (kotlin.jvm.functions.Function0) this.subtitle;
                // The modifier slot is read as a Function1 here, matching the kind 7 constructor.
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.modifier;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return InboxScreenKt.c(inboxViewModel, firstAction, secondAction, thirdAction, callback, this.changed, this.changedDefault, composer, intValue);
            }
            case 8: {
                SurveyState.Content content = (SurveyState.Content) this.value;
                kotlin.jvm.functions.Function1 firstCallback = (kotlin.jvm.functions.Function1) this.title;
                kotlin.jvm.functions.Function1 secondCallback = (kotlin.jvm.functions.Function1) this.subtitle;
                kotlin.jvm.functions.Function1 thirdCallback = (kotlin.jvm.functions.Function1) this.onAction;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.modifier;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                // The three Function1 callbacks are passed in title, subtitle, onAction order.
                return SurveyComponentKt.f(content, firstCallback, secondCallback, thirdCallback, modifier, this.changed, this.changedDefault, composer, intValue);
            }
            case 9: {
                SurveyState surveyState = (SurveyState) this.value;
                kotlin.jvm.functions.Function1 firstCallback = (kotlin.jvm.functions.Function1) this.title;
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.onAction;
                kotlin.jvm.functions.Function1 secondCallback = (kotlin.jvm.functions.Function1) this.subtitle;
                // The third callback comes from the modifier slot, where the kind 9 constructor
                // stored it.
                kotlin.jvm.functions.Function1 thirdCallback = (kotlin.jvm.functions.Function1) this.modifier;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return SurveyComponentKt.c(surveyState, firstCallback, action, secondCallback, thirdCallback, this.changed, this.changedDefault, composer, intValue);
            }
            case 10: {
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.modifier;
                // Kind 10 is reached only through the caller-chosen constructors, since no
                // constructor fixes it.
                SurveyData.Step.Question.DatePickerQuestionModel datePickerQuestionModel = (SurveyData.Step.Question.DatePickerQuestionModel) this.value;
                Answer answer = (Answer) this.title;
                kotlin.jvm.functions.Function1 onAnswer = (kotlin.jvm.functions.Function1) this.subtitle;
                kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2) this.onAction;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return DatePickerQuestionKt.d(modifier, datePickerQuestionModel, answer, onAnswer, content, this.changed, this.changedDefault, composer, intValue);
            }
            // This branch is also reached only through a caller-chosen constructor, with any kind
            // value outside 0 to 10.
            default: {
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.modifier;
                IntercomButton.Style style = (IntercomButton.Style) this.value;
                String text = (String) this.title;
                Integer iconRes = (Integer) this.subtitle;
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.onAction;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                return IntercomButtonKt.b(modifier, style, text, iconRes, onClick, this.changed, this.changedDefault, composer, intValue);
            }
        }
    }
}
