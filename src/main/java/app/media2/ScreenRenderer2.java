package app.media2;

import io.intercom.android.sdk.m5.home.ui.components.LegacyMessengerAppCardKt;
import io.intercom.android.sdk.ui.component.IntercomCardStyle;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * One callable for six call shapes. variant picks the target call and how first and second are
 * cast, so each constructor must place its arguments to match its case.
 */
public final class ScreenRenderer2 implements Function2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final boolean flag;
    public final int changed;

    /**
     * Variant 5 reaches default, where changed goes to o2.v8_2.d as a plain argument and RecomposeScopeImplKt.updateChangedFlags
     * gets the constant 1.
     */
    public ScreenRenderer2(Modifier modifier, o2.n_2 sliderColors, int n, boolean bl, int n2) {
        this.variant = 5;
        this.first = modifier;
        this.second = sliderColors;
        this.changed = n;
        this.flag = bl;
    }

    /**
     * The modifier goes in second and the function in first; case 3 casts them that way round.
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
     * The string goes in second and the function in first, matching the casts in case 1.
     */
    public ScreenRenderer2(String string, boolean bl, Function0 function0, int n) {
        this.variant = 1;
        this.second = string;
        this.flag = bl;
        this.first = function0;
        this.changed = n;
    }

    /**
     * Variants 0 and 4 come through here. Any value outside 0 to 4 falls into default and casts to
     * the variant-5 types, so a mismatch throws ClassCastException.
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
                IconRenderer.ThemedPanel(this.flag, action, action2, composer, changed);
                return Unit.INSTANCE;
            }
            case 1: {
                String text = (String)this.second;
                Function0 action = (Function0)this.first;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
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
                j2.x0_2.f(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), modifier, composer, action, this.flag);
                return Unit.INSTANCE;
            }
            case 4: {
                y4.j value = (y4.j)this.first;
                j2.o1_2 model = (j2.o1_2)this.second;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                j2.x0_2.h(this.flag, value, model, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                Modifier modifier = (Modifier)this.first;
                o2.n_2 sliderColors = (o2.n_2)this.second;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                o2.v8_2.d(modifier, sliderColors, this.changed, this.flag, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
