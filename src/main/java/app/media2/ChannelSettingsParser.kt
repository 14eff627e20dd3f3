/*
 * Decodes a Base64 binary blob of channel and group settings into a ChannelManagementState,
 * rejecting anything not exactly in the expected layout. decodeSettings checks size and canonical
 * encoding, then reads a magic number and a token count. It turns each 32-byte hash into a
 * 64-character lowercase hex token, then reads four or six bitmaps through channelSet and two
 * index lists through channelList, all from one shared big-endian ByteBuffer in order. Every
 * violation throws IllegalStateException, and checkConflicts rejects groups that are both hidden
 * and unhidden or both locked and unlocked.
 */
package app.media2

import java.nio.ByteBuffer
import java.util.Base64
import org.json.JSONObject

internal object ChannelSettingsParser {

    fun decodeSettings(
        mode: Int,
        encoded: String,
    ): ChannelManagementState {
        // Caps the text at the Base64 length of MAX_FILE_BYTES before decoding: 16777216 bytes
        // give (5592405 + 1) * 4 = 22369624 characters, and the +3 with and-not-3 keeps that a
        // multiple of four.
        check(encoded.length <= ((((MAX_FILE_BYTES / 3) + 1) * 4) + 3) and 3L.inv())
        val bytes = Base64.getDecoder().decode(encoded)
        check(bytes.size <= MAX_FILE_BYTES)
        check(bytes.size >= HEADER_BYTES)
        // Re-encoding must reproduce the input, so non-canonical padding or trailing bits are
        // rejected.
        check(Base64.getEncoder().encodeToString(bytes) == encoded)
        val input = ByteBuffer.wrap(bytes)
        val magic = if (mode == MODE_SIMPLE) MAGIC_SIMPLE else MAGIC_ADVANCED
        check(input.int == magic)
        val count = input.int
        check(count >= 0)
        // Bitmap length rounds up to whole bytes, so 10 tokens need 2.
        val bitmapBytes = (count + 7L) / 8L
        val setCount = if (mode == MODE_SIMPLE) 4L else 6L
        // HEADER_BYTES covers the magic, the count and the two list lengths read later. For 10
        // tokens in advanced mode, the blob needs at least 16 + 320 + 6 * 2 = 348 bytes.
        check(HEADER_BYTES + count.toLong() * HASH_BYTES + setCount * bitmapBytes <= bytes.size)
        val tokens = ArrayList<String>(count)
        val seen = HashSet<String>()
        repeat(count) {
            val hash = ByteArray(HASH_BYTES) { input.get() }
            val token = hash.joinToString("") { byte ->
                "0123456789abcdef"[(byte.toInt() and 0xFF) ushr 4].toString() +
                    "0123456789abcdef"[byte.toInt() and 0x0F]
            }
            // Duplicate hashes are rejected, so each token has one index.
            check(seen.add(token))
            tokens.add(token)
        }
        // Bitmaps are read in this fixed order, and the fifth and sixth exist only in advanced
        // mode.
        val hiddenChannels = channelSet(bitmapBytes, input, count, tokens)
        val hiddenGroups = channelSet(bitmapBytes, input, count, tokens)
        val lockedChannels = channelSet(bitmapBytes, input, count, tokens)
        val lockedGroups = channelSet(bitmapBytes, input, count, tokens)
        val providerOrdered = if (mode == MODE_ADVANCED) channelSet(bitmapBytes, input, count, tokens) else emptySet()
        val favouriteOrdered = if (mode == MODE_ADVANCED) channelSet(bitmapBytes, input, count, tokens) else emptySet()
        val channelOrder = channelList(input, count, tokens)
        val recentChannels = channelList(input, count, tokens)
        // Any bytes left after the second list fail the parse.
        check(!input.hasRemaining())
        return ChannelManagementState(
            hiddenChannelTokens = hiddenChannels,
            hiddenGroupTokens = hiddenGroups,
            lockedChannelTokens = lockedChannels,
            lockedGroupTokens = lockedGroups,
            unhiddenGroupTokens = providerOrdered,
            unlockedGroupTokens = favouriteOrdered,
            customOrder = channelOrder,
            customGroupOrder = recentChannels,
        ).also(::checkConflicts)
    }

    // One bit per token, packed eight tokens to a byte.
    fun channelSet(
        bitmapBytes: Long,
        input: ByteBuffer,
        count: Int,
        tokens: List<String>,
    ): LinkedHashSet<String> =
        LinkedHashSet<String>().apply {
            repeat(bitmapBytes.toInt()) { byteIndex ->
                val value = input.get().toInt() and 0xFF
                val first = byteIndex * 8
                val slots = minOf(8, count - first)
                // Unused high bits in the last byte must be zero. With 10 tokens the second byte
                // covers 2 slots, so its value must be below 4.
                check(value ushr slots == 0)
                repeat(slots) { bit ->
                    if (value and (1 shl bit) != 0) {
                        add(tokens[first + bit])
                    }
                }
            }
        }

    /**
     * Reads an int length followed by that many int indexes into tokens, each distinct and below
     * count, and returns the tokens in stored order.
     */
    fun channelList(
        input: ByteBuffer,
        count: Int,
        tokens: List<String>,
    ): MutableList<String> {
        check(input.remaining() >= Int.SIZE_BYTES)
        val listCount = input.int
        check(listCount in 0..count)
        // Confirms the declared length fits in the remaining bytes before allocating the list.
        check(listCount.toLong() * Int.SIZE_BYTES <= input.remaining())
        val seenIndexes = BooleanArray(count)
        return MutableList(listCount) {
            val index = input.int
            check(index in 0 until count)
            check(!seenIndexes[index])
            seenIndexes[index] = true
            tokens[index]
        }
    }

    /**
     * Reads the JSON array under key. Every entry must be a distinct 64-character lowercase hex
     * string, and a missing array or any other entry throws IllegalStateException.
     */
    fun readStringArray(
        key: String,
        root: JSONObject,
    ): MutableList<String> {
        val values = root.optJSONArray(key)
            ?: throw IllegalStateException("Channel settings could not be read.")
        val result = (0 until values.length()).map { index ->
            (values.opt(index) as? String)?.takeIf(HASH_PATTERN::matches)
                ?: throw IllegalStateException("Channel settings could not be read.")
        }.toMutableList()
        check(result.distinct().size == result.size)
        return result
    }

    fun checkConflicts(state: ChannelManagementState) {
        if (state.unhiddenGroupTokens.any(state.hiddenGroupTokens::contains))
            throw IllegalStateException("Conflicting channel settings.")
        if (state.unlockedGroupTokens.any(state.lockedGroupTokens::contains))
            throw IllegalStateException("Conflicting channel settings.")
    }

    val HASH_PATTERN = Regex("[0-9a-f]{64}")
    private const val MODE_SIMPLE = 2
    private const val MODE_ADVANCED = 3
    private const val MAGIC_SIMPLE = 0x52434332
    private const val MAGIC_ADVANCED = 0x52434333
    private const val MAX_CHANNELS = 64
    private const val HASH_BYTES = 32
    private const val HEADER_BYTES = 16L
    /**
     * 16 MiB limit on the decoded blob.
     */
    private const val MAX_FILE_BYTES = 16L * 1024L * 1024L
}
