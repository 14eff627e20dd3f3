package app.media2;

public final class DismissAction implements vi.a_2 {
    public final int kind;
    public final vi.c_2 onConfirm;
    public final RayChannel item;
    public final r2.b1_2 visible;

    public DismissAction(vi.c_2 onConfirm, RayChannel item, r2.b1_2 visible, int kind) {
        this.kind = kind;
        this.onConfirm = onConfirm;
        this.item = item;
        this.visible = visible;
    }

    @Override
    public final Object invoke() {
        // Kinds 1 and 2 clear visible before calling onConfirm. All other kinds call onConfirm
        // first. If onConfirm throws in those kinds, visible is never cleared. onConfirm therefore
        // sees a different value of visible depending on the kind.
        switch (this.kind) {
            case 0:
                this.onConfirm.invoke(item);
                visible.setValue(null);
                return hi.a0_2.a;
            case 1:
                visible.setValue(null);
                this.onConfirm.invoke(item);
                return hi.a0_2.a;
            case 2:
                visible.setValue(null);
                this.onConfirm.invoke(item);
                return hi.a0_2.a;
            case 3:
                this.onConfirm.invoke(item);
                visible.setValue(null);
                return hi.a0_2.a;
            case 4:
                this.onConfirm.invoke(item);
                visible.setValue(null);
                return hi.a0_2.a;
            default:
                this.onConfirm.invoke(item);
                visible.setValue(null);
                return hi.a0_2.a;
        }
    }
}
