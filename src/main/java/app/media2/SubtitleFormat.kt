/*
 * Formats subtitle and media display values: fixed option lists for size, zoom, colour, line and
 * case choices, case conversion of subtitle text with an optional trailing ellipsis, and short
 * labels for resolution, scale and case mode. Every member is stateless, so calls can come in any
 * order.
 */
package app.media2

object SubtitleFormat {
    @JvmField val fontSizes = listOf(5, 8, 10, 12, 15, 20, 25, 30)
    val zoomLevels = listOf(50, 75, 100, 150, 200, 300, 400)
    val textColors = listOf("FFFFFF", "FFE100", "7CF6A0", "5BC8FF", "FF8A5B", "FF6B8B", "C79BFF", "111111")
    val backgroundColors = listOf("transparent", "000000", "222222", "FFFFFF", "1B3A5B", "3A1B1B", "1B3A24", "2E1B3A")
    val lineModes = listOf("one_line", "two_line")
    val caseModes = listOf("original", "upper", "lower", "sentence", "title")

    /**
     * Unknown templates, including "original", leave the text unchanged, and the ellipsis step
     * still runs afterwards.
     */
    fun applyCaseTemplate(text: String, caseTemplate: String, ellipsize: Boolean): String {
        var result = text
        when (caseTemplate) {
            "lower" -> {
                result = result.lowercase()
            }

            "title" -> {
                // Splitting on runs of whitespace collapses inner spacing, so "a  b" becomes "A
                // B".
                val words = result.lowercase().split("\\s+".toRegex())
                result = words.joinToString(" ") { word -> word.replaceFirstChar { it.titlecase() } }
            }

            "upper" -> {
                result = result.uppercase()
            }

            "sentence" -> {
                val builder = StringBuilder()
                val s = result.lowercase()
                // The first letter after sentence-ending punctuation is capitalised.
                var capitalizeNext = true
                // For "hi. ok!" the result is "Hi. Ok!"; the flag clears only on a letter, so
                // leading digits or spaces do not use it up.
                for (index in 0 until s.length) {
                    val c = s[index]
                    builder.append(if (capitalizeNext && Character.isLetter(c)) Character.toTitleCase(c) else c)
                    if (Character.isLetter(c)) {
                        capitalizeNext = false
                    }
                    if (c in ".!?") {
                        capitalizeNext = true
                    }
                }
                result = builder.toString()
            }
        }
        if (ellipsize) {
            // The trimmed text replaces the result only when the ellipsis is appended, so "Hi "
            // becomes "Hi…" while "Hi. " keeps its trailing space.
            val trim = result.trim()
            if (trim.isNotEmpty() && trim.last() !in ".!?\u2026\u3002\uff01\uff1f") {
                result = "$trim\u2026"
            }
        }
        return result
    }

    fun formatResolution(width: Int, hasVideo: Boolean, height: Int): String {
        if (!hasVideo) return "Audio only"
        // Both sizes must be positive, e.g. 1920 and 1080 give "1920×1080"; otherwise a dash is
        // shown.
        return if (width > 0 && height > 0) "$width\u00d7$height" else "\u2014"
    }

    // The value is in tenths, e.g. 15 is shown as 1.5×.
    fun formatScale(tenths: Int): String {
        // Out-of-range values are clamped, so 3 shows as 0.5× and 25 as 2.5×.
        val value = tenths.coerceIn(5, 40)
        val whole = value / 10
        val decimal = value % 10
        return if (decimal == 0) "$whole\u00d7" else "$whole.$decimal\u00d7"
    }

    fun caseTemplateLabel(value: String): String = when (value) {
        "upper" -> "UPPER"
        "lower" -> "lower"
        "sentence" -> "Sentence case"
        "title" -> "Title Case"
        else -> "Original"
    }
}
