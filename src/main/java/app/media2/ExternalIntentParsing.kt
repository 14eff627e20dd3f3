package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Tv
import androidx.compose.ui.graphics.vector.ImageVector
import java.net.URI
import java.util.Locale

/**
 * The import helpers' members that read another app's VIEW intent (RayExternalPlaybackActivity):
 * which addresses can be played, the start position among the players' usual extras, and the
 * request headers from "Name: value" lines. Other members of ImportCounts join this object.
 */
object ImportCounts {
    private val playableSchemes = setOf("http", "https", "content", "file")
    private val headerName = Regex("[!#$%&'*+.^_`|~0-9A-Za-z-]+")

    /** A backend code as it may go into a log ([logValueOrNull]), as the subtitle job errors name it. */
    @JvmStatic
    fun cleanOrNull(value: String?): String? = logValueOrNull(value)

    /** An http(s) address with a host, or a content or file address with a path. */
    @JvmStatic
    fun isPlayableUri(uri: String): Boolean {
        if (uri.isBlank() || uri.length > 8192) return false
        val parsed = runCatching { URI(uri.trim()) }.getOrNull() ?: return false
        val scheme = parsed.scheme?.lowercase(Locale.ROOT) ?: return false
        if (scheme !in playableSchemes) return false
        return when (scheme) {
            "http", "https" -> !parsed.host.isNullOrBlank()
            else -> !parsed.path.isNullOrBlank() || !parsed.authority.isNullOrBlank()
        }
    }

    /**
     * The start position in milliseconds: the first of "position", "extra_position" and
     * "startfrom" that holds a whole number above zero (a number or its text), else 0 when
     * "from_start" is true, else null (the player decides).
     */
    @JvmStatic
    fun parseStartPosition(extras: Map<String, Any?>): Long? {
        for (key in listOf("position", "extra_position", "startfrom")) {
            val millis = when (val value = extras[key]) {
                is Number -> value.toLong()
                is String -> value.trim().toLongOrNull()
                else -> null
            }
            if (millis != null && millis > 0) return millis
        }
        val fromStart = extras["from_start"]
        return if (fromStart == true || (fromStart as? String)?.equals("true", ignoreCase = true) == true) 0L else null
    }

    /**
     * Header lines "Name: value" as a map. A line without a colon, with a name that is not an
     * HTTP token, or with a line break in it is skipped; a later line of the same name (in any
     * case) replaces the earlier one.
     */
    @JvmStatic
    fun parseHeaders(lines: List<String>): Map<String, String> {
        val headers = LinkedHashMap<String, String>()
        for (line in lines) {
            val colon = line.indexOf(':')
            if (colon <= 0 || line.contains('\r') || line.contains('\n')) continue
            val name = line.substring(0, colon).trim()
            val value = line.substring(colon + 1).trim()
            if (!headerName.matches(name)) continue
            headers.keys.firstOrNull { it.equals(name, ignoreCase = true) }?.let { headers.remove(it) }
            headers[name] = value
        }
        return headers
    }

    /** The icon of a device card (deviceCard): a phone, a TV, or any other Ray device. */
    fun deviceIcon(platform: RayPlatform): ImageVector = when (platform) {
        RayPlatform.Android -> Icons.Filled.PhoneAndroid
        RayPlatform.AndroidTv -> Icons.Filled.Tv
        RayPlatform.Other -> Icons.Filled.Devices
    }

    /**
     * One media item of a multi-select list: its checkbox and its title (the row ListItemContent5
     * draws as MediaItemRow; MultiLambda kind 3 is its restart).
     */
    @androidx.compose.runtime.Composable
    @JvmStatic
    fun renderItem(item: MediaItem, selected: Boolean, onClick: () -> Unit) {
        androidx.compose.foundation.layout.Row(
            androidx.compose.ui.Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 6.dp),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        ) {
            androidx.compose.material.Checkbox(selected, onCheckedChange = null)
            androidx.compose.material.Text(
                item.title,
                color = androidx.compose.ui.graphics.Color(if (AppTheme.isDark) 4294309624 else 4278913804),
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}
