package app.media2;

import io.intercom.android.sdk.survey.ui.questiontype.choice.SingleChoiceQuestionKt;

import java.util.Set;

public final class ValueDispatchAction implements vi.a_2 {
	public final vi.c_2 callback;
	public final r2.b1_2 state;
	public final int kind;

	public ValueDispatchAction(int kind, r2.b1_2 state, vi.c_2 callback) {
		this.kind = kind;
		this.callback = callback;
		this.state = state;
	}

	@Override
	public final Object invoke() {
		int mode = this.kind;
		hi.a0_2 unit = hi.a0_2.a;
		r2.b1_2 holder = this.state;
		vi.c_2 action = this.callback;
		switch (mode) {
			case 0: {
				// Each kind casts the holder value to a fixed type; a value of another type throws
				// ClassCastException.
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
				r2.s2_2 defaultLambda = StudioSubtitleUi.DefaultLambda;
				action.invoke((String) holder.getValue());
				return unit;
			}
			case 4: {
				r2.s2_2 defaultLambda = StudioSubtitleUi.DefaultLambda;
				// Kind 4 passes ii.m_2.g0 of the set, not the set itself.
				action.invoke(ii.m_2.g0((Iterable) (Set) holder.getValue()));
				return unit;
			}
			case 5: {
				r2.s2_2 defaultLambda = StudioSubtitleUi.DefaultLambda;
				action.invoke((StudioTvPlan) holder.getValue());
				return unit;
			}
			case 6: {
				r2.s2_2 defaultLambda = StudioSubtitleUi.DefaultLambda;
				// Kind 6 passes the string through dj.p_2.l0 and toString before dispatch.
				action.invoke(dj.p_2.l0((String) holder.getValue()).toString());
				return unit;
			}
		}
		// Kinds above 6 hand the same holder and callback to SingleChoiceQuestionKt.d and return
		// its result.
		return SingleChoiceQuestionKt.d(holder, action);
	}
}
