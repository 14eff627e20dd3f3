/*
 * Handles network service discovery callbacks for a PairingServer. If discovery cannot start, it
 * reports a status, stops itself and clears the owner's listener reference. Found services are
 * filtered by name through the owner's shared seenDevices set before DeviceResolveListener
 * resolves them. Lost services leave both seenDevices and the owner's devices list, and the start
 * and stop notifications do nothing.
 */
package app.media2

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

internal class NearbyDiscoveryListener(private val owner: PairingServer) : NsdManager.DiscoveryListener {
    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        owner.setStatus("Nearby discovery could not start. Check local-network access.")
        // This is wrapped in runCatching so that a throw from stopping a listener that never
        // started cannot escape the failure callback.
        runCatching { owner.nsdManager.stopServiceDiscovery(this) }
        owner.discoveryListener = null
    }

    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) = Unit
    override fun onDiscoveryStarted(serviceType: String) = Unit
    override fun onDiscoveryStopped(serviceType: String) = Unit

    override fun onServiceFound(serviceInfo: NsdServiceInfo) {
        val name = serviceInfo.serviceName
        // add returns false for a name already seen, so each service name is resolved only once until it is lost.
        if (synchronized(owner.seenDevices) { !owner.seenDevices.add(name) }) return
        owner.nsdManager.resolveService(serviceInfo, DeviceResolveListener(owner, name))
    }

    override fun onServiceLost(serviceInfo: NsdServiceInfo) {
        // Removing the name here lets onServiceFound resolve it again if the same service
        // reappears later.
        synchronized(owner.seenDevices) { owner.seenDevices.remove(serviceInfo.serviceName) }
        owner.devices.removeAll { it.name == serviceInfo.serviceName }
    }
}
