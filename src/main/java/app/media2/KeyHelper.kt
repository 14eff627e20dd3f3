/*
 * Orders channel groups against a custom list, hashes channel and group identities into keys,
 * checks PINs, and derives a 256-bit PBKDF2-HMAC-SHA256 key from a PIN. Group ordering is handed
 * to the generic sortByKeyOrder.
 */
package app.media2

import java.util.Locale
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

object KeyHelper {
    fun orderByCustomOrder(
        groups: List<String>,
        customOrder: List<String>,
    ): List<String> {
        val orderByLower = customOrder
        return sortByKeyOrder(groups, orderByLower, ChannelGroupOrderTokenRef.ORDER_TOKEN_FUNCTION) {
            it.lowercase()
        }
    }

    fun <T, K> sortByKeyOrder(values: List<T>, order: List<K>, key: (T) -> K, name: (T) -> String): List<T> {
        if (order.isEmpty() || values.size < 2) return values
        // If order has duplicates, associate keeps the last index. Example: order ["b","a"] and
        // values ["a","c","b"] give ranks a=1, c=Int.MAX_VALUE and b=0, which sorts to b, a, c.
        // Values whose key is missing from order are sorted last, by lowercase name.
        val rank = order.withIndex().associate { it.value to it.index }
        return values.map { value ->
            Triple(
                value,
                rank[key(value)] ?: Int.MAX_VALUE,
                name(value).lowercase(Locale.ROOT),
            )
        }.sortedWith(compareBy<Triple<T, Int, String>> { it.second }.thenBy { it.third }).map { it.first }
    }

    fun channelKey(channel: Channel): String = ChannelKeys.sha256("channel:${channel.cacheKey}")

    fun groupKey(group: String): String {
        // Trimming and lowercasing make " News" and "news" hash to the same key.
        val key = group.trim().lowercase(Locale.ROOT)
        return ChannelKeys.sha256("group:$key")
    }

    @JvmStatic
    fun isValidPin(pin: String): Boolean {
        if (pin.length !in 4..8) return false
        return pin.all { it.isDigit() }
    }

    @JvmStatic
    fun derivePbkdf2Key(
        pin: String,
        salt: ByteArray,
    ): ByteArray {
        val chars = pin.toCharArray()
        val spec = PBEKeySpec(chars, salt, 120_000, 256)
        try {
            val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            return factory.generateSecret(spec).encoded
        } finally {
            // This clears the spec's copy of the password even when getInstance or generateSecret
            // throws.
            spec.clearPassword()
        }
    }
}
