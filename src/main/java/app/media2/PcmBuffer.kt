package app.media2

/**
 * The decoded channel audio gathered for one live chunk: interleaved 16-bit samples in [data]
 * (grown by [AudioSegmentAppender]), of which the first [size] are filled.
 */
internal class PcmBuffer(
    var data: ShortArray = ShortArray(0),
    var size: Int = 0,
)
