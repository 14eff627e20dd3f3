/*
 * Probes the start of a stream to pick a handler. It reads up to 612 bytes and pushes them back.
 * If a transport-stream packet size is detected, it sets foundPlaylist and runs a RayTaskCoroutine
 * over the stream. Otherwise it stores up to 2 MiB of UTF-8 text in resultRef.
 */
package app.media2

import java.io.InputStream
import java.io.PushbackInputStream
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef as MutableRef
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive

internal class M3uPlaylistLoader(
    private val foundPlaylist: BooleanRef,
    private val loader: PlaylistFetcher,
    private val parseCallback: Function2<String, Int, kotlin.Unit>,
    private val fallbackCallback: Function2<String?, Int, kotlin.Unit>,
    private val resultRef: MutableRef<Any?>,
) : suspend (InputStream, Int, String, Long) -> kotlin.Unit {

    override suspend fun invoke(raw: InputStream, index: Int, detectedType: String, size: Long) {
        // The pushback capacity equals the probe buffer size, so every probed byte can be unread
        // in one call.
        val `in` = PushbackInputStream(raw, 612)
        val buf = ByteArray(612)
        var got = 0
        while (got < buf.size) {
            val n = `in`.read(buf, got, buf.size - got)
            coroutineContext.ensureActive()
            if (n < 0) break
            // A zero-byte read while the buffer still has room is treated as an error carrying the
            // count read so far.
            if (n == 0) throw TransportStreamException(got)
            got += n
            // Probing stops early once the first seven bytes are exactly #EXTM3U.
            if (got >= "#EXTM3U".length && String(buf.copyOfRange(0, "#EXTM3U".length)) == "#EXTM3U") break
        }
        `in`.unread(buf, 0, got)
        if (TsStreamUtils.detectPacketSize(buf.copyOf(got)) != null) {
            foundPlaylist.element = true
            coroutineScope(
                androidx.lifecycle.k_2(
                    RayTaskCoroutine(
                        loader,
                        fallbackCallback,
                        `in`,
                        parseCallback,
                        null,
                        13,
                        false,
                    ),
                    loader,
                    null,
                ),
            )
            return
        }
        // 2 shl 20 caps the text read at 2,097,152 bytes.
        val bytes = PlaylistFetcher.readLimited(loader, `in`, 2 shl 20)
        resultRef.element = ProviderText(String(bytes, Charsets.UTF_8), detectedType)
    }
}
