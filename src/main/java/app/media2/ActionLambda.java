/*
 * Backs two Compose callbacks with one object. As a Function1 it filters key events for the menu
 * key and runs the stored action f$3. As a Function2 it re-renders BrowseScreen.ActionChip from
 * the captured label, two flags, action and two int masks. Which invoke runs depends only on the
 * interface the caller uses, and neither overload reads kind.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ActionLambda implements Function1, Function2 {
    public final int kind;
    public final String f$0;
    public final boolean f$1;
    public final boolean f$2;
    public final Function0 f$3;
    public final int f$4;
    public final int f$5;

    /**
     * Sets kind 0 and keeps every argument, so the Function2 path can replay ActionChip with the
     * same values.
     */
    public ActionLambda(String str, boolean z, boolean z2, Function0 function0, int i, int i2) {
        this.kind = 0;
        this.f$0 = str;
        this.f$1 = z;
        this.f$2 = z2;
        this.f$3 = function0;
        this.f$4 = i;
        this.f$5 = i2;
    }

    /**
     * Kind 4: the television home's key handler on Modes: the menu key opens the menu of
     * experiences (f$3), as the chip's press does.
     */
    public ActionLambda(Function0 function0, int kind) {
        this.kind = kind;
        this.f$0 = null;
        this.f$1 = false;
        this.f$2 = false;
        this.f$3 = function0;
        this.f$4 = 0;
        this.f$5 = 0;
    }

    @Override
    public final Object invoke(Object obj) {
        android.view.KeyEvent event = ((androidx.compose.ui.input.key.KeyEvent) obj).getNativeKeyEvent();
        if (event.getKeyCode() != android.view.KeyEvent.KEYCODE_MENU) {
            return Boolean.FALSE;
        }
        // Both key-down and key-up of the menu key return TRUE, so neither reaches other handlers.
        // f$3 runs only on the up event, so one press fires it once.
        if (event.getAction() == android.view.KeyEvent.ACTION_UP) {
            this.f$3.invoke();
        }
        return Boolean.TRUE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Sets the low bit of f$4 before the flags conversion, while f$5 goes through unchanged.
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$4 | 1);
        BrowseScreen.ActionChip(this.f$0, this.f$1, this.f$2, this.f$3, composer, iUpdateChangedFlags, this.f$5);
        return Unit.INSTANCE;
    }
}
