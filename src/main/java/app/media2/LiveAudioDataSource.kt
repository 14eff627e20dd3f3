/*
 * Presents a recorder's segment files, which may still be growing, as one seekable
 * MediaDataSource. currentSnapshot reads the session's segment list under its lock and keeps
 * segments from requestRange.element up to the next discontinuity. It feeds their byte sizes and
 * durations to chunkIndex, whose payload is then used as a sorted list of byte ranges. readAt
 * finds the chunk for a position by binary search and reads from that chunk's file, polling every
 * 25 ms while the data is not yet there. getSize returns -1 until the snapshot is complete.
 */
package app.media2

import android.media.MediaDataSource
import app.subtitle.SubtitleTrackHolder
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.isActive

internal class LiveAudioDataSource(
    private val requestRange: Ref.LongRef,
    private val session: ChannelRecorder,
    private val isLive: Boolean,
    private val scope: CoroutineContext,
) : MediaDataSource() {
    private val lock = Any()
    internal val chunkIndex = SubtitleTrackHolder(requestRange.element)
    private var currentFile: File? = null
    private var randomAccessFile: RandomAccessFile? = null
    @Volatile
    private var closed = false
    @Volatile
    private var highestTimestamp = requestRange.element - 1

    /**
     * These fields are the cache key: the first and last sequence and the finished flag at the
     * last rebuild, with -1 meaning an empty list.
     */
    private var cachedStart = -1L
    private var cachedEnd = -1L
    private var cachedResult = Pair(emptyList<CachedSegment>(), false)
    private var lastLiveState = false
    private var cachedMap: Map<Long, CachedSegment> = emptyMap()

    private fun currentSnapshot(): Pair<List<CachedSegment>, Boolean> = synchronized(session.segmentLock) {
        val source = if (isLive) session.liveSegments else session.segments
        val listFirst = source.firstOrNull()
        val start = listFirst?.sequence ?: -1L
        val end = source.lastOrNull()?.sequence ?: -1L
        val ended = session.finished.get()
        // Rebuilds only when either end of the list or the finished flag changes.
        if (cachedStart != start || cachedEnd != end || lastLiveState != ended) {
            val requestedSegments = source.filter { it.sequence >= requestRange.element }
            val capturedSegments = requestedSegments
                .takeWhile { it.sequence == requestRange.element || !it.discontinuity }
            // Durations are converted to microseconds; for example, 2.5 s becomes 2_500_000.
            chunkIndex.appendSegments(capturedSegments.mapTo(ArrayList()) { Segment(it.sequence, it.file.length(), (it.durationSeconds * 1_000_000).toLong()) })
            // The snapshot is complete when segments were cut off by a discontinuity or the
            // session has finished.
            cachedResult = Pair(capturedSegments, capturedSegments.size < requestedSegments.size || ended)
            cachedMap = capturedSegments.associateBy(CachedSegment::sequence)
            cachedStart = start
            cachedEnd = end
            lastLiveState = ended
        }
        cachedResult
    }

    override fun close() {
        closed = true
        synchronized(lock) {
            randomAccessFile?.close()
            randomAccessFile = null
        }
    }

    override fun getSize(): Long {
        val snapshot = currentSnapshot()
        // While more data may still arrive, the length is unknown and is reported as -1.
        if (!snapshot.second) {
            return -1L
        }
        // The end of the last chunk is the total byte length, or 0 when there are no chunks.
        return (chunkIndex.payload as List<TimeSegment>).lastOrNull()?.end ?: 0L
    }

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        require(position >= 0 && offset >= 0 && size >= 0 && offset + size <= buffer.size)
        if (size == 0) {
            return 0
        }
        while (!closed && !session.stopped && scope.isActive) {
            val complete = currentSnapshot().second

            val firstChunk = (chunkIndex.payload as List<TimeSegment>).firstOrNull()
            if (firstChunk != null && position < firstChunk.start) {
                throw IOException("Live audio fell behind the channel buffer. Retry live subtitles.")
            }
            // Binary search for the first chunk that ends after the requested position.
            var low = 0
            var high = (chunkIndex.payload as List<TimeSegment>).size
            while (low < high) {
                val mid = (low + high) ushr 1
                if ((chunkIndex.payload as List<TimeSegment>)[mid].end <= position) {
                    low = mid + 1
                } else {
                    high = mid
                }
            }
            val chunk = (chunkIndex.payload as List<TimeSegment>).getOrNull(low)
            if (chunk != null) {
                val item = requireNotNull(cachedMap[chunk.segment.sequence])
                // A read stops at the chunk's end, so it never spans two files. For example, a
                // chunk covering 1000..1500 with position 1400 and size 4096 reads 100 bytes.
                val requested = minOf(size.toLong(), chunk.end - position).toInt()
                highestTimestamp = maxOf(highestTimestamp, item.sequence)
                // Closed is checked again under the lock, because close may have run since the
                // loop test and close releases the file under this same lock.
                return synchronized(lock) {
                    if (closed || !scope.isActive) {
                        throw CancellationException("Live audio decoding stopped.")
                    }
                    // The file is reopened only when the chunk's file changes, so sequential reads
                    // reuse the open handle.
                    if (currentFile != item.file) {
                        randomAccessFile?.close()
                        randomAccessFile = RandomAccessFile(item.file, "r")
                        currentFile = item.file
                    }
                    // The offset within the file is the position minus the chunk's start.
                    requireNotNull(randomAccessFile).seek(position - chunk.start)
                    requireNotNull(randomAccessFile).read(buffer, offset, requested)
                }
            }
            // No chunk covers the position: this is end of data when the snapshot is complete, and
            // otherwise the loop waits for more recording.
            if (complete) {
                return -1
            }
            Thread.sleep(25)
        }
        // Reached when the source is closed, the session stops or the coroutine context is no
        // longer active.
        throw CancellationException("Live audio decoding stopped.")
    }

}
