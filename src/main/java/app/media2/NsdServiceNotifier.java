package app.media2;

import android.net.nsd.NsdServiceInfo;

/**
 * Adds a ServiceEvent for the service to the discovery's signals: code 1 for kind 0, code 2 for
 * every other kind.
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
                this.discovery.signals.add(new ServiceEvent(this.serviceInfo, 1));
                return;
            default:
                this.discovery.signals.add(new ServiceEvent(this.serviceInfo, 2));
                return;
        }
    }
}
