package app.media2

// Names mediaReadRetry (MediaReadRetry.kt) reads a media buffer through that no file holds.

/** The remote video a media read asks for: its address and the headers its request forwards. */
typealias VideoSource = VideoSourceRequest

/** The bytes of the video a media read asks for. */
typealias FailureDomain = ByteRange
