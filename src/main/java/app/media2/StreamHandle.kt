package app.media2

/**
 * An opened content pipe as RequestGate hands it to RayContentStream: [reader] reads at a position
 * into a buffer and returns the count (ReadBytesCallable calls it), [closer] closes the pipe
 * (RayContentStream's close runs it through DispatchTask kind 27).
 */
class StreamHandle(
    @JvmField val reader: Function2<Long, ByteArray, Int>,
    @JvmField val closer: Function0<*>,
)
