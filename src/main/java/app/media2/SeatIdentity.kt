/*
 * SeatIdentity holds four identity strings and derives a storage key from a SHA-256 hash of the
 * license and installation id, written as lowercase hex after a fixed prefix. Equality compares
 * all four fields.
 */
package app.media2

import java.security.MessageDigest

class SeatIdentity(
    val email: String,
    val license: String,
    val installationId: String,
    val deviceLabel: String,
) {
    /**
     * The NUL separator keeps pairs such as ("ab", "c") and ("a", "bc") from hashing alike. Each
     * of the 32 digest bytes gives two hex digits, so the key is 64 digits long.
     */
    fun seatKey(): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("$license\u0000$installationId".toByteArray(Charsets.UTF_8))
        return "ray.seats." + digest.joinToString("") { "%02x".format(it) }
    }

    override fun equals(other: Any?): Boolean = this === other || (other is SeatIdentity && email == other.email && license == other.license && installationId == other.installationId && deviceLabel == other.deviceLabel)

    // The fixed platform value "android" is part of the hash.
    override fun hashCode(): Int = ((installationId.hashCode() + (email.hashCode() * 31 + license.hashCode()) * 31) * 31 + "android".hashCode()) * 31 + deviceLabel.hashCode()

    override fun toString(): String = "RaySeatIdentity(email=$email, license=$license, installationId=$installationId, platform=android, deviceLabel=$deviceLabel)"
}
