/*
 * Reads the current value of one MutableState and passes it, cast or reshaped by kind, to a
 * callback, returning Unit. Kinds 0 to 6 differ only in that cast and reshaping; any other kind
 * hands the state and callback to SingleChoiceQuestionKt.d and returns its result.
 */
package app.media2;

import kotlin.collections.CollectionsKt;
import io.intercom.android.sdk.survey.ui.questiontype.choice.SingleChoiceQuestionKt;

import java.util.Set;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidableCompositionLocal;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class ValueDispatchAction implements Function0 {
	public final Function1 callback;
	public final MutableState state;
	public final int kind;

	public ValueDispatchAction(int kind, MutableState state, Function1 callback) {
		this.kind = kind;
		this.callback = callback;
		this.state = state;
	}

	@Override
	public final Object invoke() {
		int mode = this.kind;
		Unit unit = Unit.INSTANCE;
		MutableState holder = this.state;
		Function1 action = this.callback;
		switch (mode) {
			case 0: {
				// Kinds 0 and 1 both pass the value as CinemaTvFilters; kinds 2 and 5 both pass a
				// StudioTvPlan.
				action.invoke((CinemaTvFilters) holder.getValue());
				return unit;
			}
			case 1: {
				action.invoke((CinemaTvFilters) holder.getValue());
				return unit;
			}
			case 2: {
				action.invoke((StudioTvPlan) holder.getValue());
				return unit;
			}
			case 3: {
				ProvidableCompositionLocal defaultLambda = StudioSubtitleUi.DefaultLambda;
				action.invoke((String) holder.getValue());
				return unit;
			}
			case 4: {
				ProvidableCompositionLocal defaultLambda = StudioSubtitleUi.DefaultLambda;
				// The Set is copied into a List before the call, so the callback receives a List
				// rather than the Set itself.
				action.invoke(CollectionsKt.toList((Iterable) (Set) holder.getValue()));
				return unit;
			}
			case 5: {
				ProvidableCompositionLocal defaultLambda = StudioSubtitleUi.DefaultLambda;
				action.invoke((StudioTvPlan) holder.getValue());
				return unit;
			}
			case 6: {
				ProvidableCompositionLocal defaultLambda = StudioSubtitleUi.DefaultLambda;
				// Surrounding whitespace is removed first, so "  abc " is passed as "abc".
				action.invoke(StringsKt.trim((String) holder.getValue()).toString());
				return unit;
			}
		}
		return SingleChoiceQuestionKt.d(holder, action);
	}
}
