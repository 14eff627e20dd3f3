/*
 * A no-argument callback that passes the stored RayChannel to onConfirm and sets the visible state
 * to null.
 */
package app.media2;

public final class DismissAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function1 onConfirm;
    public final RayChannel item;
    public final androidx.compose.runtime.MutableState visible;

    /**
     * The caller chooses kind; any value outside 0 to 4 takes the default branch.
     */
    public DismissAction(kotlin.jvm.functions.Function1 onConfirm, RayChannel item, androidx.compose.runtime.MutableState visible, int kind) {
        this.kind = kind;
        this.onConfirm = onConfirm;
        this.item = item;
        this.visible = visible;
    }

    @Override
    public final Object invoke() {
        // Kinds 1 and 2 clear visible before calling onConfirm, and every other kind calls
        // onConfirm first. If onConfirm throws in those other kinds, visible keeps its value,
        // while in kinds 1 and 2 it is already null.
        switch (this.kind) {
            case 0:
                this.onConfirm.invoke(item);
                visible.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 1:
                visible.setValue(null);
                this.onConfirm.invoke(item);
                return kotlin.Unit.INSTANCE;
            case 2:
                visible.setValue(null);
                this.onConfirm.invoke(item);
                return kotlin.Unit.INSTANCE;
            case 3:
                this.onConfirm.invoke(item);
                visible.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 4:
                this.onConfirm.invoke(item);
                visible.setValue(null);
                return kotlin.Unit.INSTANCE;
            default:
                this.onConfirm.invoke(item);
                visible.setValue(null);
                return kotlin.Unit.INSTANCE;
        }
    }
}
