package app.media2

import java.security.MessageDigest
import java.util.Locale

/**
 * Helpers that the decompiled code calls on one merged class. Each part adds the members its
 * callers use; these are the media library's.
 */
object AccountSets {
    private val MEDIA_EXTENSIONS = setOf(
        "3gp", "avi", "flv", "m2ts", "m4v", "mkv", "mov", "mp4", "mpeg", "mpg", "mts", "ogv", "ts", "webm", "wmv",
        "aac", "flac", "m4a", "mp3", "oga", "ogg", "opus", "wav",
    )

    /** A file the player can open: a video or audio type, or a known video or audio extension. */
    @JvmStatic
    fun isMediaFile(name: String, mimeType: String?): Boolean {
        val mime = mimeType?.lowercase(Locale.ROOT)
        if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) return true
        return name.substringAfterLast('.', "").lowercase(Locale.ROOT) in MEDIA_EXTENSIONS
    }

    /** The same 32 hex characters for the same text: the start of its SHA-256. */
    @JvmStatic
    fun stableKey(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }.take(32)

    /**
     * An instant the backend sends (ISO-8601, e.g. a reset time) as a date and time in the
     * device's zone, written the locale's way; text that is not an instant is shown as it came.
     * The live subtitle usage notes (LiveUsage) name it.
     */
    @JvmStatic
    fun formatInstantForDisplay(value: String, locale: Locale): String = try {
        java.time.format.DateTimeFormatter
            .ofLocalizedDateTime(java.time.format.FormatStyle.MEDIUM, java.time.format.FormatStyle.SHORT)
            .withLocale(locale)
            .withZone(java.time.ZoneId.systemDefault())
            .format(java.time.Instant.parse(value.trim()))
    } catch (e: java.time.DateTimeException) {
        value
    }
}
