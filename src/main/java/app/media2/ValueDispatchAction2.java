package app.media2;

public final class ValueDispatchAction2 implements vi.a_2 {
    public final int kind;
    public final vi.c_2 onValue;
    public final QueueItem item;

    public ValueDispatchAction2(vi.c_2 onValue, QueueItem item, int kind) {
        this.kind = kind;
        this.onValue = onValue;
        this.item = item;
    }

    /**
     * Both kinds pass item.id, not the item, to onValue. A null item makes invoke throw
     * NullPointerException.
     */
    @Override
    public final Object invoke() {
        int n = this.kind;

        switch(n) {
            case 0: {
                String id = this.item.id;
                this.onValue.invoke(id);
                return hi.a0_2.a;
            }
            default: {
                String itemId = this.item.id;
                this.onValue.invoke(itemId);
                return hi.a0_2.a;
            }
        }
    }
}
