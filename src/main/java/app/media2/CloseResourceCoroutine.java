package app.media2;

/**
 * Suspend lambda that closes the connector. Kinds 0 and 1 behave the same.
 */
public final class CloseResourceCoroutine extends ni.j implements vi.e_2 {
    public final int kind;
    public final StoppableConnector resource;

    public CloseResourceCoroutine(StoppableConnector resource, li.d_2 continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.resource = resource;
    }

    @Override
    public final li.d_2 create(Object obj, li.d_2 continuation) {
        int i = this.kind;
        // create maps kind 0 to 0 and any other kind to 1.
        return i != 0 ? new CloseResourceCoroutine(resource, continuation, 1) : new CloseResourceCoroutine(resource, continuation, 0);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        gj.y_2 coroutineScope = (gj.y_2) obj;
        li.d_2 continuation = (li.d_2) obj2;
        switch (i) {
            case 0: {
                // Each invoke builds a new instance through create and runs it directly. It always
                // returns Unit and ignores the body's result.
                CloseResourceCoroutine closeResourceCoroutine = (CloseResourceCoroutine) create(coroutineScope, continuation);
                hi.a0_2 unit = hi.a0_2.a;
                closeResourceCoroutine.invokeSuspend(unit);
                return unit;
            }

            default: {
                CloseResourceCoroutine closeResourceCoroutine = (CloseResourceCoroutine) create(coroutineScope, continuation);
                hi.a0_2 unit = hi.a0_2.a;
                closeResourceCoroutine.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.kind;
        mi.a_2 coroutineSingletons = mi.a_2.COROUTINE_SUSPENDED;
        hi.a0_2 unit = hi.a0_2.a;
        StoppableConnector connector = this.resource;
        switch (i) {
            case 0: {
                kd.xc_2.c(obj);
                // A null connector is skipped. There is no suspension point, so the body always
                // finishes in one step and closes at most once.
                if (connector != null) {
                    connector.close();
                }
                return unit;
            }

            default: {
                kd.xc_2.c(obj);
                if (connector != null) {
                    connector.close();
                }
                return unit;
            }
        }
    }
}
