/*
 * Receives NsdManager service-info callbacks for one named service on behalf of an NsdDiscovery
 * owner. A registration failure or an unregistration removes the name from owner.services. A loss
 * posts an MdnsServiceLost event through the main handler, and an update goes to
 * NsdDiscovery.handleResolved.
 */
package app.media2

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

class NsdServiceCallback(
    val owner: NsdDiscovery,
    val serviceName: String,
) : NsdManager.ServiceInfoCallback {
    override fun onServiceInfoCallbackRegistrationFailed(errorCode: Int) {
        owner.services.remove(serviceName)
    }

    override fun onServiceInfoCallbackUnregistered() {
        owner.services.remove(serviceName)
    }

    override fun onServiceLost() {
        owner.mainHandler.post { owner.eventSink(MdnsServiceLost(serviceName)) }
    }

    override fun onServiceUpdated(serviceInfo: NsdServiceInfo) {
        NsdDiscovery.handleResolved(owner, serviceInfo)
    }
}
