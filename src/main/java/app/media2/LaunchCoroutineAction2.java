/*
 * Starts an upload coroutine when invoked. It builds an UploadJobCoroutine from the captured int,
 * client, channel and four MutableState holders, launches it in the captured CoroutineScope and
 * returns at once. Every invoke starts a new, separate coroutine.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;

public final class LaunchCoroutineAction2 implements Function0 {
    public final MutableState f$0;
    public final MutableState f$1;
    public final MutableState f$2;
    public final MutableState f$3;
    public final int f$4;
    public final CoroutineScope f$5;
    public final RayApiClient f$6;
    public final RayChannel f$7;

    public LaunchCoroutineAction2(CoroutineScope coroutineScope, int i, RayApiClient rayApiClient, RayChannel rayChannel, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4) {
        this.f$5 = coroutineScope;
        this.f$4 = i;
        this.f$6 = rayApiClient;
        this.f$7 = rayChannel;
        this.f$0 = mutableState;
        this.f$1 = mutableState2;
        this.f$2 = mutableState3;
        this.f$3 = mutableState4;
    }

    @Override
    public final Object invoke() {
        // The four states are passed in field order, f$0 to f$3, so the coroutine receives the
        // same holder objects the caller captured.
        UploadJobCoroutine uploadJobCoroutine = new UploadJobCoroutine(this.f$4, this.f$6, this.f$7, this.f$0, this.f$1, this.f$2, this.f$3, null);
        // The launched job is a child of the captured scope, so cancelling that scope cancels the
        // upload.
        BuildersKt.launch(this.f$5, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, uploadJobCoroutine);
        return Unit.INSTANCE;
    }
}
