package app.media2

/**
 * The stages a cloud subtitle job goes through, in order. Callers read the ordinal (3 is Queued,
 * 5 Translating, 6 the download), so the order is fixed.
 */
enum class JobStage {
    PreparingSource,
    CheckingCache,
    Uploading,
    Queued,
    Worker,
    Translating,
    PreparingDownload,
    Reconnecting,
    AuthorizationRequired,
    Paused;

    companion object {
        /** The worker creating the subtitles, as the job's poller names it. */
        @JvmField val Creating = Worker

        /** The finished subtitles being fetched. */
        @JvmField val Downloading = PreparingDownload
    }
}
