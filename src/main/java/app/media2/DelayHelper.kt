/*
 * Provides retry timing and date parsing: a backoff delay for retries, a parser for RFC 850 dates
 * with two-digit years, and a wait that can be cancelled. Patterns and strict US-locale formatters
 * for the three HTTP date forms are kept as public fields.
 */
package app.media2

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

object DelayHelper {
    val rfc1123Regex = Regex("[A-Z][a-z]{2}, [0-9]{2} [A-Z][a-z]{2} [0-9]{4} [0-9]{2}:[0-9]{2}:[0-9]{2} GMT")
    val rfc850Regex = Regex("([A-Z][a-z]+), ([0-9]{2})-([A-Z][a-z]{2})-([0-9]{2}) ([0-9]{2}):([0-9]{2}):([0-9]{2}) GMT")
    val asctimeRegex = Regex("[A-Z][a-z]{2} [A-Z][a-z]{2} [ 0-9][0-9] [0-9]{2}:[0-9]{2}:[0-9]{2} [0-9]{4}")
    val rfc1123Formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE, dd MMM uuuu HH:mm:ss 'GMT'", Locale.US).withResolverStyle(ResolverStyle.STRICT)
    val asctimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE MMM d HH:mm:ss uuuu", Locale.US).withResolverStyle(ResolverStyle.STRICT)
    val weekdayFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("EEEE", Locale.US).withResolverStyle(ResolverStyle.STRICT)
    val monthNames = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

    /**
     * The attempt is clamped to 0..4, so attempt 2 gives 4000 ms and attempt 9 gives 16000 ms; a
     * ProviderException with a positive retryDelay overrides the backoff.
     */
    fun retryDelayMs(attempt: Int, cause: Throwable) = attempt.coerceIn(0, 4).let { val backoff = 1000L shl it; val providerDelay = (cause as? ProviderException)?.retryDelay ?: 0L; if (providerDelay > 0L) providerDelay else backoff }

    fun parseRfc850Date(nowMs: Long, date: String): LocalDateTime? {
        val match = rfc850Regex.matchEntire(date) ?: return null
        val (weekday, dayStr, monthName, yearText, hourStr, minuteStr, secondStr) = match.destructured
        // An unknown month abbreviation gives 0 here, and LocalDateTime.of then throws rather than
        // returning null.
        val monthValue = monthNames.indexOf(monthName) + 1
        val parts = listOf(monthValue, Integer.parseInt(dayStr), Integer.parseInt(hourStr), Integer.parseInt(minuteStr), Integer.parseInt(secondStr))
        val (monthNum, dayNum, hourNum, minuteNum, secondNum) = parts
        val now = Instant.ofEpochMilli(nowMs).atOffset(ZoneOffset.UTC)
        val yearMax = now.plusYears(50L)
        // Two-digit years resolve to a date no later than 50 years after now
        val base = now.year - 49
        // With now in 2025, base is 1976: "99" gives floorMod(23, 100) + 1976 = 1999 and "10"
        // gives floorMod(-66, 100) + 1976 = 2010.
        val number = Math.floorMod(Integer.parseInt(yearText) - Math.floorMod(base, 100), 100) + base
        val maxParts = listOf(yearMax.monthValue, yearMax.dayOfMonth, yearMax.hour, yearMax.minute, yearMax.second)
        // The first field that differs from the moment 50 years ahead decides whether the date
        // lies after it; if the year equals that year and the date is later, 100 years come off.
        val diff = parts.zip(maxParts).firstOrNull { it.first != it.second }
        val bit = diff != null && diff.first > diff.second
        val addYears = number > yearMax.year || (number == yearMax.year && bit)
        val year = number - if (addYears) 100 else 0
        // Rejects dates whose weekday name does not match the parsed date
        return LocalDateTime.of(year, monthNum, dayNum, hourNum, minuteNum, secondNum).takeIf { it.format(weekdayFormatter) == weekday }
    }

    /**
     * A 150000 ms wait runs as chunks of 60000, 60000 and 30000.
     */
    suspend fun awaitDelay(delayMs: Long) = delayChunked(delayMs) { delay(it) }

    // Waits in chunks of at most one minute, checking for cancellation between them
    suspend fun delayChunked(delayMs: Long, block: suspend (Long) -> Unit) {
        // A negative delay counts as zero, so the loop is skipped.
        var remaining = delayMs.coerceAtLeast(0L)
        while (remaining > 0) {
            coroutineContext.ensureActive()
            val chunk = minOf(60000L, remaining)
            block(chunk)
            remaining -= chunk
        }
        // Even a zero delay still checks cancellation once.
        coroutineContext.ensureActive()
    }
}
