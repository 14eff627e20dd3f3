package app.media2;

import android.net.nsd.NsdServiceInfo;

/**
 * Drops the service's devices from the discovery's signals by name (ServiceNameMatcher): matcher
 * kind 1 for kind 0, kind 2 for every other kind.
 */
public final class NsdServiceNotifier implements Runnable {

    public final int kind;

    public final NsdDiscovery discovery;

    public final NsdServiceInfo serviceInfo;

    public NsdServiceNotifier(NsdDiscovery nsdDiscovery, NsdServiceInfo nsdServiceInfo, int i2) {
        this.kind = i2;
        this.discovery = nsdDiscovery;
        this.serviceInfo = nsdServiceInfo;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                kotlin.collections.CollectionsKt.removeAll(this.discovery.signals, new ServiceNameMatcher(this.serviceInfo, 1));
                return;
            default:
                kotlin.collections.CollectionsKt.removeAll(this.discovery.signals, new ServiceNameMatcher(this.serviceInfo, 2));
                return;
        }
    }
}
