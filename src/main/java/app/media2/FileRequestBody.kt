/*
 * Serves an OkHttp request body from one of four payloads chosen by kind. Kind 0 streams a File as
 * audio/wav through a size-capped copy and is one-shot. Kind 1 streams a File typed by the
 * MediaType in extra, and kind 2 writes the ByteString in extra, typed by source. Any other kind
 * hands length and writing to a wrapped RequestBody. The casts in each method assume the fields
 * were filled to match kind.
 */
package app.media2

import app.dispatch2.NoArgDispatcher
import java.io.File
import java.io.FileInputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.ByteString
import okio.source

class FileRequestBody : RequestBody {
    val kind: Int
    val source: Any?
    val extra: Any?

    constructor(kind: Int, source: Any?, extra: Any?) {
        this.kind = kind
        this.source = source
        this.extra = extra
    }

    constructor(contentType: MediaType?, file: File) {
        kind = 1
        source = file
        extra = contentType
    }

    override fun contentType(): MediaType? = when (kind) {
        0 -> "audio/wav".toMediaType()
        1 -> extra as MediaType?
        2 -> source as MediaType?
        else -> extra as MediaType?
    }

    override fun contentLength(): Long = when (kind) {
        0 -> (source as File).length()
        1 -> (source as File).length()
        2 -> (extra as ByteString).size.toLong()
        else -> (source as RequestBody).contentLength()
    }

    override fun isOneShot(): Boolean = if (kind == 0) true else super.isOneShot()

    override fun writeTo(sink: BufferedSink) {
        when (kind) {
            0 -> {
                val file = source as File
                // The cap 512L shl 20 is 536,870,912 bytes (512 MiB); for kind 0, extra must hold
                // a () -> Boolean, which is passed to the copy with the cap.
                FileInputStream(file).use { stream ->
                    MediaUtils.copyLimited(
                        stream,
                        sink.outputStream(),
                        512L shl 20,
                        extra as () -> Boolean,
                        NoArgDispatcher(9),
                    )
                }
            }
            1 -> {
                val src = (source as File).source()
                src.use { sink.writeAll(it) }
            }
            2 -> sink.write(extra as ByteString)
            else -> (source as RequestBody).writeTo(sink)
        }
    }
}
