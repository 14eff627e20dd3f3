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
    val signals = androidx.compose.runtime.snapshots.SnapshotStateList()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val mainExecutor: Executor = ContextCompat.getMainExecutor(context)
    /**
     * Keyed by service name, so a later resolve of the same service replaces its entry in place
     * and keeps its insertion order.
     */
    private val services = LinkedHashMap<String, TvLanDevice>()
    private var listener: NsdDiscoveryListener? = null
    private var nsdManager: NsdManager? = null

    companion object {
        @JvmStatic
        fun handleResolved(discovery: NsdDiscovery, resolved: NsdServiceInfo) {
            // Only services whose TXT "protocol" attribute decodes to exactly "ray-pair-v1" count.
            // A missing attribute counts as non-Ray.
            val isRay = resolved.attributes?.get("protocol")?.let { String(it, Charsets.UTF_8) } == "ray-pair-v1"
            if (!isRay) {
                // A non-Ray resolve evicts any device stored earlier under the same service name.
                discovery.mainHandler.post { discovery.services.remove(resolved.serviceName) }
                return
            }
            // API 34 and up read the first entry of hostAddresses. Older releases fall back to the
            // deprecated single host.
            val host = if (Build.VERSION.SDK_INT >= 34) resolved.hostAddresses.firstOrNull()?.hostAddress
                else @Suppress("DEPRECATION") resolved.host?.hostAddress
            // With no address, nothing changes and any existing entry stays.
            if (host == null) return

            val device = TvLanDevice(
                id = resolved.serviceName,
                displayName = resolved.serviceName,
                platform = AudioDecoder.parsePlatform(
                    resolved.attributes?.get("platform")?.let { String(it, Charsets.UTF_8) }
                ),
                ip = host,
                httpPort = resolved.port,
            )

            // Both map writes are posted to the main looper, so the map is only mutated on the
            // main thread.
            discovery.mainHandler.post { discovery.services[device.id] = device }
        }
    }

}
