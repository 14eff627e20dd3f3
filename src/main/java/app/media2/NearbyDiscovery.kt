package app.media2

import androidx.compose.runtime.MutableState
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketTimeoutException
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Finds Ray PCs on the local network: a discovery datagram with a fresh nonce goes to the PCs'
 * Nearby port, and each PC answers with an offer signed by its Ed25519 key (OfferParser checks it).
 */
object NearbyDiscovery {
    /** The UDP port a Ray PC listens on for discovery. */
    const val PORT = 47631

    /** The broadcast address of each active IPv4 network of this device. */
    fun broadcastTargets(): List<InetAddress> =
        NetworkInterface.getNetworkInterfaces().toList()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.interfaceAddresses }
            .filter { it.address is Inet4Address }
            .mapNotNull { it.broadcast }
            .distinct()

    /** The PCs that answered within [listenMs], one per node id, in the order they answered. */
    suspend fun discover(
        targets: List<InetAddress> = broadcastTargets(),
        listenMs: Long = 2_500L,
    ): List<RayWorker> = withContext(Dispatchers.IO) {
        val nonce = ByteArray(16).also(SecureRandom()::nextBytes).joinToString("") { "%02x".format(it) }
        val query = JSONObject()
            .put("magic", "ray-nearby-v3")
            .put("nearby_protocol", 3)
            .put("type", "discover")
            .put("nonce", nonce)
            .toString()
            .toByteArray(Charsets.UTF_8)
        val found = LinkedHashMap<String, RayWorker>()
        DatagramSocket().use { socket ->
            socket.broadcast = true
            for (target in targets) {
                socket.send(DatagramPacket(query, query.size, target, PORT))
            }
            // One byte more than the largest offer accepted, so an oversized one is seen as such.
            val buffer = ByteArray(16_385)
            val deadline = System.currentTimeMillis() + listenMs
            while (true) {
                currentCoroutineContext().ensureActive()
                val remaining = deadline - System.currentTimeMillis()
                if (remaining <= 0L) break
                socket.soTimeout = remaining.toInt().coerceAtLeast(1)
                val packet = DatagramPacket(buffer, buffer.size)
                try {
                    socket.receive(packet)
                } catch (_: SocketTimeoutException) {
                    break
                }
                val offer = OfferParser.parseOffer(
                    packet.data.copyOf(packet.length),
                    packet.address,
                    nonce,
                    System.currentTimeMillis(),
                ) ?: continue
                if (!found.containsKey(offer.nodeId)) found[offer.nodeId] = offer
            }
        }
        found.values.toList()
    }
}

/** Runs one search for the PC picker (NearbyPcContent) and publishes its outcome. */
suspend fun searchNearbyPcs(
    client: NearbyClient,
    searching: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    pcs: MutableState<List<RayWorker>>,
    targets: List<InetAddress> = NearbyDiscovery.broadcastTargets(),
) {
    searching.value = true
    errorMessage.value = null
    try {
        pcs.value = NearbyDiscovery.discover(targets)
    } catch (e: java.io.IOException) {
        errorMessage.value = "Ray couldn't search this network for PCs. Check the Wi-Fi or Ethernet connection."
    } finally {
        searching.value = false
    }
}
