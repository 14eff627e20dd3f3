/*
 * Adapts two zero-argument callbacks to a one-argument function, and the mode fixed at
 * construction chooses how the argument is used. Mode 0 uses the argument to select a callback.
 * Mode 1 passes both callbacks and the Boolean to AudioPermissionHandlerKt.b and returns what that
 * call returns. Every other mode runs the first callback and then may close the
 * TextContextMenuSession it was passed. The argument's runtime type must match the mode, or the
 * cast throws ClassCastException.
 */
package app.media2;

import io.intercom.android.sdk.m5.conversation.utils.audio.AudioPermissionHandlerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * One callback whose behaviour is picked by mode. Mode 0 routes an Integer to one of two actions,
 * mode 1 delegates a Boolean, and other modes may close a chrome update (compose foundation's text
 * context menu item click, merged here: its session closes after the action).
 */
public final class ActionDispatcher6 implements Function1 {
    public final int mode;

    public final Function0 firstAction;

    public final Function0 secondAction;

    public ActionDispatcher6(Function0 firstAction, Function0 secondAction, int mode) {
        this.mode = mode;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.mode) {
            case 0:
                // A null argument fails on unboxing. Values other than 1 and 2 run neither action,
                // and the call still returns Unit.
                switch ((Integer) value) {
                    case 1:
                        this.firstAction.invoke();
                        break;
                    case 2:
                        this.secondAction.invoke();
                        break;
                    default:
                }
                return Unit.INSTANCE;
            case 1:
                return AudioPermissionHandlerKt.b(this.firstAction, this.secondAction, ((Boolean) value).booleanValue());
            case 2:
                androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession chromeUpdate;
                chromeUpdate = (androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession) value;
                // The first action always runs before the close decision, so it sees the session
                // still open.
                this.firstAction.invoke();
                boolean canClose;
                // A null second action means the session always closes. Otherwise the second
                // action must return a Boolean. For example, a second action that returns false
                // leaves the menu session open after the click.
                if (this.secondAction != null) {
                    Object result = this.secondAction.invoke();
                    Boolean cast = (Boolean) result;
                    canClose = cast.booleanValue();
                } else {
                    canClose = true;
                }
                if (canClose) {
                    chromeUpdate.close();
                }
                return Unit.INSTANCE;
            default:
                // This branch repeats mode 2 step for step. Any mode other than 0, 1 and 2,
                // including a negative one, ends up here.
                chromeUpdate = (androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession) value;
                this.firstAction.invoke();
                boolean canClose2;
                if (this.secondAction != null) {
                    Object result2 = this.secondAction.invoke();
                    Boolean cast2 = (Boolean) result2;
                    canClose2 = cast2.booleanValue();
                } else {
                    canClose2 = true;
                }
                if (canClose2) {
                    chromeUpdate.close();
                }
                return Unit.INSTANCE;
        }
    }
}
