package app.media2;

import app.dispatch.SessionSupplier;
import app.dispatch2.SwitchingInvoker;
import app.callbacks2.ReceiverFunction;
import kotlin.jvm.functions.Function0;

/**
 * Each invoke builds a new object. Kind 0 builds a retry queue, kind 1 wraps the current entry,
 * and any other kind takes a snapshot.
 */
public final class SessionLambda implements Function0 {

    public final int kind;

    public final SubtitleRepository2 session;

    public SessionLambda(SubtitleRepository2 subtitleRepository2, int i2) {
        this.kind = i2;
        this.session = subtitleRepository2;
    }

    @Override
    public final Object invoke() {
        SubtitleRepository2 subtitleRepository2 = this.session;
        switch (this.kind) {
            case 0:
                return new SyncRetryQueue(new SessionSupplier(subtitleRepository2), new ReceiverFunction(1, subtitleRepository2, SubtitleRepository2.class, "channelPreferenceOwnerIsCurrent", "channelPreferenceOwnerIsCurrent(Lio/garronor/ray/RayActivationSession;)Z", 0, 3), new SwitchingInvoker(4, subtitleRepository2));
            case 1:
                // The entry is read at call time, so it reflects whatever is current when invoked.
                return SessionStore.of(subtitleRepository2.store.currentEntry());
            default:
                return SubtitleRepository2.snapshot(subtitleRepository2);
        }
    }
}
