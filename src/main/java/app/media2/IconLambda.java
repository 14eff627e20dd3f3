package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import io.intercom.android.sdk.m5.components.avatar.AvatarIconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * One class serves two call sites; the constructor used fixes mode, and mode decides how payload
 * is cast.
 */
public final class IconLambda implements Function2 {
    public final int mode;
    public final Modifier modifier;
    public final String text;
    public final long firstValue;
    public final long secondValue;
    public final Object payload;
    public final int changed;
    public final int defaults;

    /**
     * Mode 0: payload holds a Function0, and text comes before firstValue and modifier.
     */
    public IconLambda(String str, long j, Modifier modifier, long j10, Function0 function0, int i, int i10) {
        this.mode = 0;
        this.text = str;
        this.firstValue = j;
        this.modifier = modifier;
        this.secondValue = j10;
        this.payload = function0;
        this.changed = i;
        this.defaults = i10;
    }

    @Override
    public final Object invoke(Object obj, Object num) {
        switch (this.mode) {
            case 0: {
                // This cast holds only because mode 0 is set by the constructor that stores a
                // Function0.
                Function0 action = (Function0) this.payload;
                Composer composer = (Composer) obj;
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AppUtils.ShowLoadingOverlay(this.text, this.firstValue, this.modifier, this.secondValue, action, composer, flags, this.defaults);
                return Unit.INSTANCE;
            }
            default: {
                String value = (String) this.payload;
                Composer composer = (Composer) obj;
                // The second argument must be a non-null Integer here, or unboxing throws.
                int intValue = (Integer) num;
                return AvatarIconKt.c(this.modifier, this.text, this.firstValue, this.secondValue, value, this.changed, this.defaults, composer, intValue);
            }
        }
    }

    /**
     * Mode 1: payload holds a String, and modifier comes first.
     */
    public IconLambda(Modifier modifier, String str, long j, long j10, String str2, int i, int i10) {
        this.mode = 1;
        this.modifier = modifier;
        this.text = str;
        this.firstValue = j;
        this.secondValue = j10;
        this.payload = str2;
        this.changed = i;
        this.defaults = i10;
    }
}
