/*
 * Stores the arguments of one composable call and replays that call each time it is invoked with a
 * Composer. Constructors with fixed parameter types set kinds 0, 1, 3, 4, 11 and 14; the two
 * constructors taking a kind argument supply the rest. The slots first to fifth and modifier
 * change type from kind to kind, so each case casts them back to what its constructor stored, and
 * a kind paired with the wrong constructor fails a cast in invoke. Cases 0, 1, 13 and the default
 * return Unit, while cases 2 to 12 return whatever their target returns.
 */
package app.media2;

import io.intercom.android.sdk.m5.conversation.states.TopAppBarUiState;
import io.intercom.android.sdk.m5.conversation.ui.components.ConversationTopAppBarKt;
import io.intercom.android.sdk.m5.conversation.ui.components.composer.CameraInputButtonKt;
import io.intercom.android.sdk.m5.conversation.ui.components.composer.CameraInputType;
import io.intercom.android.sdk.m5.conversation.ui.components.row.TicketStatusRowKt;
import io.intercom.android.sdk.survey.SurveyUiColors;
import io.intercom.android.sdk.survey.model.SurveyData;
import io.intercom.android.sdk.survey.ui.components.SurveyCtaButtonComponentKt;
import io.intercom.android.sdk.survey.ui.models.Answer;
import io.intercom.android.sdk.survey.ui.questiontype.choice.MultipleChoiceQuestionKt;
import io.intercom.android.sdk.survey.ui.questiontype.choice.SingleChoiceQuestionKt;
import io.intercom.android.sdk.survey.ui.questiontype.dropdown.DropDownQuestionKt;
import io.intercom.android.sdk.survey.ui.questiontype.files.UploadFileQuestionKt;
import io.intercom.android.sdk.survey.ui.questiontype.numericscale.NumericRatingQuestionKt;
import io.intercom.android.sdk.tickets.create.model.CreateTicketViewModel;
import io.intercom.android.sdk.tickets.create.ui.CreateTicketContentScreenKt;
import io.intercom.android.sdk.ui.preview.data.IntercomPreviewArgs;
import io.intercom.android.sdk.ui.preview.ui.PreviewRootScreenKt;
import io.intercom.android.sdk.ui.preview.viewmodel.PreviewViewModel;

import java.util.List;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.foundation.BorderStroke;
import androidx.compose.material3.CardColors;
import androidx.compose.material3.CardElevation;
import androidx.compose.material3.CardKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.Shape;
import androidx.media3.common.Player;
import androidx.compose.ui.layout.ContentScale;
import coil.compose.AsyncImageState;

// Restart lambda shared by several composables; kind selects the call that is re-run.
public final class ComposableContent implements Function2 {
    /**
     * Generic argument slots; which parameter each holds depends on kind, and invoke reads them
     * back in the order the matching constructor declared them.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    /**
     * Caller's changed mask. Cases 0, 1, 13 and the default set its lowest bit and pass it through
     * updateChangedFlags; cases 2 to 12 forward it exactly as stored.
     */
    public final int changed;
    /**
     * Typed Object because kind 2 keeps a TopAppBarUiState here; every other case casts it to
     * Modifier.
     */
    public final Object modifier;
    public final int defaultFlags;
    public final int kind;

