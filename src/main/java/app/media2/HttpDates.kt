package app.media2

import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The three date forms HTTP allows in a header such as Retry-After: the IMF fixed date
 * ("Sun, 06 Nov 1994 08:49:37 GMT"), asctime ("Sun Nov  6 08:49:37 1994") and the obsolete
 * RFC 850 form ("Sunday, 06-Nov-94 08:49:37 GMT"). All are UTC.
 */
object HttpDates {
    val primaryPattern = Regex("[A-Z][a-z]{2}, \\d{2} [A-Z][a-z]{2} \\d{4} \\d{2}:\\d{2}:\\d{2} GMT")
    val primaryFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)

    /** asctime pads a one-digit day with a space; callers fold the double space before parsing. */
    val paddedPattern = Regex("[A-Z][a-z]{2} [A-Z][a-z]{2} (?: \\d|\\d{2}) \\d{2}:\\d{2}:\\d{2} \\d{4}")
    val paddedFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE MMM d HH:mm:ss yyyy", Locale.US)

    private val rfc850Pattern =
        Regex("[A-Z][a-z]+, (\\d{2})-([A-Z][a-z]{2})-(\\d{2}) (\\d{2}):(\\d{2}):(\\d{2}) GMT")
    private val months = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

    /**
     * Parses the RFC 850 form, or returns null for anything else. Its two-digit year is taken in
     * the century that puts the date no more than 50 years after [nowMs], as RFC 7231 asks.
     */
    fun parseWithReference(nowMs: Long, value: String): LocalDateTime? {
        val match = rfc850Pattern.matchEntire(value) ?: return null
        val (day, monthName, shortYear, hour, minute, second) = match.destructured
        val month = months.indexOf(monthName) + 1
        if (month == 0) return null
        val nowYear = LocalDateTime.ofEpochSecond(Math.floorDiv(nowMs, 1000L), 0, ZoneOffset.UTC).year
        var year = nowYear - Math.floorMod(nowYear, 100) + shortYear.toInt()
        if (year > nowYear + 50) year -= 100
        return LocalDateTime.of(year, month, day.toInt(), hour.toInt(), minute.toInt(), second.toInt())
    }
}
