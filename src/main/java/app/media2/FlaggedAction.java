package app.media2;

import io.intercom.android.sdk.survey.ui.models.Answer;
import io.intercom.android.sdk.survey.ui.questiontype.choice.MultipleChoiceQuestionKt;

// Function0 over a flag and two captured values; the variant picks what runs.
public final class FlaggedAction implements vi.Function0 {

    public final boolean enabled;
    public final Object payload;
    public final Object handler;
    public final int variant;

    /**
     * The variant decides how handler and payload are cast in invoke, so their types must match
     * it.
     */
    public FlaggedAction(boolean enabled, Object handler, Object payload, int variant) {
        this.enabled = enabled;
        this.handler = handler;
        this.payload = payload;
        this.variant = variant;
    }

    /**
     * Variant 4: invoke replaces the dialog state, then passes the negated flag to the Function1.
     */
    public FlaggedAction(r2.MutableState state, vi.Function1 onDelete, boolean enabled) {
        this.variant = 4;
        this.payload = state;
        this.handler = onDelete;
        this.enabled = enabled;
    }

    public FlaggedAction(boolean enabled, Answer answer, vi.Function1 onAnswer) {
        this.variant = 3;
        this.enabled = enabled;
        this.payload = answer;
        this.handler = onAnswer;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0: {
                vi.Function1 onDelete = (vi.Function1) handler;
                MediaItem item = (MediaItem) payload;
                // The delete runs only when the flag is false.
                if (!enabled) {
                    onDelete.invoke(item);
                }
                return hi.Unit.INSTANCE;
            }
            case 1: {
                vi.Function0 onPinSuccess = (vi.Function0) handler;
                r2.MutableState pinConfigured = (r2.MutableState) payload;
                if (!enabled) {
                    // The state is set before the callback runs, so the callback already sees it
                    // as true.
                    pinConfigured.setValue(true);
                    onPinSuccess.invoke();
                }
                return hi.Unit.INSTANCE;
            }
            case 2: {
                SubtitleOption option = (SubtitleOption) handler;
                r2.MutableState state = (r2.MutableState) payload;
                StudioSubtitleUi.toggleOption(enabled, option, state);
                return hi.Unit.INSTANCE;
            }
            case 3: {
                Answer answer = (Answer) payload;
                vi.Function1 onAnswer = (vi.Function1) handler;
                return MultipleChoiceQuestionKt.b(enabled, answer, onAnswer);
            }
            default: {
                r2.MutableState dialog = (r2.MutableState) payload;
                vi.Function1 onConfirm = (vi.Function1) handler;
                dialog.setValue(new o2.y2_2());
                // The dialog state is replaced first, then the callback gets the inverted flag:
                // enabled true sends false.
                onConfirm.invoke(Boolean.valueOf(!enabled));
                return hi.Unit.INSTANCE;
            }
        }
    }
}
