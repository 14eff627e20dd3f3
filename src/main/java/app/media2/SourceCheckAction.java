/*
 * Deferred check over a session and API client; the constructor's parameter order fixes kind,
 * which invoke then follows.
 */
package app.media2;

import kotlin.jvm.functions.Function0;

public final class SourceCheckAction implements Function0 {
    public final int kind;
    public final RayActivationSession source;
    public final RayApiClient host;

    public SourceCheckAction(RayActivationSession rayActivationSession, RayApiClient rayApiClient) {
        this.kind = 0;
        this.source = rayActivationSession;
        this.host = rayApiClient;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // A null session counts as current and yields true without asking the client.
                return Boolean.valueOf(this.source == null || this.host.isCurrentAccount(this.source));
            default:
                // Kind 1 reads the session's email and license key, so it needs a non-null
                // session.
                return RayApiClient.source(this.host, this.source, this.host.store.lookup(this.source.emailAddress, this.source.licenseKey));
        }
    }

    public SourceCheckAction(RayApiClient rayApiClient, RayActivationSession rayActivationSession) {
        this.kind = 1;
        this.host = rayApiClient;
        this.source = rayActivationSession;
    }
}
