package app.media2;

import app.dispatch.SessionSupplier;
import app.dispatch2.SwitchingInvoker;
import app.callbacks2.ReceiverFunction;
import androidx.compose.runtime.SnapshotStateKt;
import kotlin.jvm.functions.Function0;

/**
 * Each invoke builds a new object. Kind 0 builds a retry queue, kind 1 wraps the current entry,
 * and any other kind takes a snapshot of the service's state (its overlay prompt).
 */
public final class SessionLambda implements Function0 {

    public final int kind;

    public final RayApiClient session;

    public SessionLambda(RayApiClient subtitleRepository2, int i2) {
        this.kind = i2;
        this.session = subtitleRepository2;
    }

    @Override
    public final Object invoke() {
        RayApiClient subtitleRepository2 = this.session;
        switch (this.kind) {
            case 0:
                return new SyncRetryQueue(new SessionSupplier(subtitleRepository2), new ReceiverFunction(1, subtitleRepository2, RayApiClient.class, "channelPreferenceOwnerIsCurrent", "channelPreferenceOwnerIsCurrent(Lio/garronor/ray/RayActivationSession;)Z", 0, 3), new SwitchingInvoker(4, subtitleRepository2));
            case 1:
                // The entry is read at call time, so it reflects whatever is current when invoked.
                return SnapshotStateKt.mutableStateOf(subtitleRepository2.store.currentEntry(), SnapshotStateKt.structuralEqualityPolicy());
            default:
                return SubtitleRepository2Kt.getStateStore(subtitleRepository2).getState().getValue();
        }
    }
}
