package app.media2

import java.util.Locale
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

object KeyHelper {
    fun orderByCustomOrder(
        groups: List<String>,
        customOrder: List<String>,
    ): List<String> {
        val orderByLower = MediaUtils.sortByOrder(customOrder, groups.size)
        return AppUtils.sortByKeyOrder(groups, orderByLower, ChannelGroupOrderTokenRef.ORDER_TOKEN_FUNCTION) {
            it.lowercase()
        }
    }

    fun channelKey(channel: Channel): String = AppUtils.sha256Hex("channel:${channel.cacheKey}")

    fun groupKey(group: String): String {
        // Locale.ROOT avoids locale-specific case rules, so " News" and "news" hash alike
        // everywhere.
        val key = group.trim().lowercase(Locale.ROOT)
        return AppUtils.sha256Hex("group:$key")
    }

    fun isValidPin(pin: String): Boolean {
        if (pin.length !in 4..8) return false
        return pin.all { it.isDigit() }
    }

    fun derivePbkdf2Key(
        pin: String,
        salt: ByteArray,
    ): ByteArray {
        val chars = pin.toCharArray()
        // 120,000 iterations; 256 bits gives a 32-byte key. PBEKeySpec keeps its own copy of the
        // chars, which finally clears even if the factory throws.
        val spec = PBEKeySpec(chars, salt, 120_000, 256)
        try {
            val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            return factory.generateSecret(spec).encoded
        } finally {
            spec.clearPassword()
        }
    }
}
