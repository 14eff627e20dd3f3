package app.media2

import java.time.format.DateTimeFormatter
import java.time.format.DecimalStyle
import java.util.Locale

// Names AccountActionCoroutine.kt uses.

/** The subtitle selection bound to an account key (loadSubtitleList publishes it). */
internal typealias SubtitleSelection2 = RayAudioBoundContent

/**
 * The date pattern's formatter, kept in the calendar model's cache (material3's own private
 * getCachedDateTimeFormatter, which the date field formats through).
 */
internal fun cachedDateFormatter(pattern: String, locale: Locale, cache: MutableMap<String, Any>): DateTimeFormatter =
    cache.getOrPut("P:$pattern${locale.toLanguageTag()}") {
        DateTimeFormatter.ofPattern(pattern, locale).withDecimalStyle(DecimalStyle.of(locale))
    } as DateTimeFormatter
