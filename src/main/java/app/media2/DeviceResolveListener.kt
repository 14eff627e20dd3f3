/*
 * Handles the outcome of resolving one discovered service for PairingServer, keyed by key. Either
 * outcome first drops key from owner.seenDevices, under a lock on that set. On success, the
 * service is added to owner.devices only if it advertises the ray-pair-v1 protocol and has a host
 * address.
 */
package app.media2

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

class DeviceResolveListener(
    val owner: PairingServer,
    val key: String,
) : NsdManager.ResolveListener {
    override fun onResolveFailed(info: NsdServiceInfo, error: Int) {
        synchronized(owner.seenDevices) { owner.seenDevices.remove(key) }
    }

    override fun onServiceResolved(info: NsdServiceInfo) {
        synchronized(owner.seenDevices) { owner.seenDevices.remove(key) }
        val protocol = info.attributes["protocol"]?.let(::String)
        if (protocol != "ray-pair-v1") return
        val host = info.host?.hostAddress ?: return
        val platformName = info.attributes["platform"]?.let(::String) ?: "Ray device"
        val item = NearbySignInDevice(
            id = "$host:${info.port}",
            name = info.serviceName,
            platform = RayPlatform.from(platformName),
            host = host,
            port = info.port,
        )
        // Replaces any earlier entry with the same key, so a service resolved twice is listed
        // once; the list is then sorted by name.
        owner.devices.removeAll { it.key == item.key }
        owner.devices.add(item)
        val devices = owner.devices
        if (devices.size > 1) devices.sortWith(compareBy(NearbySignInDevice::name))
        if (owner.discovering.value) owner.setStatus("Choose a device, then approve the matching code.")
    }
}
