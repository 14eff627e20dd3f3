package app.media2

/** PCM audio with its presentation time. */
internal data class Output(
    val pcm: PcmBuffer,
    val presentationTimeUs: Long,
)
