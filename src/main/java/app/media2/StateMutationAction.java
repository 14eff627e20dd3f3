/*
 * Zero-argument callback that applies one fixed operation, chosen by action, to a single
 * MutableState: setting or flipping a value, replacing it, wrapping it in lazy-layout content, or
 * handing the holder to survey question helpers. Some cases return the state's value or a new
 * wrapper instead of Unit, so callers must know which action they built.
 */
package app.media2;

import io.intercom.android.sdk.survey.ui.questiontype.DatePickerQuestionKt;
import io.intercom.android.sdk.survey.ui.questiontype.dropdown.DropDownQuestionKt;

import java.util.List;
import java.util.Set;
import androidx.compose.foundation.lazy.LazyListIntervalContent;
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidableCompositionLocal;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateMutationAction implements Function0 {
    public final MutableState stateHolder;
    public final int action;

    public StateMutationAction(MutableState stateHolder, int action) {
        this.action = action;
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object invoke() {
        // The holder's value type depends on action: a Set for 0, a Boolean for 2 to 5, 10 and the
        // default, a SnackbarHostState for 12, a Function1 for 14, 15 and 17, a Function0 for 16
        // and a List for 18; case 1 writes a String.
        switch (this.action) {
            case 0: {
                MutableStateReader.touch();
                ProvidableCompositionLocal local = LocalsHolder.local;
                MutableState stateHolder = this.stateHolder;
                // toggles the empty entry, keeping at least one selection
                stateHolder.setValue(((Set) stateHolder.getValue()).contains("") && ((Set) stateHolder.getValue()).size() > 1 ? SetsKt.minus((Set) stateHolder.getValue(), "") : SetsKt.plus((Set) stateHolder.getValue(), ""));
                return Unit.INSTANCE;
            }
            case 1: {
                ProvidableCompositionLocal local = LocalsHolder.local;
                MutableState stateHolder2 = this.stateHolder;
                stateHolder2.setValue("");
                return Unit.INSTANCE;
            }
            case 2:
                this.stateHolder.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 3:
                this.stateHolder.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 4:
                this.stateHolder.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 5:
                this.stateHolder.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 6:
                // Cases 6 to 9 pass the holder on and return whatever those functions return.
                return DatePickerQuestionKt.i(this.stateHolder);
            case 7:
                return DatePickerQuestionKt.f(this.stateHolder);
            case 8:
                return DropDownQuestionKt.f(this.stateHolder);
            case 9:
                return DropDownQuestionKt.a(this.stateHolder);
            case 10:
                MutableState stateHolder3 = this.stateHolder;
                // A null value throws NullPointerException on unboxing.
                stateHolder3.setValue(Boolean.valueOf(!((Boolean) stateHolder3.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 11:
                this.stateHolder.setValue(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 12:
                // R8's o2.y2_2: a material3 state built with no arguments (read as SnackbarHostState).
                ((androidx.compose.material3.SnackbarHostState) this.stateHolder.getValue()).getClass();
                this.stateHolder.setValue(new androidx.compose.material3.SnackbarHostState());
                return Unit.INSTANCE;
            case 13:
                return (androidx.compose.ui.layout.LayoutCoordinates) this.stateHolder.getValue();
            case 14:
                return new LazyListIntervalContent((Function1) this.stateHolder.getValue());
            case 15:
                return new LazyGridIntervalContent((Function1) this.stateHolder.getValue());
            case 16:
                // The stored Function0 runs on every invoke, and its result is cast to
                // LazyLayoutItemProvider.
                return (androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider) ((Function0) this.stateHolder.getValue()).invoke();
            case 17:
                return new androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridIntervalContent((Function1) this.stateHolder.getValue());
            case 18:
                MutableState stateHolder4 = this.stateHolder;
                // Only this case checks the holder for null, returning null then instead of
                // throwing.
                return stateHolder4 != null ? (List) stateHolder4.getValue() : null;
            default:
                Boolean valueOf = (Boolean) this.stateHolder.getValue();
                // The unboxing makes a null value throw NullPointerException here instead of
                // returning null.
                valueOf.booleanValue();
                return valueOf;
        }
    }
}
