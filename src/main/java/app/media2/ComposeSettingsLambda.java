/*
 * Re-renders ImportCounts.renderLayout with nine captured values: three floats, three Function1
 * callbacks and three Function0 callbacks. They are forwarded in constructor order together with
 * the composer. The Integer argument to invoke is unboxed and otherwise ignored.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeSettingsLambda implements Function2 {
    public final float f$0;
    public final float f$1;
    public final Function0 f$10;
    public final float f$2;
    public final Function1 f$4;
    public final Function1 f$5;
    public final Function1 f$7;
    public final Function0 f$8;
    public final Function0 f$9;

    /**
     * The trailing int is not stored. invoke always passes the fixed constant 224257 to RecomposeScopeImplKt.updateChangedFlags,
     * whatever the caller supplied.
     */
    public ComposeSettingsLambda(float f, float f2, float f3, Function1 valueCallback, Function1 valueCallback2, Function1 valueCallback3, Function0 function0, Function0 function02, Function0 function03, int i) {
        this.f$0 = f;
        this.f$1 = f2;
        this.f$2 = f3;
        this.f$4 = valueCallback;
        this.f$5 = valueCallback2;
        this.f$7 = valueCallback3;
        this.f$8 = function0;
        this.f$9 = function02;
        this.f$10 = function03;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be the Composer and obj2 a non-null Integer, or these casts throw.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(224257);
        // The field names skip 3 and 6, but the call order f$0, f$1, f$2, f$4, f$5, f$7, f$8, f$9,
        // f$10 matches the constructor's parameters one to one.
        ImportCounts.renderLayout(this.f$0, this.f$1, this.f$2, this.f$4, this.f$5, this.f$7, this.f$8, this.f$9, this.f$10, composer, iUpdateChangedFlags);
        return Unit.INSTANCE;
    }
}
