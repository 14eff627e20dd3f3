/*
 * Replays one of four composable calls from stored arguments once a Composer and a changed mask
 * are supplied. Six untyped slots hold the arguments, and each kind fills and reads them in its
 * own order. The general constructor must therefore be given values whose types match the casts of
 * the kind it names. Kinds 1 and 2 have dedicated constructors that fix kind and place each
 * argument in the slot invoke reads it from. Any kind other than 0, 1 or 2 reaches the time-picker
 * toggle branch.
 */
package app.media2;

import io.intercom.android.sdk.tickets.create.model.CreateTicketViewModel;
import io.intercom.android.sdk.tickets.create.ui.CreateTicketContentScreenKt;
import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentWrapper implements Function2 {
    public final int kind;
    public final int changedFlags;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
    public final Object quinary;
    public final Object senary;

    /**
     * Takes kind from the caller and stores the slots in order. For kind 0 these are a title,
     * options, a value callback and three actions. For the default branch they are a modifier,
     * picker state, picker colors, a measure policy and two shapes.
     */
    public ScreenContentWrapper(Object primary, Object secondary, Object tertiary, Object quaternary, Object quinary, Object senary, int changedFlags, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.quinary = quinary;
        this.senary = senary;
        this.changedFlags = changedFlags;
    }

    /**
     * Places the callbacks out of order, with the second callback in secondary and the first in
     * tertiary, which matches the reads in branch 1.
     */
    public ScreenContentWrapper(CreateTicketViewModel.CreateTicketFormUiState uiState, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function1 firstCallback, Function1 secondCallback, int changedFlags) {
        this.kind = 1;
        this.primary = uiState;
        this.quaternary = firstAction;
        this.quinary = secondAction;
        this.senary = thirdAction;
        this.tertiary = firstCallback;
        this.secondary = secondCallback;
        this.changedFlags = changedFlags;
    }

    /**
     * Stores changedFlags as a plain value that branch 2 passes as the first argument of
     * scaffoldLayout rather than as a changed mask.
     */
    public ScreenContentWrapper(int changedFlags, Function2 firstSlot, ComposableLambdaImpl content, Function2 secondSlot, Function2 thirdSlot, WindowInsets slotValue, Function2 fourthSlot, int extraFlags) {
        this.kind = 2;
        this.changedFlags = changedFlags;
        this.primary = firstSlot;
        this.secondary = content;
        this.tertiary = secondSlot;
        this.quaternary = thirdSlot;
        this.quinary = slotValue;
        this.senary = fourthSlot;
    }

    @Override
    public final Object invoke(Object anObject, Object anInt) {
        switch(this.kind) {
            case 0: {
                String title = (String)this.primary;
                ChannelOptions options = (ChannelOptions)this.secondary;
                Function1 onValue = (Function1)this.tertiary;
                Function0 firstAction = (Function0)this.quaternary;
                Function0 secondAction = (Function0)this.quinary;
                Function0 thirdAction = (Function0)this.senary;
                Composer composer = (Composer)anObject;
                ((Integer) anInt).intValue();
                // Sets the lowest bit of the saved mask, as the other Unit-returning branches do;
                // the incoming changed value is only unboxed.
                ChannelRenderer.ChannelContent(title, options, onValue, firstAction, secondAction, thirdAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                CreateTicketViewModel.CreateTicketFormUiState title = (CreateTicketViewModel.CreateTicketFormUiState)this.primary;
                Function0 firstAction = (Function0)this.quaternary;
                Function0 secondAction = (Function0)this.quinary;
                Function0 thirdAction = (Function0)this.senary;
                Function1 firstCallback = (Function1)this.tertiary;
                Function1 secondCallback = (Function1)this.secondary;
                Composer composer = (Composer)anObject;
                int intValue = (Integer) anInt;
                // Passes the saved flags and the incoming changed value separately to
                // CreateTicketContentScreenKt.a and returns that call's result instead of Unit.
                return CreateTicketContentScreenKt.a(title, firstAction, secondAction, thirdAction, firstCallback, secondCallback, this.changedFlags, composer, intValue);
            }
            case 2: {
                Function2 firstSlot = (Function2)this.primary;
                ComposableLambdaImpl content = (ComposableLambdaImpl)this.secondary;
                Function2 secondSlot = (Function2)this.tertiary;
                Function2 thirdSlot = (Function2)this.quaternary;
                WindowInsets slotValue = (WindowInsets)this.quinary;
                Function2 fourthSlot = (Function2)this.senary;
                Composer composer = (Composer)anObject;
                ((Integer) anInt).getClass();
                // The changed word here comes from updateChangedFlags(1) alone, because
                // changedFlags travels as the first argument.
                int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                TimePickerCalls.scaffoldLayout(this.changedFlags, firstSlot, content, secondSlot, thirdSlot, slotValue, fourthSlot, composer, flags);
                return Unit.INSTANCE;
            }
            default: {
                Modifier modifier = (Modifier)this.primary;
                androidx.compose.material3.TimePickerState firstState = (androidx.compose.material3.TimePickerState)this.secondary;
                androidx.compose.material3.TimePickerColors secondState = (androidx.compose.material3.TimePickerColors)this.tertiary;
                MeasurePolicy layoutValue = (MeasurePolicy)this.quaternary;
                RoundedCornerShape firstExtra = (RoundedCornerShape)this.quinary;
                RoundedCornerShape secondExtra = (RoundedCornerShape)this.senary;
                Composer composer = (Composer)anObject;
                ((Integer) anInt).getClass();
                // In the default branch, the slots are cast as time-picker state, time-picker
                // colors, a measure policy and two shapes, and the mask is derived from the saved
                // flags with the lowest bit set.
                TimePickerCalls.periodToggle(modifier, firstState, secondState, layoutValue, firstExtra, secondExtra, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
