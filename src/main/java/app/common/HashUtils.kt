package app.common

import java.util.regex.Pattern

/** The pattern check StudioQueueStore calls by this name (the label is the outline's call name, unused). */
object HashUtils {
    fun matchesRegex(pattern: String, label: String, input: String): Boolean = Pattern.compile(pattern).matcher(input).matches()
}
