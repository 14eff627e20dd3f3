package app.media2

import edwards.Edwards25519
import fieldmath.Field25519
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
    val random = SecureRandom()

    fun base64UrlEncode(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    fun base64UrlDecode(value: String): ByteArray = Base64.getUrlDecoder().decode(value)

    fun decrypt(
        session: HandoffPayload,
        phonePrivateKey: String,
        nonce: String,
        ciphertext: String,
    ): String {
        // The argument order follows the scalarMult signature, so the session payload is treated
        // as the scalar and the decoded phone key as the u-coordinate.
        val shared = scalarMult(session.payload, base64UrlDecode(phonePrivateKey))
        val wrapKey = deriveKey(shared)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(wrapKey, "AES"),
            GCMParameterSpec(128, base64UrlDecode(nonce)),
        )
        // Any difference in these AAD bytes makes doFinal reject the message with a tag failure.
        cipher.updateAAD(buildAad(session.handoffId, phonePrivateKey, session.tvPublicKey))
        val plaintext = cipher.doFinal(base64UrlDecode(ciphertext))
        val result = plaintext.toString(Charsets.UTF_8)
        // Both secrets are wiped only after the UTF-8 string has been built, so the returned text
        // is unaffected.
        shared.fill(0)
        wrapKey.fill(0)
        return result
    }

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
        // A 32-byte zero key is the HKDF extract step's salt.
        mac.init(SecretKeySpec(ByteArray(32), "HmacSHA256"))
        val prk = mac.doFinal(shared)
        mac.init(SecretKeySpec(prk, "HmacSHA256"))
        mac.update("ray-source-handoff-v1".toByteArray(Charsets.UTF_8))
        mac.update(byteArrayOf(0x01))
        // One HMAC-SHA256 block, HMAC(prk, info || 0x01), is already 32 bytes, which is exactly
        // one AES-256 key.
        val key = mac.doFinal().copyOf(32)
        prk.fill(0)
        return key
    }

    fun generateKeyPair(): HandoffKeyPair {
        val privateBytes = ByteArray(32)
        random.nextBytes(privateBytes)
        // Clamping clears the low three bits, clears bit 255 and sets bit 254, so the scalar is a
        // multiple of 8 with a fixed top bit.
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
        Field25519.square(point.first as IntArray, u)
        Field25519.square(point.second as IntArray, v)
        Field25519.square(point.third as IntArray, w)
        Field25519.multiply(u, v, t)
        Field25519.subtract(u, v, u)
        Field25519.multiply(u, w, u)
        Field25519.square(w, w)
        Field25519.multiply(t, Edwards25519.curveD, t)
        Field25519.add(t, w, t)
        Field25519.add(t, u, t)
        Field25519.normalize(t)
        Field25519.normalize(v)
        Field25519.normalize(w)
        // The three zero tests are combined without branching; only a point satisfying the curve
        // equation with nonzero v and w passes.
        if ((Field25519.isZero(t) and Field25519.isZero(v).inv() and Field25519.isZero(w).inv()) == 0) {
            throw IllegalStateException()
        }

        // Convert the Edwards y/z coordinates to the Montgomery u-coordinate.
        Field25519.copy(0, 0, point.second as IntArray, y)
        Field25519.copy(0, 0, point.third as IntArray, z)
        // This forms u = (z + y) / (z - y), the Edwards-to-Montgomery map.
        Field25519.addAndSubtract(z, y, y, z)
        Field25519.invert(z, z)
        Field25519.multiply(y, z, y)
        Field25519.normalize(y)
        Field25519.encode128(0, 0, publicBytes, y)
        Field25519.encode128(5, 16, publicBytes, y)
        return HandoffKeyPair(privateBytes, base64UrlEncode(publicBytes))
    }

    // X25519 Montgomery ladder of the clamped scalar with the given u-coordinate.
    fun scalarMult(scalar: ByteArray, uBytes: ByteArray): ByteArray {
        require(scalar.size == 32 && uBytes.size == 32)
        val result = ByteArray(32)
        // The scalar is read as eight little-endian 32-bit words.
        val k = IntArray(8) { i ->
            scalar[i * 4].toInt().and(0xff) or
                (scalar[i * 4 + 1].toInt().and(0xff) shl 8) or
                (scalar[i * 4 + 2].toInt().and(0xff) shl 16) or
                (scalar[i * 4 + 3].toInt() shl 24)
        }
        // This repeats the clamp on the words; in k[7], bit 30 is scalar bit 254.
        k[0] = k[0] and 7.inv()
        k[7] = (k[7] and Integer.MAX_VALUE) or (1 shl 30)
        val u = IntArray(10)
        Field25519.decode128(0, 0, uBytes, u)
        Field25519.decode128(16, 5, uBytes, u)
        // The top bit of the 32-byte input u is dropped.
        u[9] = u[9] and 0xffffff
        val x1 = IntArray(10)
        Field25519.copy(0, 0, u, x1)
        val x2 = IntArray(10).also { it[0] = 1 }
        val z1 = IntArray(10).also { it[0] = 1 }
        val z2 = IntArray(10)
        val x3 = IntArray(10)
        val z3 = IntArray(10)
        // The swap state starts at 1 because the clamp always sets bit 254.
        var swap = 1
        var pos = 254
        while (true) {
            Field25519.addAndSubtract(x2, z2, x3, x2)
            Field25519.addAndSubtract(x1, z1, z2, x1)
            Field25519.multiply(x3, x1, x3)
            Field25519.multiply(x2, z2, x2)
            Field25519.square(z2, z2)
            Field25519.square(x1, x1)
            Field25519.subtract(z2, x1, z3)
            Field25519.multiplyByA24(z3, z1)
            Field25519.add(z1, x1, z1)
            Field25519.multiply(z1, z3, z1)
            Field25519.multiply(x1, z2, x1)
            Field25519.addAndSubtract(x3, x2, x2, z2)
            Field25519.square(x2, x2)
            Field25519.square(z2, z2)
            Field25519.multiply(z2, u, z2)
            --pos
            val swapThis = (k[pos ushr 5].toLong() ushr (pos and 0x1f)).toInt() and 1
            // Swapping only when consecutive bits differ, through masks, avoids branching on
            // secret bits.
            val swapNext = swap xor swapThis
            Field25519.conditionalSwap(swapNext, x1, x2)
            Field25519.conditionalSwap(swapNext, z1, z2)
            swap = swapThis
            // The loop stops at the low bits that the clamp cleared; the doublings below account
            // for them.
            if (pos < 3) break
        }
        // Three doublings for the cleared low bits of the scalar.
        repeat(3) {
            val tx = IntArray(10)
            val tz = IntArray(10)
            Field25519.addAndSubtract(x1, z1, tx, tz)
            Field25519.square(tx, tx)
            Field25519.square(tz, tz)
            Field25519.multiply(tx, tz, x1)
            Field25519.subtract(tx, tz, tx)
            Field25519.multiplyByA24(tx, z1)
            Field25519.add(z1, tz, z1)
            Field25519.multiply(z1, tx, z1)
        }
        Field25519.invert(z1, z1)
        Field25519.multiply(x1, z1, x1)
        Field25519.normalize(x1)
        Field25519.encode128(0, 0, result, x1)
        Field25519.encode128(5, 16, result, x1)
        // The OR runs over every byte with no early exit. An all-zero result is rejected.
        var nonzero = 0
        for (i in 0 until 32) nonzero = nonzero or result[i].toInt()
        require(nonzero != 0)
        return result
    }
}
