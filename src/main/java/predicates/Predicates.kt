package predicates

import app.media2.ChannelTombstone
import app.media2.RayChannel
import app.media2.UrlTools
import app.media2.remoteId
import app.media2.updatedAt

/** Kind 9: a tombstone whose channel came back (updated after its deletion) is dropped. */
class Predicates(@Suppress("UNUSED_PARAMETER") kind: Int, private val channels: List<RayChannel>) : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean {
        val tombstone = item as ChannelTombstone
        return channels.any { channel ->
            (channel.remoteId != null && channel.remoteId == tombstone.remoteId ||
                UrlTools.addressKey(channel.streamUrl) == tombstone.addressKey) && channel.updatedAt > tombstone.deletedAt
        }
    }
}

/** Kind 9: the check run before each playlist line; an interrupted thread stops the read. */
class Checks(@Suppress("UNUSED_PARAMETER") kind: Int) : () -> Unit {
    override fun invoke() {
        if (Thread.currentThread().isInterrupted) throw java.io.InterruptedIOException("The playlist import was stopped")
    }
}
