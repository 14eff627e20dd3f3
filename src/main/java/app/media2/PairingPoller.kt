/*
 * Asks a TV device on the LAN to pair, then polls the request status until it is approved or
 * declined, or the attempts run out.
 */
package app.media2

import kotlinx.coroutines.delay

class PairingPoller(private val device: TvLanDevice, private val requestId: String, private val deviceId: String) {
    // Sends a pairing request, then polls its status every 2 seconds, up to 60 times.
    suspend fun poll(): Boolean {
        val baseUrl = "http://${device.host}:${device.port}"
        val request = SyncUtils.buildPairingRequest(requestId, "androidtv", deviceId)
        val response = LocalPairingHttp.postJson("$baseUrl/ray/v1/pair/request", request)
        // A null response or a missing requestId gives a blank id, and the method returns false at
        // once.
        val pairingId = response?.optString("requestId") ?: ""
        if (pairingId.isBlank()) {
            return false
        }

        val maxAttempts = 60
        var attempt = 0
        // Each check waits first, so the worst case is about 120 seconds. Any status other than
        // approved or declined, including null, keeps polling.
        while (attempt < maxAttempts) {
            delay(2000L)
            val status = LocalPairingHttp.postJson("$baseUrl/ray/v1/pair/status?id=$pairingId", null)?.optString("status")
            if (status == "approved") {
                return true
            }
            if (status == "declined") {
                return false
            }
            attempt++
        }
        return false
    }
}
