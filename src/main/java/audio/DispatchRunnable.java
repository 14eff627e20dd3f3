package audio;

/**
 * kind picks which event code run() sends through the owner's collector.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final ta.e_2 owner;

    /**
     * size, duration and elapsed are not stored; this form always has kind 1.
     */
    public DispatchRunnable(ta.e_2 owner, int size, long duration, long elapsed) {
        this.kind = 1;
        this.owner = owner;
    }

    /**
     * argument is not stored; only owner and kind are kept.
     */
    public DispatchRunnable(ta.e_2 owner, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * name, timestamp and duration are not stored; this form always has kind 3.
     */
    public DispatchRunnable(ta.e_2 owner, String name, long timestamp, long duration) {
        this.kind = 3;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The collector is looked up from owner.W at run time, not when the runnable is built.
        switch (this.kind) {
            case 0: {
                b7.b0_2 component = (b7.b0_2) this.owner.W;
                String str = x6.d0_2.a;
                c7.g_2 collector = component.U.s;
                collector.N(collector.M(), 1029, new a4.e0_2(23));
                break;
            }
            case 1: {
                b7.b0_2 component = (b7.b0_2) this.owner.W;
                String str = x6.d0_2.a;
                c7.g_2 collector = component.U.s;
                collector.N(collector.M(), 1011, new c7.d_2(17));
                break;
            }
            case 2: {
                b7.b0_2 component = (b7.b0_2) this.owner.W;
                String str = x6.d0_2.a;
                c7.g_2 collector = component.U.s;
                collector.N(collector.M(), 1032, new c7.d_2(18));
                break;
            }
            case 3: {
                b7.b0_2 component = (b7.b0_2) this.owner.W;
                String str = x6.d0_2.a;
                c7.g_2 collector = component.U.s;
                collector.N(collector.M(), 1008, new a4.e0_2(11));
                break;
            }
            case 4: {
                b7.b0_2 component = (b7.b0_2) this.owner.W;
                String str = x6.d0_2.a;
                c7.g_2 collector = component.U.s;
                collector.N(collector.M(), 1012, new c7.d_2(19));
                break;
            }
            case 5: {
                b7.b0_2 component = (b7.b0_2) this.owner.W;
                String str = x6.d0_2.a;
                c7.g_2 collector = component.U.s;
                collector.N(collector.M(), 1007, new c7.d_2(1));
                break;
            }
            case 6: {
                b7.b0_2 component = (b7.b0_2) this.owner.W;
                String str = x6.d0_2.a;
                c7.g_2 collector = component.U.s;
                collector.N(collector.M(), 1031, new c7.d_2(9));
                break;
            }
            // Any kind outside 0 to 6, including 7, sends event 1014.
            default: {
                b7.b0_2 component = (b7.b0_2) this.owner.W;
                String str = x6.d0_2.a;
                c7.g_2 collector = component.U.s;
                collector.N(collector.M(), 1014, new c7.d_2(14));
                break;
            }
        }
    }
}
