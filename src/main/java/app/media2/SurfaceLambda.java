package app.media2;

public final class SurfaceLambda implements vi.e_2 {
    public final vi.a_2 content;
    public final int mode;

    public SurfaceLambda(vi.a_2 content, int mode) {
        this.content = content;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Mode only chooses the icon: 0 uses keyUpIcon, 1 uses keyIcon and any other value uses
        // defaultIcon. All other arguments are the same.
        switch (this.mode) {
            case 0: {
                r2.n_2 composer = (r2.n_2) obj;
                // The V path is taken only when the two low flag bits equal 2 and E() also returns
                // true. Otherwise the content is drawn.
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer).E()) {
                    ((r2.r_2) composer).V();
                } else {
                    z2.c_2 keyUpIcon = EmptyContentHolder.keyUpIcon;
                    o2.y5_2.q(this.content, null, false, null, null, null, keyUpIcon, composer, 805306368, 510);
                }
                return hi.a0_2.a;
            }
            case 1: {
                r2.n_2 composer = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer).E()) {
                    ((r2.r_2) composer).V();
                } else {
                    z2.c_2 keyIcon = EmptyContentHolder.keyIcon;
                    o2.y5_2.q(this.content, null, false, null, null, null, keyIcon, composer, 805306368, 510);
                }
                return hi.a0_2.a;
            }
            default: {
                r2.n_2 composer = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer).E()) {
                    ((r2.r_2) composer).V();
                } else {
                    z2.c_2 defaultIcon = EmptyContentHolder.defaultIcon;
                    o2.y5_2.q(this.content, null, false, null, null, null, defaultIcon, composer, 805306368, 510);
                }
                return hi.a0_2.a;
            }
        }
    }
}
