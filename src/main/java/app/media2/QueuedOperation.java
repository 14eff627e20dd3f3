/*
 * Each constructor stores its arguments into the same nine fields. invoke reads them back by
 * variant and forwards them, with the Composer from obj, to one composable call. The flags passed
 * are fixed per branch: 1 for variants 0 and 2, and 12610561 for variant 1.
 */
package app.media2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

import androidx.compose.material3.internal.CalendarModel;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.material3.DatePickerFormatter;
import androidx.compose.material3.DateInputKt;
import androidx.compose.material3.SelectableDates;
import androidx.compose.material3.DatePickerColors;
import kotlin.ranges.IntRange;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

/**
 * One redraw callback serving three composables; each constructor fixes the variant. Variant 0
 * draws ChoiceList, 1 draws ActivationCard and 2 draws material3's DateInputContent. invoke casts the shared
 * fields back to that constructor's types.
 */
public final class QueuedOperation implements Function2 {
    public final int variant;
    /**
     * Declared Serializable so it can hold the ArrayList, String or Long that the three
     * constructors supply.
     */
    public final Serializable payload;
    public final Function1 callback;
    /**
     * The meaning of source, options and second to fifth changes with the variant. The casts in
     * each branch of invoke give that variant's types.
     */
    public final Object source;
    public final Object options;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Variant 2. payload, callback, the calendar model, the IntRange, formatter, selectable dates,
     * colors and focus requester map one-to-one onto DateInputContent's arguments in that order.
     */
    public QueuedOperation(Long payload, Function1 callback, CalendarModel source, IntRange options,
            DatePickerFormatter second, SelectableDates third, DatePickerColors fourth, FocusRequester fifth, int changed) {
        this.variant = 2;
        this.payload = payload;
        this.callback = callback;
        this.source = source;
        this.options = options;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                {
                    ArrayList arrayList = (ArrayList) this.payload;
                    String str = (String) this.source;
                    // Variant 0 reads the list from payload, the text from source and the set from
                    // options.
                    Set set = (Set) this.options;
                    Function1 secondCallback = (Function1) this.second;
                    Function0 firstAction = (Function0) this.third;
                    Function0 secondAction = (Function0) this.fourth;
                    Function0 thirdAction = (Function0) this.fifth;
                    Composer composer = (Composer) obj;
                    int iI = RecomposeScopeImplKt.updateChangedFlags(1);
                    // callback goes fourth, after the set and before the second callback.
                    ImportCounts.ChoiceList(arrayList, str, set, this.callback, secondCallback, firstAction,
                            secondAction, thirdAction, composer, iI);
                    break;
                }
            case 1:
                {
                    String str = (String) this.source;
                    String str2 = (String) this.payload;
                    RayActivationSession session = (RayActivationSession) this.options;
                    Function1 secondCallback = (Function1) this.second;
                    Function0 firstAction = (Function0) this.third;
                    Function0 secondAction = (Function0) this.fourth;
                    Function0 thirdAction = (Function0) this.fifth;
                    Composer composer = (Composer) obj;
                    // Variant 1 uses a different fixed flag value from the other two branches.
                    int iI = RecomposeScopeImplKt.updateChangedFlags(12610561);
                    ImportCounts.ActivationCard(str, str2, session, this.callback, secondCallback, firstAction,
                            secondAction, thirdAction, composer, iI);
                    break;
                }
            default:
                {
                    Long l = (Long) this.payload;
                    CalendarModel calendarModel = (CalendarModel) this.source;
                    IntRange span = (IntRange) this.options;
                    DatePickerFormatter formatter = (DatePickerFormatter) this.second;
                    SelectableDates limits = (SelectableDates) this.third;
                    DatePickerColors colors = (DatePickerColors) this.fourth;
                    FocusRequester focusTarget = (FocusRequester) this.fifth;
                    Composer composer = (Composer) obj;
                    int iI = RecomposeScopeImplKt.updateChangedFlags(1);
                    // callback comes second here, right after the Long, unlike in the other two
                    // calls.
                    DateInputKt.DateInputContent(l, this.callback, calendarModel, span, formatter, limits, colors,
                            focusTarget, composer, iI);
                    break;
                }
        }
        return Unit.INSTANCE;
    }

    /**
     * Variant 1: source, payload and options arrive in the same order ActivationCard takes them,
     * so invoke forwards them without reordering.
     */
    public QueuedOperation(String source, String payload, RayActivationSession options, Function1 callback,
            Function1 second, Function0 third, Function0 fourth, Function0 fifth, int changed) {
        this.variant = 1;
        this.source = source;
        this.payload = payload;
        this.options = options;
        this.callback = callback;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Variant 0: the list goes into payload and the text into source, the reverse of how variant 1
     * fills those two fields.
     */
    public QueuedOperation(ArrayList payload, String source, Set options, Function1 callback,
            Function1 second, Function0 third, Function0 fourth, Function0 fifth, int changed) {
        this.variant = 0;
        this.payload = payload;
        this.source = source;
        this.options = options;
        this.callback = callback;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
