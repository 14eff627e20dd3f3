package app.media2

import androidx.core.util.AtomicFile

/**
 * The read FileAccessAction mode 5 hands its file store: the rows of a plain (not yet owned)
 * tv-studio-queue-v2.json, as an AtomicFile wrote it (none when it holds no queue).
 */
class MacKeyFactory(@Suppress("UNUSED_PARAMETER") kind: Int, private val store: a0.y0_2) : () -> Any? {
    override fun invoke(): Any? =
        AudioDecoder.parseJobs2(TsStreamUtils.decodeUtf8(AtomicFile(store.file).readFully())) ?: emptyList<StudioTvJob>()
}
