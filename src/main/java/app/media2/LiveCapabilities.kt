/*
 * Holds whether live sessions are available, an optional reason, output delays for translated and
 * same-language cases, and limits.
 */
package app.media2

data class LiveCapabilities(val available: Boolean, val reason: String?, val translatedDelayMs: Long, val sameLanguageDelayMs: Long, val limits: LiveLimits) {
    override fun toString() = "RayLiveCapabilities(available=$available, reason=$reason, translatedDelayMs=$translatedDelayMs, sameLanguageDelayMs=$sameLanguageDelayMs, limits=$limits)"
}
