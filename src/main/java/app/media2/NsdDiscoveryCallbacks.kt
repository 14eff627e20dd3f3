package app.media2

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import androidx.annotation.RequiresApi

// The NSD callbacks NsdDiscoveryListener hands each found service to: on API 34 and up one info
// callback a service, on older releases a one-shot resolve. Both pass the resolved service to
// NsdDiscovery.handleResolved.

/** A Ray service that NSD reports lost. */
data class MdnsServiceLost(val serviceName: String)

@RequiresApi(34)
internal class NsdServiceCallback(private val owner: NsdDiscovery, private val serviceName: String) : NsdManager.ServiceInfoCallback {
    override fun onServiceInfoCallbackRegistrationFailed(errorCode: Int) {
        owner.mainHandler.post { owner.services.remove(serviceName) }
    }

    override fun onServiceUpdated(serviceInfo: NsdServiceInfo) = NsdDiscovery.handleResolved(owner, serviceInfo)

    override fun onServiceLost() {
        owner.mainHandler.post { owner.eventSink(MdnsServiceLost(serviceName)) }
    }

    override fun onServiceInfoCallbackUnregistered() = Unit
}

internal class NsdResolveListener(private val owner: NsdDiscovery) : NsdManager.ResolveListener {
    override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) = Unit

    override fun onServiceResolved(serviceInfo: NsdServiceInfo) = NsdDiscovery.handleResolved(owner, serviceInfo)
}
