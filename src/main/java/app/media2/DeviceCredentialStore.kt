package app.media2

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.io.File
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.security.auth.x500.X500Principal
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.json.JSONObject

/** The Android Keystore, which holds this device's Nearby TLS key and the key of its secrets. */
object DeviceIdentityStore {
    fun loadKeyStore(): KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    /** The Keystore AES key under [alias], made on first use. */
    fun secretKey(alias: String): SecretKey {
        (loadKeyStore().getKey(alias, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        generator.init(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build(),
        )
        return generator.generateKey()
    }
}

/**
 * Ray Nearby's identity on this device: the TLS client key and its self-signed certificate in the
 * Android Keystore, an Ed25519 signing seed, and the tokens of the PCs that approved this device.
 * Secrets are kept AES-GCM encrypted under a Keystore key in noBackupFilesDir/ray-nearby/.
 */
class DeviceCredentialStore(context: Context) {
    private val appContext = context.applicationContext

    @JvmField val tlsAlias = "ray.nearby.tls.v1"
    private val secretAlias = "ray.nearby.secrets.v1"

    /** The 32-byte Ed25519 seed (SigningSeedProvider mode 0 makes and keeps it). */
    @JvmField val hmacKey: Lazy<ByteArray> = lazy { SigningSeedProvider(this, 0).invoke() as ByteArray }

    /** The Ed25519 public key of [hmacKey], sent to the PCs as the device's signing key. */
    val deviceKey: Lazy<ByteArray> = lazy { SigningSeedProvider(this, 1).invoke() as ByteArray }

    private val folder: File
        get() = File(appContext.noBackupFilesDir, "ray-nearby").apply { mkdirs() }

    private fun fileOf(name: String): File {
        require(name.matches(Regex("[A-Za-z0-9_.-]{1,160}")))
        return File(folder, "$name.bin")
    }

    @Synchronized
    fun getOrCreateDeviceCertificate(): X509Certificate {
        (DeviceIdentityStore.loadKeyStore().getCertificate(tlsAlias) as? X509Certificate)?.let { return it }
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
        val now = System.currentTimeMillis()
        generator.initialize(
            KeyGenParameterSpec.Builder(tlsAlias, KeyProperties.PURPOSE_SIGN)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_NONE)
                .setCertificateSubject(X500Principal("CN=Ray Nearby device"))
                .setCertificateSerialNumber(BigInteger.valueOf(now))
                .setCertificateNotBefore(Date(now - 86_400_000L))
                .setCertificateNotAfter(Date(now + 20L * 365 * 86_400_000L))
                .build(),
        )
        generator.generateKeyPair()
        return DeviceIdentityStore.loadKeyStore().getCertificate(tlsAlias) as X509Certificate
    }

    /** The Ed25519 signature of [data] with the device's signing seed. */
    fun sign(data: ByteArray): ByteArray {
        val signer = Ed25519Signer()
        signer.init(true, Ed25519PrivateKeyParameters(hmacKey.value, 0))
        signer.update(data, 0, data.size)
        return signer.generateSignature()
    }

    /** Lowercase hex SHA-256 of [bytes]. */
    fun digest(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    @Synchronized
    fun storeEncrypted(name: String, value: ByteArray) {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, DeviceIdentityStore.secretKey(secretAlias))
        cipher.updateAAD(name.toByteArray(Charsets.UTF_8))
        val sealed = cipher.iv + cipher.doFinal(value)
        val target = fileOf(name)
        val temporary = File(target.path + ".tmp")
        temporary.writeBytes(sealed)
        if (!temporary.renameTo(target)) {
            temporary.delete()
            error("Ray Nearby could not save its credentials.")
        }
    }

    /** The stored secret, or null when none is stored under [name]. */
    @Synchronized
    fun readEncrypted(name: String): ByteArray? {
        val sealed = fileOf(name).takeIf { it.isFile }?.readBytes() ?: return null
        require(sealed.size > 12)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            DeviceIdentityStore.secretKey(secretAlias),
            GCMParameterSpec(128, sealed, 0, 12),
        )
        cipher.updateAAD(name.toByteArray(Charsets.UTF_8))
        return cipher.doFinal(sealed, 12, sealed.size - 12)
    }

    fun loadEncrypted(name: String): ByteArray? = readEncrypted(name)

    fun writeSecret(name: String, value: ByteArray) = storeEncrypted(name, value)

    /** The PCs that approved this device for good: node id to its record (token, fingerprint, signing_key). */
    fun loadAll(): Map<String, JSONObject> =
        (folder.list() ?: emptyArray()).sorted()
            .filter { it.startsWith("token-") && it.endsWith(".bin") }
            .map { it.removeSuffix(".bin") }
            .mapNotNull { name ->
                readEncrypted(name)?.let { name.removePrefix("token-") to JSONObject(String(it, Charsets.UTF_8)) }
            }
            .toMap()
}
