/*
 * Normalizes a MIME type to lowercase and maps "audio/aac" and "audio/eac3-joc" to other types;
 * anything else passes through lowercased.
 */
package app.media2

import java.util.Locale

internal object AudioSelectionMimeMapper : (String) -> String {
    override fun invoke(mimeType: String): String {
        val normalized = mimeType.lowercase(Locale.US)
        return when (normalized) {
            "audio/aac" -> "audio/mp4a-latm"
            "audio/eac3-joc" -> "audio/eac3"
            else -> normalized
        }
    }
}
