package app.media2;

import lk.Cancellable;

/**
 * Both kinds do the same thing: cancel on any completion cause, and the cause itself is ignored.
 */
public final class CancelOnError implements vi.Function1 {

    public final int kind;

    public final Cancellable cancellable;

    public CancelOnError(Cancellable cancellable, int i2) {
        this.kind = i2;
        this.cancellable = cancellable;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    Throwable cause = (Throwable) obj;
                    this.cancellable.cancel();
                    return hi.Unit.INSTANCE;
                }
            default:
                {
                    Throwable cause = (Throwable) obj;
                    this.cancellable.cancel();
                    return hi.Unit.INSTANCE;
                }
        }
    }
}
