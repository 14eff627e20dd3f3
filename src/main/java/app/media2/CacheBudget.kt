/*
 * Decides how many bytes each cached file may use, bounded by a cache limit derived from capacity
 * and by current free space. The constructor fixes reservedBytes, perEntryBytes and maxBytes once
 * from capacity. reserve then weighs the other files' recorded budgets and a per-entry reserve
 * against both limits, and records the grant in entrySizes. Calls are serialized on the instance,
 * and entries are only added or updated here.
 */
package app.media2

import java.io.File
import kotlin.jvm.functions.Function0

class CacheBudget(capacityBytes: Long, val availableBytesProvider: Function0<Long>) {
    /**
     * A fifth of capacity, clamped between 134217728 and 536870912; capacity 1073741824 gives
     * 214748364, and a negative capacity clamps up to the lower bound.
     */
    val reservedBytes = minOf(536870912L, maxOf(134217728L, if (capacityBytes < 0L) 0L else capacityBytes / 5L))
    /**
     * A tenth of capacity, clamped between 33554432 and 268435456; capacity 1073741824 gives
     * 107374182.
     */
    val perEntryBytes = minOf(268435456L, maxOf(33554432L, if (capacityBytes < 0L) 0L else capacityBytes / 10L))
    /**
     * Computes four fifths of capacity as (c/5)*4 + (c%5)*4/5, which avoids multiplying c by 4,
     * then caps it at capacity minus the reserve. For 1073741824 this gives min(858993459,
     * 858993460) = 858993459. A capacity below the reserve yields 0.
     */
    val maxBytes = minOf(if (capacityBytes < 0L) 0L else capacityBytes / 5L * 4L + capacityBytes % 5L * 4L / 5L, if (capacityBytes - reservedBytes >= 0L) capacityBytes - reservedBytes else 0L)
    val entrySizes = linkedMapOf<File, Long>()

    // Returns how many bytes [file] may use now and records its new budget.
    fun reserve(file: File, existingBytes: Long, estimatedBytes: Long): Long {
        return synchronized(this) {
            require(existingBytes >= 0L && estimatedBytes >= 0L)
            // Sums every other file's recorded budget, saturating at Long.MAX_VALUE instead of
            // overflowing.
            val totalTracked = entrySizes.filterKeys { it != file }.values.fold(0L) { total, size ->
                if (total > Long.MAX_VALUE - size) Long.MAX_VALUE else total + size
            }
            val remainingCache = (maxBytes - totalTracked).coerceAtLeast(0L)
            // Counts this file even when it is new, so its own per-entry reserve is included.
            val trackedEntries = (entrySizes.size + if (file in entrySizes) 0 else 1).toLong()
            val fileReserve = if (trackedEntries > Long.MAX_VALUE / perEntryBytes) Long.MAX_VALUE else trackedEntries * perEntryBytes
            val availableBytes = runCatching { availableBytesProvider() }.getOrDefault(0L).coerceAtLeast(0L)
            // Free space left after setting aside both the fixed reserve and the per-entry
            // reserves; a failing or negative provider counts as 0.
            val availableForCache = (availableBytes - minOf(availableBytes, reservedBytes) - minOf(availableBytes, fileReserve)).coerceAtLeast(0L)
            // Grant is the smaller of cache headroom after the per-entry reserve and free space
            // plus what the file already holds.
            val allowedBytes = minOf(Long.MAX_VALUE, minOf(remainingCache - minOf(remainingCache, fileReserve), if (existingBytes > Long.MAX_VALUE - availableForCache) Long.MAX_VALUE else availableForCache + existingBytes))
            // A new file with a zero grant is not recorded, but a known file's record is updated
            // even to its existing size.
            if (allowedBytes > 0L || file in entrySizes) {
                // Records at least existingBytes and at most existing plus estimate; existing 10,
                // estimate 50 and grant 30 record 30.
                entrySizes[file] = maxOf(existingBytes, minOf(allowedBytes, if (existingBytes > Long.MAX_VALUE - estimatedBytes) Long.MAX_VALUE else existingBytes + estimatedBytes))
            }
            allowedBytes
        }
    }
}
