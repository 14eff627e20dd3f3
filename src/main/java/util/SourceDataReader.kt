package util

import android.media.MediaDataSource
import androidx.media3.common.C
import androidx.media3.common.DataReader
import core.ReadTracker
import kotlin.jvm.internal.Ref

/**
 * Reads a media data source forward from [offset] as the extractor asks (AppTask kind 11's probe),
 * counting the bytes read in [tracker].
 */
class SourceDataReader(
    @Suppress("unused") private val kind: Int,
    private val offset: Ref.LongRef,
    private val source: MediaDataSource,
    private val tracker: ReadTracker?,
) : DataReader {
    override fun read(buffer: ByteArray, position: Int, length: Int): Int {
        if (length == 0) return 0
        val read = source.readAt(offset.element, buffer, position, length)
        if (read <= 0) return C.RESULT_END_OF_INPUT
        offset.element += read
        tracker?.let { it.bytesRead += read }
        return read
    }
}
