package app.media2

/** Whether a stream is known to be live; anything else is Unknown. */
enum class StreamType {
    Unknown,
    Live,
}
