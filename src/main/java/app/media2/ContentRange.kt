package app.media2

// Validates a Content-Range header against the expected start offset; returns the byte count and the total length.
internal fun parseContentRange(repositoryLength: Long, header: String?): Pair<Int, Long> {
    val match = Regex("bytes (\\d+)-(\\d+)/(\\d+)").matchEntire(header ?: "")
        ?: throw ConnectionException("The server returned an invalid media range.")
    val first = match.groupValues[1].toLongOrNull() ?: -1L
    val end = match.groupValues[2].toLongOrNull() ?: -1L
    val length = match.groupValues[3].toLongOrNull() ?: -1L
    // The range must start exactly at the bytes already held, end at or after its start, and lie
    // inside the total length. Example: with 100 bytes held, "bytes 100-199/1000" gives (100,
    // 1000), while "bytes 0-99/1000" throws.
    if (first == repositoryLength && end >= first && end < length) {
        val span = end - first
        // The count is end - first + 1, so the span is kept below Int.MAX_VALUE to let that sum
        // fit in an Int.
        if (span < Int.MAX_VALUE) {
            return Pair((span + 1).toInt(), length)
        }
    }
    throw ConnectionException("The server returned an invalid media range.")
}
