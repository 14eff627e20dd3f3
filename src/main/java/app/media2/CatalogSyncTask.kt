package app.media2

internal class CatalogSyncTask(
    private val kind: Int,
    private val scope: () -> Any?,
    private val session: AudioFileWriter,
    private val timeoutMillis: Long?,
    private val sink: AudioTrack2,
) {
    suspend fun run() {
        // Constructor values go in under other parameter names, for example kind as timeoutMillis.
        AudioDecoder.withIoContext(scope, MediaDataSourceCoroutine(role = session, maxWidth = timeoutMillis, scope = sink, timeoutMillis = kind))
    }
}
