/*
 * Implements X25519 key agreement, HKDF-SHA256 and AES-GCM for opening a handoff message.
 * generateKeyPair draws a clamped private scalar from the shared SecureRandom, multiplies the
 * Edwards base point by it and maps the result to a Montgomery u-coordinate, which becomes the
 * public key. decrypt feeds its inputs through scalarMult, then deriveKey, then an AES-GCM
 * decryption authenticated with the bytes from buildAad. Keys, nonces and ciphertext cross the
 * boundary as unpadded base64url text.
 */
package app.media2

import edwards.Edwards25519
import org.bouncycastle.math.ec.rfc7748.X25519Field
import holder.SharedHolder
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.experimental.and
import kotlin.experimental.or

object HandoffCrypto {
    /**
     * One SecureRandom instance is used by every generateKeyPair call, and it supplies only the 32
     * private-key bytes.
     */
    val random = SecureRandom()

    /**
     * Uses the URL-safe alphabet without '=' padding, so 32 key bytes encode to 43 characters.
     */
    fun base64UrlEncode(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    /**
     * The URL decoder accepts unpadded input, so strings from base64UrlEncode decode back to the
     * same bytes, and invalid characters throw IllegalArgumentException.
     */
    fun base64UrlDecode(value: String): ByteArray = Base64.getUrlDecoder().decode(value)

    internal fun decrypt(
        session: HandoffPayload,
        phonePrivateKey: String,
        nonce: String,
        ciphertext: String,
    ): String {
        // Both decoded arrays must be 32 bytes long, or the require in scalarMult throws.
        val shared = scalarMult(session.payload, base64UrlDecode(phonePrivateKey))
        val wrapKey = deriveKey(shared)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The 128-bit tag is checked by doFinal over the ciphertext and the AAD, so the AAD has to
        // be supplied before doFinal, and any mismatch throws AEADBadTagException.
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(wrapKey, "AES"),
            GCMParameterSpec(128, base64UrlDecode(nonce)),
        )
        cipher.updateAAD(buildAad(session.handoffId, phonePrivateKey, session.tvPublicKey))
        val plaintext = cipher.doFinal(base64UrlDecode(ciphertext))
        val result = plaintext.toString(Charsets.UTF_8)
        // Wipes the shared secret and the wrap key once the plaintext has been copied into a
        // String.
        shared.fill(0)
        wrapKey.fill(0)
        return result
    }

    /**
     * Values are spliced into fixed JSON text as given, so the encrypting side must produce
     * exactly the same bytes: key order, quoting and the absence of whitespace all change the tag
     * check.
     */
    fun buildAad(
        handoffId: String,
        phonePublicKey: String,
        tvPublicKey: String,
    ): ByteArray =
        "{\"algorithm\":\"X25519-HKDF-SHA256+A256GCM\",\"handoff_id\":\"$handoffId\",\"phone_public_key\":\"$phonePublicKey\",\"tv_public_key\":\"$tvPublicKey\"}"
            .toByteArray(Charsets.UTF_8)

