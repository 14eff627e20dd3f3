/*
 * Relays network service discovery events to the owner. From SDK 34, each new service name gets
 * one info callback, kept in the owner's services map and removed when the service is lost. Lower
 * levels start a fresh resolve for every found event. Every lost event posts a notifier to the
 * owner's main handler.
 */
package app.media2

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build

/** Forwards NSD discovery events to [owner]. */
internal class NsdDiscoveryListener(
    private val owner: NsdDiscovery,
    private val nsdManager: NsdManager,
) : NsdManager.DiscoveryListener {

    override fun onDiscoveryStarted(serviceType: String) = Unit

    override fun onServiceFound(info: NsdServiceInfo) {
        if (Build.VERSION.SDK_INT >= 34) {
            val owner = owner
            val nsdManager = nsdManager
            val serviceName = info.serviceName
            // A name already in the map is skipped, so repeated found events register no second
            // callback.
            if (serviceName !in owner.services) {
                val callback = NsdServiceCallback(owner, serviceName)
                // Stored before registering; if registration throws, the entry is dropped so a
                // later found event can try again.
                owner.services[serviceName] = callback
                runCatching {
                    nsdManager.registerServiceInfoCallback(info, owner.mainExecutor, callback)
                }.onFailure { owner.services.remove(serviceName) }
            }
            return
        }

        // Below SDK 34 nothing is tracked, so each found event starts a new resolve.
        @Suppress("DEPRECATION")
        nsdManager.resolveService(info, NsdResolveListener(owner))
    }

    override fun onServiceLost(info: NsdServiceInfo) {
        val owner = owner
        if (Build.VERSION.SDK_INT >= 34) {
            owner.services.remove(info.serviceName)?.let { callback ->
                val nsdManager = nsdManager
                runCatching { nsdManager.unregisterServiceInfoCallback(callback) }
            }
        }
        // Posted on every SDK level, after any callback has been unregistered: the devices of
        // that service name leave the list.
        owner.mainHandler.post(NsdServiceNotifier(owner, info, 0))
    }

    override fun onDiscoveryStopped(serviceType: String) = Unit
    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) = Unit
    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) = Unit
}
