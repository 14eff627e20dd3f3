/*
 * Forwards each resolved network service to NsdDiscovery.handleResolved with the owning discovery
 * instance; resolve failures are dropped.
 */
package app.media2

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

class NsdResolveListener(val host: NsdDiscovery) : NsdManager.ResolveListener {
    // Failed resolutions are ignored.
    override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
    }

    override fun onServiceResolved(resolved: NsdServiceInfo) {
        NsdDiscovery.handleResolved(host, resolved)
    }
}