    /**
     * Kind 0. invoke reads the slots back in this parameter order, so the Color kept in fourth is
     * passed ahead of the Function0 kept in third.
     */
    public ComposableContent(Function0 first, Modifier modifier, Function0 second, Color fourth, Function0 third, ComposableLambdaImpl fifth, int changed, int defaultFlags) {
        this.kind = 0;
        this.first = first;
        this.modifier = modifier;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
        this.fifth = fifth;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Kind 1; all six values are passed back in the order declared here.
     */
    public ComposableContent(Player first, Modifier modifier, Function1 second, Function2 third, Function2 fourth, Function1 fifth, int changed, int defaultFlags) {
        this.kind = 1;
        this.first = first;
        this.modifier = modifier;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Takes the kind from the caller. Case 2 puts a TopAppBarUiState in modifier, and cases 6 to
     * 10 and 13 put non-function values in first, which only this Object-typed signature accepts,
     * so those kinds are built here.
     */
    public ComposableContent(Object modifier, Object first, Object second, Object third, Object fourth, Function fifth, int changed, int defaultFlags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Kind 3; first and second hold the two Function0 callbacks, which the call places after the
     * CameraInputType and the Function1.
     */
    public ComposableContent(Modifier modifier, CameraInputType third, Function1 fourth, Function0 first, Function0 second, Function2 fifth, int changed, int defaultFlags) {
        this.kind = 3;
        this.modifier = modifier;
        this.third = third;
        this.fourth = fourth;
        this.first = first;
        this.second = second;
        this.fifth = fifth;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Kind 4: six strings, with modifier passed fourth by the call.
     */
    public ComposableContent(String first, String second, String third, Modifier modifier, String fourth, String fifth, int changed, int defaultFlags) {
        this.kind = 4;
        this.first = first;
        this.second = second;
        this.third = third;
        this.modifier = modifier;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Takes the kind from the caller; its Function0 in first and Function1 in fourth match what
     * cases 5 and 12 cast, with second, third and fifth left as Object.
     */
    public ComposableContent(Modifier modifier, Object second, Object third, Function0 first, Function1 fourth, Object fifth, int changed, int defaultFlags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.second = second;
        this.third = third;
        this.first = first;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Kind 11; slots are read back in this parameter order.
     */
    public ComposableContent(Modifier modifier, CreateTicketViewModel.CreateTicketFormUiState.Content third, Function0 first, Function0 second, Function1 fourth, Function1 fifth, int changed, int defaultFlags) {
        this.kind = 11;
        this.modifier = modifier;
        this.third = third;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Kind 14. No case matches 14, so invoke sends these values to the default branch and
     * subcomposeAsyncImage.
     */
    public ComposableContent(AsyncImageState first, String second, Modifier modifier, Function1 third, ContentScale fourth, ComposableLambdaImpl fifth, int changed, int defaultFlags) {
        this.kind = 14;
        this.first = first;
        this.second = second;
        this.modifier = modifier;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                // Ignores p2 and sets the lowest bit of changed before rebuilding the flags with
                // updateChangedFlags; for example a stored changed of 6 is passed on as
                // updateChangedFlags(7). The call's result is dropped and Unit returned.
                BrowseScreen.clickableContainer((Function0) this.first, (Modifier) this.modifier, (Function0) this.second, (Color) this.fourth, (Function0) this.third, (ComposableLambdaImpl) this.fifth, (Composer) p1, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                // Same flag handling as case 0, with the six kind-1 values in order.
                ComposableContentNames.playerSurfaceInternal((Player) this.first, (Modifier) this.modifier, (Function1) this.second, (Function2) this.third, (Function2) this.fourth, (Function1) this.fifth, (Composer) p1, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                // Cases 2 to 12 share one shape: the stored values, then changed and defaultFlags
                // as stored, then the Composer and p2 unboxed from Integer, and the target's own
                // return value goes back to the caller. A p2 that is not an Integer fails the cast
                // here.
                return ConversationTopAppBarKt.d((TopAppBarUiState) this.modifier, (Function0) this.first, (Function0) this.second, (Function0) this.third, (Function1) this.fourth, (Function1) this.fifth, this.changed, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
            }
            case 3: {
                // Reads the slots in the kind-3 constructor's parameter order: modifier, third,
                // fourth, first, second, fifth.
                return CameraInputButtonKt.e((Modifier) this.modifier, (CameraInputType) this.third, (Function1) this.fourth, (Function0) this.first, (Function0) this.second, (Function2) this.fifth, this.changed, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
            }
            case 4: {
                // Modifier goes in fourth position, after the three leading strings.
                return TicketStatusRowKt.b((String) this.first, (String) this.second, (String) this.third, (Modifier) this.modifier, (String) this.fourth, (String) this.fifth, this.changed, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
            }
            case 5: {
                // second is a String and third a List, with the Function0 from first placed after
                // them and SurveyUiColors read from fifth.
                return SurveyCtaButtonComponentKt.b((Modifier) this.modifier, (String) this.second, (List) this.third, (Function0) this.first, (Function1) this.fourth, (SurveyUiColors) this.fifth, this.changed, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
            }
            case 6: {
                // Cases 6 to 10 share a layout: question model in first, Answer in second, a
                // Function1 in third and a Function2 in fifth. Only fourth differs, SurveyUiColors
                // everywhere except kind 9, which reads a Function1.
                return MultipleChoiceQuestionKt.d((Modifier) this.modifier, (SurveyData.Step.Question.MultipleChoiceQuestionModel) this.first, (Answer) this.second, (Function1) this.third, (SurveyUiColors) this.fourth, (Function2) this.fifth, this.changed, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
            }
            case 7: {
                return SingleChoiceQuestionKt.g((Modifier) this.modifier, (SurveyData.Step.Question.SingleChoiceQuestionModel) this.first, (Answer) this.second, (Function1) this.third, (SurveyUiColors) this.fourth, (Function2) this.fifth, this.changed, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
            }
            case 8: {
                return DropDownQuestionKt.e((Modifier) this.modifier, (SurveyData.Step.Question.DropDownQuestionModel) this.first, (Answer) this.second, (Function1) this.third, (SurveyUiColors) this.fourth, (Function2) this.fifth, this.changed, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
            }
            case 9: {
                return UploadFileQuestionKt.a((Modifier) this.modifier, (SurveyData.Step.Question.UploadFileQuestionModel) this.first, (Answer) this.second, (Function1) this.third, (Function1) this.fourth, (Function2) this.fifth, this.changed, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
            }
            case 10: {
                return NumericRatingQuestionKt.e((Modifier) this.modifier, (SurveyData.Step.Question.NumericRatingQuestionModel) this.first, (Answer) this.second, (Function1) this.third, (SurveyUiColors) this.fourth, (Function2) this.fifth, this.changed, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
            }
            case 11: {
                // Same slot order as the kind-11 constructor.
                return CreateTicketContentScreenKt.c((Modifier) this.modifier, (CreateTicketViewModel.CreateTicketFormUiState.Content) this.third, (Function0) this.first, (Function0) this.second, (Function1) this.fourth, (Function1) this.fifth, this.changed, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
            }
            case 12: {
                // second and third hold non-function values while first and fourth are the
                // callbacks, the same slot layout as case 5.
                return PreviewRootScreenKt.d((Modifier) this.modifier, (IntercomPreviewArgs) this.second, (PreviewViewModel) this.third, (Function0) this.first, (Function1) this.fourth, (Function1) this.fifth, this.changed, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
            }
            // Kind 13 reads first as Shape and fifth as Function3, types the fixed-kind
            // constructors never store there, so it must come from the Object constructor.
            case 13: {
                // Calls the material3 Card with modifier, then first to fifth in order; like case
                // 0 it ignores p2, sets the lowest changed bit and returns Unit.
                CardKt.Card((Modifier) this.modifier, (Shape) this.first, (CardColors) this.second, (CardElevation) this.third, (BorderStroke) this.fourth, (Function3) this.fifth, (Composer) p1, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultFlags);
                return Unit.INSTANCE;
            }
            // Any kind outside 0 to 13 lands here and casts first to coil's AsyncImageState. Unlike the other
            // Unit-returning cases, defaultFlags also goes through updateChangedFlags.
            default: {
                // Reached by kind 14, whose dedicated constructor stored exactly these types.
                ComposableContentNames.subcomposeAsyncImage((AsyncImageState) this.first, (String) this.second, (Modifier) this.modifier, (Function1) this.third, (ContentScale) this.fourth, (ComposableLambdaImpl) this.fifth, (Composer) p1, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.defaultFlags));
                return Unit.INSTANCE;
            }
        }
    }
}
