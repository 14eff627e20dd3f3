/*
 * Handler that receives a Throwable and cancels the held OkHttp Call, returning Unit; every kind
 * takes the same path, and the Throwable is only cast, never read.
 */
package app.media2;

import okhttp3.Call;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CancelOnError implements Function1 {

    public final int kind;

    public final Call cancellable;

    public CancelOnError(Call cancellable, int i2) {
        this.kind = i2;
        this.cancellable = cancellable;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    // A non-Throwable argument fails this cast, so cancel is never reached; null
                    // passes the cast.
                    Throwable cause = (Throwable) obj;
                    this.cancellable.cancel();
                    return Unit.INSTANCE;
                }
            default:
                {
                    Throwable cause = (Throwable) obj;
                    this.cancellable.cancel();
                    return Unit.INSTANCE;
                }
        }
    }
}
