/*
 * Captures the arguments of one of six composable calls and replays it as a Compose restart
 * lambda, with variant picking the callee. Each constructor fixes the variant and decides which of
 * first and second holds each value. invoke casts them back by variant, so the stored types must
 * match the branch. Branches 0, 1, 3 and 4 ignore the incoming int and pass changed with bit 0 set
 * through updateChangedFlags.
 */
package app.media2;

import io.intercom.android.sdk.m5.home.ui.components.LegacyMessengerAppCardKt;
import io.intercom.android.sdk.ui.component.IntercomCardStyle;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenRenderer2 implements Function2 {
    /**
     * Values 0 to 4 pick a named branch; any other value, including a negative one, falls to
     * default and casts first to Modifier.
     */
    public final int variant;
    /**
     * Holds a Function0 for variants 0, 1 and 3, a String for 2, a ResolvedTextDirection for 4 and
     * a Modifier for default.
     */
    public final Object first;
    /**
     * Holds a Function0 for variant 0, a String for 1, a card style for 2, a Modifier for 3, a
     * TextFieldSelectionManager for 4 and a time picker state for default.
     */
    public final Object second;
    public final boolean flag;
    /**
     * In variant 2 this value is passed as a plain argument before composer, while the incoming
     * int becomes the mask.
     */
    public final int changed;

    /**
     * Variant 5 reaches default, where changed goes to material3's ClockText as its value and
     * RecomposeScopeImplKt.updateChangedFlags gets the constant 1.
     */
    public ScreenRenderer2(Modifier modifier, androidx.compose.material3.AnalogTimePickerState sliderColors, int n, boolean bl, int n2) {
        this.variant = 5;
        this.first = modifier;
        this.second = sliderColors;
        this.changed = n;
        this.flag = bl;
    }

    /**
     * Stores function0 in first and modifier in second, the reverse of the parameter order, to
     * match the casts in case 3.
     */
    public ScreenRenderer2(Modifier modifier, Function0 function0, boolean bl, int n) {
        this.variant = 3;
        this.second = modifier;
        this.first = function0;
        this.flag = bl;
        this.changed = n;
    }

    public ScreenRenderer2(String string, IntercomCardStyle.Style style, boolean bl, int n) {
        this.variant = 2;
        this.first = string;
        this.second = style;
        this.flag = bl;
        this.changed = n;
    }

    /**
     * As in the variant 3 constructor, the function goes to first and the string to second.
     */
    public ScreenRenderer2(String string, boolean bl, Function0 function0, int n) {
        this.variant = 1;
        this.second = string;
        this.flag = bl;
        this.first = function0;
        this.changed = n;
    }

    /**
     * Serves variants 0 and 4 and takes the variant explicitly. flag comes first here, unlike in
     * the other constructors, and nothing checks that the variant fits the argument types.
     */
    public ScreenRenderer2(boolean bl, Object object, Object object2, int n, int variant) {
        this.variant = variant;
        this.flag = bl;
        this.first = object;
        this.second = object2;
        this.changed = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.variant) {
            case 0: {
                Function0 action = (Function0)this.first;
                Function0 action2 = (Function0)this.second;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                // Bit 0 of the stored mask is set before RecomposeScopeImplKt.updateChangedFlags; for example, 6 becomes 7.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // ThemedPanel gets flag first, then first and second as its two actions.
                IconRenderer.ThemedPanel(this.flag, action, action2, composer, changed);
                return Unit.INSTANCE;
            }
            case 1: {
                String text = (String)this.second;
                Function0 action = (Function0)this.first;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // The String stored in second comes first, then flag, then the action from first.
                ImportCounts.ToggleRow(text, this.flag, action, composer, changed);
                return Unit.INSTANCE;
            }
            case 2: {
                String text = (String)this.first;
                IntercomCardStyle.Style style = (IntercomCardStyle.Style)this.second;
                Composer composer = (Composer)object;
                // Only variant 2 forwards the incoming int unchanged and returns the callee's
                // result instead of Unit.INSTANCE.
                int changed = (Integer)object2;
                return LegacyMessengerAppCardKt.a(text, style, this.flag, this.changed, composer, changed);
            }
            case 3: {
                Modifier modifier = (Modifier)this.second;
                Function0 action = (Function0)this.first;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                // foundation's selection handle icon (the R8 order: flags, modifier, composer, then the rest).
                androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt.SelectionHandleIcon(modifier, action, this.flag, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            }
            case 4: {
                androidx.compose.ui.text.style.ResolvedTextDirection value = (androidx.compose.ui.text.style.ResolvedTextDirection)this.first;
                androidx.compose.foundation.text.selection.TextFieldSelectionManager model = (androidx.compose.foundation.text.selection.TextFieldSelectionManager)this.second;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Handles changed the same way as case 0; flag leads, followed by the direction
                // and the manager.
                androidx.compose.foundation.text.selection.TextFieldSelectionManagerKt.TextFieldSelectionHandle(this.flag, value, model, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                Modifier modifier = (Modifier)this.first;
                androidx.compose.material3.AnalogTimePickerState sliderColors = (androidx.compose.material3.AnalogTimePickerState)this.second;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                // material3's time picker ClockText (private: TimePickerCalls); changed here is its value.
                TimePickerCalls.clockText(modifier, sliderColors, this.changed, this.flag, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
