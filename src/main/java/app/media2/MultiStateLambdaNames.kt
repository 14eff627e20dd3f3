package app.media2

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// Names MultiStateLambda uses that no file holds, written from its own calls.

/**
 * A new instance of the library class [className] through its constructor that the served library
 * keeps package-private (MultiStateLambda kinds 14 and 22 build the library's own interaction
 * collectors, which R8 had merged into classes of the app).
 */
internal fun hiddenNew(className: String, vararg args: Any?): Any =
    Class.forName(className).declaredConstructors.first { it.parameterCount == args.size }
        .apply { isAccessible = true }.newInstance(*args)

/**
 * What MultiStateLambda kind 0 frees once its coroutine is cancelled (Reading: a type told only by
 * its name and the one call, release; no file makes one yet).
 */
interface ScopedResource {
    fun release()
}

/**
 * What MultiStateLambda kind 8 closes the session of once its coroutine is cancelled (Reading: an
 * owner of a closeable session, told by the names and the one call, session.close()).
 */
interface SessionOwner {
    val session: AutoCloseable
}

/**
 * The job MultiStateLambda kind 1 waits for (Reading: the first commit's holder keeps one coroutine
 * field, `gj.f1_2.a()`, which the built holder holds as its scope; its job is that scope's).
 */
val HttpConnectionHolder.job: kotlinx.coroutines.Job get() = scope.coroutineContext[kotlinx.coroutines.Job]!!

/**
 * The future a CoroutineWorker's run completes (MultiStateLambda kind 18 is the worker's startWork
 * body of work-runtime before 2.10, whose `future` field R8 named Z, j and k being its set and
 * setException). Reading: work-runtime 2.10's CoroutineWorker keeps no future of its own, so each
 * worker's is kept here, made on first use.
 */
val androidx.work.CoroutineWorker.future: androidx.work.impl.utils.futures.SettableFuture<androidx.work.ListenableWorker.Result>
    get() = synchronized(workerFutures) { workerFutures.getOrPut(this) { androidx.work.impl.utils.futures.SettableFuture.create() } }

private val workerFutures =
    java.util.WeakHashMap<androidx.work.CoroutineWorker, androidx.work.impl.utils.futures.SettableFuture<androidx.work.ListenableWorker.Result>>()

/**
 * The container signatures MultiStateLambda kind 7 reads before it looks at a file's first bytes
 * (Reading: the kind acts only on MPEG-TS's, three packets each starting with the sync byte 0x47,
 * which TsStreamUtils.isTransportStream checks; the value itself is not used there).
 */
object ContainerFormats {
    val signatures: Map<String, ByteArray> = mapOf("video/mp2t" to byteArrayOf(0x47))
}

/**
 * Runs [block] off the caller's thread and hands its value to [continuation] (MultiStateLambda
 * kind 7's call; Reading: withContext's compiled form with the IO dispatcher, [defaults] the mask of
 * the context left to its default).
 */
@Suppress("UNUSED_PARAMETER")
fun runInBackground(block: suspend () -> Any?, continuation: kotlin.coroutines.Continuation<Any?>, defaults: Int): Any? {
    val call: suspend () -> Any? = { kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { block() } }
    return call.startCoroutineUninterceptedOrReturn(continuation)
}

/**
 * R8's merged file reads, chosen by [kind]; kind 2 is MultiStateLambda kind 7's: the first
 * timestamp of an MPEG-TS file in microseconds, as the MediaExtractor branch beside it gives for
 * other files (Reading: the presentation time of the first audio or video PES header that carries
 * one, within the first 8 MiB; none is the kind's "could not be verified" failure).
 */
class FileLoader(private val file: java.io.File, private val kind: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? = when (kind) {
        2 -> firstTimestampUs(file)
        else -> throw IllegalArgumentException("FileLoader kind $kind")
    }

    private fun firstTimestampUs(file: java.io.File): Long {
        java.io.DataInputStream(file.inputStream().buffered()).use { input ->
            val packet = ByteArray(188)
            var scanned = 0L
            while (scanned < (8L shl 20)) {
                try {
                    input.readFully(packet)
                } catch (end: java.io.EOFException) {
                    break
                }
                scanned += packet.size
                if (packet[0] != 0x47.toByte()) break
                val control = packet[3].toInt() ushr 4 and 3
                // Only a packet that starts a PES unit and carries a payload can hold its header.
                if (packet[1].toInt() and 0x40 == 0 || control and 1 == 0) continue
                val start = if (control and 2 != 0) 5 + (packet[4].toInt() and 0xFF) else 4
                if (start + 14 > packet.size) continue
                if (packet[start].toInt() != 0 || packet[start + 1].toInt() != 0 || packet[start + 2].toInt() != 1) continue
                if ((packet[start + 3].toInt() and 0xFF) !in 0xC0..0xEF) continue
                if (packet[start + 7].toInt() and 0x80 == 0) continue
                val p = start + 9
                val pts = ((packet[p].toLong() and 0x0E) shl 29) or
                    ((packet[p + 1].toLong() and 0xFF) shl 22) or
                    ((packet[p + 2].toLong() and 0xFE) shl 14) or
                    ((packet[p + 3].toLong() and 0xFF) shl 7) or
                    ((packet[p + 4].toLong() and 0xFE) ushr 1)
                // The 90 kHz clock in microseconds.
                return pts * 100 / 9
            }
        }
        throw java.io.IOException("The video timeline could not be verified. Try another source.")
    }
}

/** A catalogue a panel lists: its title and entries (MultiStateLambda kind 5's value). */
data class AppCatalog(val title: String, val entries: List<CatalogEntry>)

/** One item of what a panel's origin answers (Reading: told by kind 5's copy into a [CatalogEntry]). */
class CapabilityItem(val id: String, val name: String, val detail: String)

/** What a panel's origin answers: a title and its items (kind 5 reads these two). */
class CapabilityResponse(val title: String, val items: List<CapabilityItem>)

/**
 * fetchCapabilities' compiled form, which MultiStateLambda kind 5 calls: the catalogue at [origin]
 * for [panel], marked loading meanwhile and its items kept in the panel (Reading: a GET of the
 * origin's JSON `{"title", "items": [{"id", "name", "detail"}]}` on the IO dispatcher; an answer other
 * than 2xx is an IOException).
 */
fun fetchCapabilities(origin: String?, panel: PanelState, continuation: kotlin.coroutines.Continuation<Any?>): Any? {
    val call: suspend () -> Any? = {
        panel.isLoading = true
        try {
            val response = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { readCapabilities(requireNotNull(origin) { "The panel has no origin." }) }
            panel.items = response.items
            response
        } finally {
            panel.isLoading = false
        }
    }
    return call.startCoroutineUninterceptedOrReturn(continuation)
}

private fun readCapabilities(origin: String): CapabilityResponse {
    val connection = java.net.URL(origin).openConnection() as java.net.HttpURLConnection
    try {
        connection.connectTimeout = 15_000
        connection.readTimeout = 15_000
        val code = connection.responseCode
        if (code !in 200..299) throw java.io.IOException("HTTP $code")
        val json = org.json.JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        val items = json.optJSONArray("items") ?: org.json.JSONArray()
        return CapabilityResponse(
            json.optString("title"),
            (0 until items.length()).map { index ->
                val item = items.getJSONObject(index)
                CapabilityItem(item.optString("id"), item.optString("name"), item.optString("detail"))
            },
        )
    } finally {
        connection.disconnect()
    }
}
