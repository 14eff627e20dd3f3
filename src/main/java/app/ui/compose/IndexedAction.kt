package app.ui.compose

import android.os.ParcelFileDescriptor
import app.media2.AssetMediaDataSource
import java.nio.ByteBuffer

/**
 * R8's merged two-argument action that PipeOpener names; of its kinds only the one the app makes
 * stands here. Kind 14 is a content pipe's reader: it reads into the buffer at a position of the
 * asset (from its start offset within the descriptor's file, never past its length) and gives the
 * count, or -1 at the end.
 */
class IndexedAction(private val kind: Int, private val first: Any?, private val second: Any?) : (Long, ByteArray) -> Int {
    override fun invoke(position: Long, buffer: ByteArray): Int {
        val stream = first as ParcelFileDescriptor.AutoCloseInputStream
        val asset = second as AssetMediaDataSource
        val left = asset.length - position
        if (left <= 0L) return -1
        val count = minOf(buffer.size.toLong(), left).toInt()
        return stream.channel.read(ByteBuffer.wrap(buffer, 0, count), asset.startOffset + position)
    }
}
