package app.media2

internal class CatalogSyncTask(
    private val kind: Int,
    private val scope: () -> Any?,
    private val session: AudioFileWriter,
    private val timeoutMillis: Long?,
    private val sink: AudioTrack2,
) {
    /** The coroutine form LiveSyncCoroutine creates it in: the same values, then its completion and kind. */
    constructor(scope: () -> Any?, session: AudioFileWriter, timeoutMillis: Long?, sink: AudioTrack2, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<Any?>?, kind: Int) :
        this(kind, scope, session, timeoutMillis, sink)

    suspend fun run() {
        // The session is the writer, timeoutMillis the period's start and kind the mode.
        AudioDecoder.withIoContext(scope, MediaDataSourceCoroutine(writer = session, timestamp = timeoutMillis, track = sink ?: AudioTrackSelection(), mode = kind))
    }
}
