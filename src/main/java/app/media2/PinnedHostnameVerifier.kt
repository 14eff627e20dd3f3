/*
 * Accepts a TLS session only when the hostname equals the endpoint's literal IP address and the
 * first peer certificate matches a pinned SHA-256 fingerprint.
 */
package app.media2

import java.security.MessageDigest
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

internal class PinnedHostnameVerifier(
    private val endpoint: MediaItem2,
    store: ConnectionConfig,
): HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return hostname == endpoint.address.hostAddress && runCatching {
            val certificate = session!!.peerCertificates.first() as X509Certificate
            // The certificate's DER bytes are hashed and written as lowercase hex without
            // separators, so the pin must be in that form.
            MessageDigest.getInstance("SHA-256").digest(certificate.encoded)
        }.map { fingerprint ->
            fingerprint.joinToString("") { "%02x".format(it) }
        }.getOrNull() == endpoint.tlsFingerprint
    }
}
