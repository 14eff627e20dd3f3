package app.media2

import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * Trusts only the certificate whose SHA-256 the PC announced in its signed offer; no authority is
 * asked.
 */
class PinnedTrustManager(private val worker: RayWorker) : X509TrustManager {
    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        val leaf = chain?.firstOrNull() ?: throw CertificateException("The PC sent no certificate.")
        val fingerprint = MessageDigest.getInstance("SHA-256").digest(leaf.encoded)
            .joinToString("") { "%02x".format(it) }
        if (fingerprint != worker.tlsFingerprint) {
            throw CertificateException("The PC's certificate is not the one it announced.")
        }
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        throw CertificateException("Ray Nearby does not accept connections.")
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
}
