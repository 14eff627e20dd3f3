/*
 * Signals a failed subtitle track load with a user-facing message and diagnostic attributes:
 * stage, format from the MIME type, and HTTP status.
 */
package app.media2

import androidx.media3.common.MimeTypes
import app.media2.SubtitleErrorKind as SubtitleFormat
import java.io.IOException

class SubtitleLoadException(
    stage: SubtitleFormat,
    statusCode: Int?,
    mimeType: String?,
) : IOException("Could not load this subtitle track. Select it again to retry, or choose another track.") {
    val errorDetails: Map<String, Any> = buildMap {
        put("error.source", "dash_subtitle_track")
        put("subtitle.stage", stage.label)
        put("subtitle.format", when (mimeType) {
            MimeTypes.TEXT_VTT -> "webvtt"
            MimeTypes.APPLICATION_SUBRIP -> "subrip"
            else -> "unknown"
        })
        // Only codes from 100 to 599 are added, so null or 0 leaves the key out.
        statusCode?.takeIf { it in 100..599 }?.let { put("http.status", it) }
    }
}
