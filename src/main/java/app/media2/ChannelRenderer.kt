package app.media2

import java.text.NumberFormat
import java.util.Locale

/**
 * Helpers the code reaches under the name ChannelRenderer (an R8-merged holder of unrelated
 * top-level functions). Other parts add the members their callers use here.
 */
object ChannelRenderer {
    /**
     * Whether a change of the channel controls still applies once its PIN step ends
     * (ValueUpdateAction): the state it was made for is the one held now, for the account it was
     * made for ([ImportCounts.isStillCurrent]).
     */
    @JvmStatic
    fun isUnchanged(expected: Any?, current: Any?, accountKey: String?, currentAccountKey: String?): Boolean =
        ImportCounts.isStillCurrent(expected, current, accountKey, currentAccountKey)

    /** A card's label: white on the dark card, black once focused (FocusableCardContent kind 0). */
    @androidx.compose.runtime.Composable
    @JvmStatic
    fun CardLabel(focused: androidx.compose.runtime.State<Boolean>, label: String) {
        androidx.compose.material3.Text(
            label,
            color = if (focused.value) androidx.compose.ui.graphics.Color.Black else androidx.compose.ui.graphics.Color.White,
            fontSize = androidx.compose.ui.unit.TextUnit(18f, androidx.compose.ui.unit.TextUnitType.Sp),
            maxLines = 1,
        )
    }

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