    // HKDF-SHA256 with an all-zero salt, expanded to a single 32-byte block.
    fun deriveKey(shared: ByteArray): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(ByteArray(32), "HmacSHA256"))
        // Extract step: the PRK is the HMAC of the shared secret, keyed with the salt.
        val prk = mac.doFinal(shared)
        mac.init(SecretKeySpec(prk, "HmacSHA256"))
        // Expand step: T(1) = HMAC(PRK, info || 0x01), and a single SHA-256 block already gives 32
        // bytes, so copyOf(32) keeps it whole.
        mac.update("ray-source-handoff-v1".toByteArray(Charsets.UTF_8))
        mac.update(byteArrayOf(0x01))
        val key = mac.doFinal().copyOf(32)
        prk.fill(0)
        return key
    }

    fun generateKeyPair(): HandoffKeyPair {
        val privateBytes = ByteArray(32)
        random.nextBytes(privateBytes)
        // Clamping clears the low three bits of byte 0, then clears bit 7 and sets bit 6 of byte
        // 31. For example, 0xFF becomes 0xF8 in byte 0 and 0x7F in byte 31, and 0x00 in byte 31
        // becomes 0x40.
        privateBytes[0] = privateBytes[0].and(248.toByte())
        privateBytes[31] = privateBytes[31].and(127).or(64.toByte())

        val publicBytes = ByteArray(32)
        val y = IntArray(10)
        val z = IntArray(10)
        val pruned = ByteArray(32)
        Edwards25519.pruneScalar(privateBytes, pruned)
        val point = SharedHolder(7)
        Edwards25519.scalarMultiplyBase(pruned, point)

        // Make sure the computed point lies on the curve.
        val t = IntArray(10)
        val u = IntArray(10)
        val v = IntArray(10)
        val w = IntArray(10)
        X25519Field.sqr(point.first as IntArray, u)
        X25519Field.sqr(point.second as IntArray, v)
        X25519Field.sqr(point.third as IntArray, w)
        X25519Field.mul(u, v, t)
        X25519Field.sub(u, v, u)
        X25519Field.mul(u, w, u)
        X25519Field.sqr(w, w)
        X25519Field.mul(t, Edwards25519.curveD, t)
        X25519Field.add(t, w, t)
        X25519Field.add(t, u, t)
        X25519Field.normalize(t)
        X25519Field.normalize(v)
        X25519Field.normalize(w)
        // When the combined mask is zero, an IllegalStateException is thrown, so no key pair
        // leaves a failed check.
        if ((X25519Field.isZero(t) and X25519Field.isZero(v).inv() and X25519Field.isZero(w).inv()) == 0) {
            throw IllegalStateException()
        }

        // Convert the Edwards y/z coordinates to the Montgomery u-coordinate.
        X25519Field.copy(point.second as IntArray, 0, y, 0)
        X25519Field.copy(point.third as IntArray, 0, z, 0)
        // apm sets y to Z+Y and z to Z−Y, so after z is inverted the product gives u =
        // (Z+Y)/(Z−Y).
        X25519Field.apm(z, y, y, z)
        X25519Field.inv(z, z)
        X25519Field.mul(y, z, y)
        X25519Field.normalize(y)
        X25519Field.encode(y, 0, publicBytes, 0)
        // The private key is returned as raw clamped bytes, and the public key as base64url text.
        return HandoffKeyPair(privateBytes, base64UrlEncode(publicBytes))
    }

    // X25519 Montgomery ladder of the clamped scalar with the given u-coordinate.
    fun scalarMult(scalar: ByteArray, uBytes: ByteArray): ByteArray {
        require(scalar.size == 32 && uBytes.size == 32)
        val result = ByteArray(32)
        // Packs the scalar into eight little-endian 32-bit words; for example, bytes 01 02 03 04
        // give 0x04030201.
        val k = IntArray(8) { i ->
            scalar[i * 4].toInt().and(0xff) or
                (scalar[i * 4 + 1].toInt().and(0xff) shl 8) or
                (scalar[i * 4 + 2].toInt().and(0xff) shl 16) or
                (scalar[i * 4 + 3].toInt() shl 24)
        }
        // Repeats the clamping on the words: the low three bits and bit 255 are cleared and bit
        // 254 is set.
        k[0] = k[0] and 7.inv()
        k[7] = (k[7] and Integer.MAX_VALUE) or (1 shl 30)
        val u = IntArray(10)
        X25519Field.decode(uBytes, 0, u, 0)
        u[9] = u[9] and 0xffffff
        val x1 = IntArray(10)
        X25519Field.copy(u, 0, x1, 0)
        val x2 = IntArray(10).also { it[0] = 1 }
        val z1 = IntArray(10).also { it[0] = 1 }
        val z2 = IntArray(10)
        val x3 = IntArray(10)
        val z3 = IntArray(10)
        var swap = 1
        var pos = 254
        while (true) {
            X25519Field.apm(x2, z2, x3, x2)
            X25519Field.apm(x1, z1, z2, x1)
            X25519Field.mul(x3, x1, x3)
            X25519Field.mul(x2, z2, x2)
            X25519Field.sqr(z2, z2)
            X25519Field.sqr(x1, x1)
            X25519Field.sub(z2, x1, z3)
            X25519Field.mul(z3, 121666, z1)
            X25519Field.add(z1, x1, z1)
            X25519Field.mul(z1, z3, z1)
            X25519Field.mul(x1, z2, x1)
            X25519Field.apm(x3, x2, x2, z2)
            X25519Field.sqr(x2, x2)
            X25519Field.sqr(z2, z2)
            X25519Field.mul(z2, u, z2)
            --pos
            // Reads scalar bit pos. For example, pos 253 selects word 7 and shift 29, and the
            // final "and 1" keeps that one bit whatever the word's sign.
            val swapThis = (k[pos ushr 5].toLong() ushr (pos and 0x1f)).toInt() and 1
            // The swap flag is the XOR with the previous bit, so the pairs are exchanged only
            // where consecutive bits differ, without branching on the key.
            val swapNext = swap xor swapThis
            X25519Field.cswap(swapNext, x1, x2)
            X25519Field.cswap(swapNext, z1, z2)
            swap = swapThis
            // The last pass reads bit 2, so the ladder covers bits 253 down to 2.
            if (pos < 3) break
        }
        // Three doublings for the cleared low bits of the scalar.
        repeat(3) {
            val tx = IntArray(10)
            val tz = IntArray(10)
            X25519Field.apm(x1, z1, tx, tz)
            X25519Field.sqr(tx, tx)
            X25519Field.sqr(tz, tz)
            X25519Field.mul(tx, tz, x1)
            X25519Field.sub(tx, tz, tx)
            X25519Field.mul(tx, 121666, z1)
            X25519Field.add(z1, tz, z1)
            X25519Field.mul(z1, tx, z1)
        }
        // Turns the projective X/Z into the affine u-coordinate by multiplying by the inverse of
        // z1.
        X25519Field.inv(z1, z1)
        X25519Field.mul(x1, z1, x1)
        X25519Field.normalize(x1)
        X25519Field.encode(x1, 0, result, 0)
        var nonzero = 0
        for (i in 0 until 32) nonzero = nonzero or result[i].toInt()
        // Throws IllegalArgumentException when every output byte is zero.
        require(nonzero != 0)
        return result
    }
}
