package app.media2

internal class CatalogSyncTask(
    private val kind: Int,
    private val scope: () -> Any?,
    private val session: AudioFileWriter,
    private val timeoutMillis: Long?,
    private val sink: AudioTrack2,
) {
    suspend fun run() {
        // The session is the writer, timeoutMillis the period's start and kind the mode.
        AudioDecoder.withIoContext(scope, MediaDataSourceCoroutine(writer = session, timestamp = timeoutMillis, track = sink ?: AudioTrackSelection(), mode = kind))
    }
}
