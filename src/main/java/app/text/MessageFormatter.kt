package app.text

/** The string join StudioQueueStore calls by this name. */
object MessageFormatter {
    fun join(prefix: String, value: String): String = prefix + value
}
