package app.media2

import kotlin.jvm.internal.Ref

class TrackOutputSink(
    private val trackType: Int,
    private val trackId: Int,
    private val videoTypeTrackId: Ref.ObjectRef<Int?>,
    private val firstVideoTimeUs: Ref.ObjectRef<Long?>,
    private val audioTypeTrackId: Ref.ObjectRef<Int?>,
    private val firstAudioTimeUs: Ref.ObjectRef<Long?>,
) : v7.j0_2 {
    private val sampleQueue = v7.m_2()

    /**
     * Sample metadata is not passed to sampleQueue; only the times are recorded.
     */
    override fun a(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: v7.i0_2?) {
        // Records the first sample time of the watched video and audio tracks.
        if (timeUs != -9223372036854775807L) {
            if (trackType == 2) {
                val currentVideoTypeId = videoTypeTrackId.element
                // Only the first sample of the track whose id is held in the shared ref is kept;
                // later samples leave it unchanged.
                if (currentVideoTypeId != null && trackId == currentVideoTypeId && firstVideoTimeUs.element == null) {
                    firstVideoTimeUs.element = timeUs
                }
            }
            if (trackType == 1) {
                val currentAudioTypeId = audioTypeTrackId.element
                if (currentAudioTypeId != null && trackId == currentAudioTypeId && firstAudioTimeUs.element == null) {
                    firstAudioTimeUs.element = timeUs
                }
            }
        }
    }

    override fun c(format: u6.q_2) {
        sampleQueue.c(format)
    }

    override fun f(input: x6.r_2, length: Int, allowEndOfInput: Int) {
        input.N(length)
    }

    override fun g(input: u6.i_2, length: Int, allowEndOfInput: Boolean): Int {
        return sampleQueue.a.g(input, length, allowEndOfInput)
    }
}
