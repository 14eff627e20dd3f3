/*
 * Deferred handler built from one boolean, one payload and one handler; the variant decides how
 * the two untyped values are cast and used. Variants 0 and 1 act only when the flag is false.
 * Variants 2 and 3 forward all three values to StudioSubtitleUi.toggleOption and
 * MultipleChoiceQuestionKt.b. The rest store a new SnackbarHostState and report the negated flag.
 */
package app.media2;

import io.intercom.android.sdk.survey.ui.models.Answer;
import io.intercom.android.sdk.survey.ui.questiontype.choice.MultipleChoiceQuestionKt;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Function0 over a flag and two captured values; the variant picks what runs.
public final class FlaggedAction implements Function0 {

    public final boolean enabled;
    /**
     * payload and handler are untyped so that one class serves every variant; the cast in invoke
     * must match what the caller stored, or ClassCastException is thrown.
     */
    public final Object payload;
    public final Object handler;
    public final int variant;

    /**
     * Argument order here is handler before payload, the reverse of the order the other two
     * constructors take.
     */
    public FlaggedAction(boolean enabled, Object handler, Object payload, int variant) {
        this.enabled = enabled;
        this.handler = handler;
        this.payload = payload;
        this.variant = variant;
    }

    /**
     * Fixes variant 4, which invoke treats as the default branch: the state receives a new
     * SnackbarHostState and onDelete gets !enabled.
     */
    public FlaggedAction(MutableState state, Function1 onDelete, boolean enabled) {
        this.variant = 4;
        this.payload = state;
        this.handler = onDelete;
        this.enabled = enabled;
    }

    public FlaggedAction(boolean enabled, Answer answer, Function1 onAnswer) {
        this.variant = 3;
        this.enabled = enabled;
        this.payload = answer;
        this.handler = onAnswer;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0: {
                Function1 onDelete = (Function1) handler;
                MediaItem item = (MediaItem) payload;
                if (!enabled) {
                    onDelete.invoke(item);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Function0 onPinSuccess = (Function0) handler;
                MutableState pinConfigured = (MutableState) payload;
                if (!enabled) {
                    pinConfigured.setValue(true);
                    onPinSuccess.invoke();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                RayLanguage option = (RayLanguage) handler;
                MutableState state = (MutableState) payload;
                StudioSubtitleUi.toggleOption(enabled, option, state);
                return Unit.INSTANCE;
            }
            case 3: {
                Answer answer = (Answer) payload;
                Function1 onAnswer = (Function1) handler;
                return MultipleChoiceQuestionKt.b(enabled, answer, onAnswer);
            }
            default: {
                MutableState dialog = (MutableState) payload;
                Function1 onConfirm = (Function1) handler;
                dialog.setValue(new androidx.compose.material3.SnackbarHostState());
                onConfirm.invoke(Boolean.valueOf(!enabled));
                return Unit.INSTANCE;
            }
        }
    }
}
