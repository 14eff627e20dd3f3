/*
 * Discovers _ray._tcp. services through Android's NsdManager and keeps the found devices in a
 * snapshot list that Compose can observe. start registers an NsdDiscoveryListener and keeps the
 * manager and listener only if registration succeeded. stop unregisters discovery and any info
 * callbacks, then clears all state. handleResolved checks a resolved service's attributes, builds
 * a TvLanDevice and posts it to the main thread. There, eventSink adds or replaces the device by
 * id, or removes it when a loss event arrives.
 */
package app.media2

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import java.util.concurrent.Executor

/** Holds NSD discovery state and turns resolved Ray pairing services into TV devices. */
class NsdDiscovery(private val context: Context) {
    @JvmField val signals = androidx.compose.runtime.snapshots.SnapshotStateList<NearbyDevice>()
    internal val mainHandler = Handler(Looper.getMainLooper())
    internal val mainExecutor: Executor = ContextCompat.getMainExecutor(context)
    /**
     * Holds the ServiceInfoCallbacks registered per service, so that stop can unregister them.
     */
    internal val services = LinkedHashMap<String, NsdManager.ServiceInfoCallback>()
    private var listener: NsdDiscoveryListener? = null
    private var nsdManager: NsdManager? = null

    /** The Ray devices found on the network, in the order they were found. */
    val devices: androidx.compose.runtime.snapshots.SnapshotStateList<NearbyDevice> get() = signals

    /** Looks for Ray devices (_ray._tcp.) until [stop]; a device without NSD finds none. */
    fun start() {
        // A second start does nothing while a listener is held.
        if (listener != null) return
        val manager = context.getSystemService(NsdManager::class.java) ?: return
        val discoveryListener = NsdDiscoveryListener(this, manager)
        // If discoverServices throws, both fields stay null, so stop returns early and a later
        // start can try again.
        if (runCatching { manager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener) }.isSuccess) {
            nsdManager = manager
            listener = discoveryListener
        }
    }

    fun stop() {
        val manager = nsdManager ?: return
        listener?.let { runCatching { manager.stopServiceDiscovery(it) } }
        // ServiceInfoCallback unregistration is done only on API 34 and up. A failure for one
        // callback is ignored and the loop continues.
        if (Build.VERSION.SDK_INT >= 34) services.values.forEach { runCatching { manager.unregisterServiceInfoCallback(it) } }
        services.clear()
        signals.clear()
        listener = null
        nsdManager = null
    }

    /** Applies a discovery event on the main thread: a resolved device is added or replaced, a lost one dropped. */
    internal fun eventSink(event: Any) {
        when (event) {
            is TvLanDevice -> {
                val device = NearbyDevice(event.id, event.name, event.platform, event.host, event.port)
                // Devices are keyed by service name. Resolving the same name again replaces the
                // entry in place, which keeps the list order.
                val index = signals.indexOfFirst { it.id == event.id }
                if (index >= 0) signals[index] = device else signals.add(device)
            }
            is MdnsServiceLost -> signals.removeAll { it.id == event.serviceName }
        }
    }

    companion object {
        const val SERVICE_TYPE = "_ray._tcp."

        @JvmStatic
        fun handleResolved(discovery: NsdDiscovery, resolved: NsdServiceInfo) {
            // The protocol attribute must decode as UTF-8 to exactly ray-pair-v1. A missing
            // attribute also fails this check.
            val isRay = resolved.attributes?.get("protocol")?.let { String(it, Charsets.UTF_8) } == "ray-pair-v1"
            if (!isRay) {
                // A service that does not match is handed to NsdServiceNotifier with kind 1 on the
                // main thread, and no device is built.
                discovery.mainHandler.post(NsdServiceNotifier(discovery, resolved, 1))
                return
            }
            // API 34 and up takes the first of the host addresses, while older versions read the
            // deprecated host. A service with no address is dropped without any event.
            val host = if (Build.VERSION.SDK_INT >= 34) resolved.hostAddresses.firstOrNull()?.hostAddress
                else @Suppress("DEPRECATION") resolved.host?.hostAddress
            if (host == null) return

            val device = TvLanDevice(
                id = resolved.serviceName,
                name = resolved.serviceName,
                platform = DevicePlatform.parse(
                    resolved.attributes?.get("platform")?.let { String(it, Charsets.UTF_8) }
                ),
                host = host,
                port = resolved.port,
            )

            // Posting to the main handler keeps every mutation of the snapshot list on the main
            // thread.
            discovery.mainHandler.post { discovery.eventSink(device) }
        }
    }

}

/** A Ray service that NSD reports lost. */
data class MdnsServiceLost(val serviceName: String)
