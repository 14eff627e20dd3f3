/*
 * Continuation for RayApiClient.signInProvider. Resuming saves the result, sets the sign bit of
 * labelBits and calls that static method again with the stored client, a null argument and this
 * object. Nothing here sets the remaining public fields; they are slots for that method.
 */
package app.media2;

import kotlin.Pair;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation3 extends ContinuationImpl {
    public Object arg;
    public Object current;
    public String name;
    public Pair holder;
    public NearbyDevice state;
    public Object value;
    public int labelBits;
    public final RayApiClient client;

    public StateContinuation3(RayApiClient rayApiClient, ContinuationImpl continuation) {
        super(continuation);
        this.client = rayApiClient;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.value = $result;
        this.labelBits |= Integer.MIN_VALUE;
        return RayApiClient.signInProvider(this.client, null, this);
    }
}
