package app.media2

import java.text.NumberFormat
import java.util.Locale

/**
 * Helpers the code reaches under the name ChannelRenderer (an R8-merged holder of unrelated
 * top-level functions). Other parts add the members their callers use here.
 */
object ChannelRenderer {
    /** A media item's thumbnail (AppUtils.ThumbnailImage), as the selectable media rows draw it. */
    @androidx.compose.runtime.Composable
    fun MediaItemThumbnail(item: MediaItem, modifier: androidx.compose.ui.Modifier) = AppUtils.ThumbnailImage(item, modifier)

    /**
     * Why a protocol failure is final (a redirect loop or a malformed status line), or null for a
     * broken response that another try may get whole.
     */
    fun protocolFailureReason(error: java.net.ProtocolException): String? {
        val message = error.message.orEmpty()
        return message.takeIf { it.startsWith("Too many follow-up requests") || it.startsWith("Unexpected status line") }
    }

    /**
     * A usage allowance in seconds as hours and minutes ("12 h 05 min", "45 min"), or seconds
     * below a minute ("40 s"), with the locale's digits and grouping. Null for a negative count.
     */
    @JvmStatic
    fun formatSeconds(seconds: Long, locale: Locale): String? {
        if (seconds < 0) return null
        val numbers = NumberFormat.getIntegerInstance(locale)
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        return when {
            hours > 0 -> numbers.format(hours) + " h " + String.format(locale, "%02d", minutes) + " min"
            minutes > 0 -> numbers.format(minutes) + " min"
            else -> numbers.format(seconds) + " s"
        }
    }

    /** The stored form of a cloud subtitle quality: "premium", or "standard" for anything else. */
    @JvmStatic
    fun normalizeQuality(value: String?): String = normalizeCloudQuality(value)
}
