/*
 * One class implements ten callback, parser and factory interfaces from media, camera, gson,
 * transport and task libraries, and the integer kind chosen at construction decides which branch
 * each override runs, with payload as the object that branch acts on. Most branches repeat a step
 * of another class by reaching its private fields, constructors and methods through hiddenField,
 * hiddenNew, hiddenCall and setHiddenField. The four extra fields are set only by the analytics
 * constructors and read only by invoke's kinds 12 to 14. Every field is a val, so an instance
 * keeps the same behavior each time a listener set, executor or task calls it.
 */
package app.dispatch

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.SystemClock
import android.util.JsonWriter
import android.util.Log
import app.media2.hiddenCall
import app.media2.hiddenField
import app.media2.hiddenNew
import app.media2.setHiddenField
import app.media2.VideoDataSource
import app.media2.VideoSourceRequest
import androidx.compose.runtime.snapshots.Snapshot
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.ParserException
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Metadata
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.Tracks
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.Util
import androidx.media3.container.ReorderingBufferQueue
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.upstream.ParsingLoadable
import androidx.media3.extractor.SeekTimestampConverterFace
import androidx.media3.extractor.CeaUtil
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.TrackOutput
import com.google.android.datatransport.cct.internal.BatchedLogRequest
import com.google.android.datatransport.cct.internal.LogResponse
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.time.Clock
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.encoders.EncodingException
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import io.ably.lib.push.ActivationContext
import io.ably.lib.types.Callback
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PushbackInputStream
import java.lang.reflect.Constructor
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class DispatchTask2 : CallbackToFutureAdapter.Resolver<Any?>, SeekTimestampConverterFace,
    ListenerSet.Event<Any?>, ReorderingBufferQueue.OutputConsumer, ObjectConstructor<Any>, OnSuccessListener<Any?>,
    OnCompleteListener<Any?>, ParsingLoadable.Parser<Any?>, DataSource.Factory, SynchronizationGuard.CriticalSection<Any?> {

    // Generic dispatch
    constructor(kind: Int, payload: Any?) {
        // Instances built here leave eventTime, loadEventInfo and error null, so invoke's kinds 12
        // to 14, which force those with !!, need one of the analytics constructors instead.
        this.kind = kind
        this.payload = payload
        this.eventTime = null
        this.loadEventInfo = null
        this.error = null
        this.wasCanceled = false
    }

    constructor(eventTime: AnalyticsListener.EventTime?, time: Long) {
        // Kind 15 lands in invoke's else branch, which reads the EventTime from payload, so it is
        // stored there as well as in eventTime.
        this.kind = 15
        this.payload = eventTime
        this.eventTime = eventTime
        this.loadEventInfo = null
        this.error = null
        this.wasCanceled = false
    }

    constructor(eventTime: AnalyticsListener.EventTime?, payload: Any?, kind: Int) {
        // The caller picks the kind; kinds 12 and 13 read eventTime and cast payload to Metadata
        // or DecoderCounters.
        this.kind = kind
        this.payload = payload
        this.eventTime = eventTime
        this.loadEventInfo = null
        this.error = null
        this.wasCanceled = false
    }

    constructor(
        eventTime: AnalyticsListener.EventTime?,
        loadEventInfo: LoadEventInfo?,
        mediaLoadData: MediaLoadData?,
        error: IOException?,
        wasCanceled: Boolean
    ) {
        // Kind 14 in invoke reports onLoadError with all five values.
        this.kind = 14
        // Kind 14 casts payload back to MediaLoadData, so the load data goes here and not in a
        // field of its own.
        this.payload = mediaLoadData
        this.eventTime = eventTime
        this.loadEventInfo = loadEventInfo
        this.error = error
        this.wasCanceled = wasCanceled
    }

    /**
     * Selects the branch in every override that switches on it; the values handled here are 5 to
     * 10, 12 to 16, 18, 22 and 25 to 27, and any other value falls through to each when's else.
     */
    @JvmField
    val kind: Int

    /**
     * Each branch casts this to the type it expects, so a wrong type fails with ClassCastException
     * and a null fails at any !!.
     */
    @JvmField
    val payload: Any?

    // Reading: the values DefaultAnalyticsCollector hands each listener lambda, whose stores the decompiled
    // constructors dropped; kinds 12-15 pass them on to the AnalyticsListener call.
    @JvmField
    val eventTime: AnalyticsListener.EventTime?

    @JvmField
    val loadEventInfo: LoadEventInfo?

    @JvmField
    val error: IOException?

    @JvmField
    val wasCanceled: Boolean

    override fun consume(presentationTimeUs: Long, buffer: ParsableByteArray) {
        // Kind 16 takes the outputs from a SeiReader; every other kind from a UserDataReader (both
        // keep them in a private field).
        when (kind) {
            // Both branches pass presentationTimeUs and buffer through unchanged and differ only
            // in which CeaUtil entry point parses the buffer, chosen by kind.
            16 -> CeaUtil.consume(
                presentationTimeUs,
                buffer,
                hiddenField(payload!!, "outputs") as Array<TrackOutput>
            )
            else -> CeaUtil.consumeCcData(
                presentationTimeUs,
                buffer,
                hiddenField(payload!!, "outputs") as Array<TrackOutput>
            )
        }
    }

    /**
     * CctTransportBackend's doSend: [event] is its package-private HttpRequest and the answer its HttpResponse, both
     * reached by name, as are the backend's private read timeout and data encoder.
     */
    @Throws(IOException::class)
    fun send(event: Any): Any {
        // The backend is payload, which supplies readTimeout and dataEncoder; the request object
        // supplies url, apiKey and requestBody.
        val tagged = payload!!
        val encodedPayload2 = hiddenField(event, "url") as URL?
        val ttttag2 = "TRuntime." + "CctTransportBackend"
        // Priority 4 is Log.INFO, so the URL is logged only when that tag allows info output.
        if (Log.isLoggable(ttttag2, 4)) {
            Log.i(ttttag2, String.format("Making request to: %s", encodedPayload2))
        }
        var httpURLConnection: HttpURLConnection =
            (encodedPayload2!!.openConnection() as HttpURLConnection).apply {
                // Connect timeout is fixed at 30 seconds while the read timeout comes from the
                // backend; redirects are turned off so the 3xx branch below can return them to the
                // caller.
                connectTimeout  = 30000
                readTimeout     = hiddenField(tagged, "readTimeout") as Int
                doOutput        = true
                instanceFollowRedirects = false
                requestMethod   = "POST"
                setRequestProperty("User-Agent",            "datatransport/3.1.8 android/")
                // Content-Encoding gzip matches the GZIPOutputStream the body is written through,
                // and Accept-Encoding lets the server compress its reply, which is undone below
                // only when it says so. The API key header is added only when the request carries
                // a non-null key.
                setRequestProperty("Content-Encoding",      "gzip")
                setRequestProperty("Content-Type",          "application/json")
                setRequestProperty("Accept-Encoding",       "gzip")
                (hiddenField(event, "apiKey") as String?)?.let { setRequestProperty("X-Goog-Api-Key", it) }
            }

        // Only failures while opening the stream or writing the body are mapped to status codes
        // here; responseCode and the reply read further down can still throw IOException to the
        // caller.
        try {
            // The use blocks close the GZIPOutputStream first, which writes its trailer, and then
            // the connection's output stream, so the body is complete before the status is read.
            httpURLConnection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    // The encoder is JsonDataEncoderBuilder's; its context class is package-private.
                    val config = hiddenField(hiddenField(tagged, "dataEncoder")!!, "this\$0")!!
                    // The context writes JSON through the buffered writer into the gzip stream,
                    // using the encoders and the null-value setting read from the encoder's
                    // builder.
                    hiddenNew(
                        "com.google.firebase.encoders.json.JsonValueObjectEncoderContext",
                        BufferedWriter(OutputStreamWriter(gzipOutputStream)),
                        hiddenField(config, "objectEncoders"),
                        hiddenField(config, "valueEncoders"),
                        hiddenField(config, "fallbackEncoder"),
                        hiddenField(config, "ignoreNullValues")
                    ).apply {
                        // The request body is encoded through add and maybeUnNest is called before
                        // the context's JsonWriter is taken out for flushing.
                        hiddenCall(javaClass, this, "add", hiddenField(event, "requestBody") as BatchedLogRequest, false)
                        hiddenCall(javaClass, this, "maybeUnNest")
                    }.let { hiddenField(it, "jsonWriter") as JsonWriter }.apply {
                        // The JsonWriter sits on a BufferedWriter that nothing else closes, so
                        // without this flush the tail of the JSON could still be buffered when the
                        // gzip stream closes.
                        flush()
                    }
                }
            }
        } catch (e: ConnectException) {
            // ConnectException and UnknownHostException are IOExceptions, so they must be caught
            // before the general IOException clause; both report 500 with no redirect URL and zero
            // wait.
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return DefaultMetadata(500, null, 0L)
        } catch (e: UnknownHostException) {
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return DefaultMetadata(500, null, 0L)
        } catch (e: EncodingException) {
            // Encoding failures and any other IOException during the write both report 400 with no
            // redirect URL and zero wait.
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return DefaultMetadata(400, null, 0L)
        } catch (e: IOException) {
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return DefaultMetadata(400, null, 0L)
        }

        // Reading responseCode waits for the server's status line after the body has been sent.
        val respCode = httpURLConnection.responseCode
        val ttttag = "TRuntime." + "CctTransportBackend"
        if (Log.isLoggable(ttttag, 4)) {
            Log.i(ttttag, String.format("Status Code: %d", respCode))
        }
        // Both headers are logged at debug level before the status is acted on.
        Logging.d("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"))
        Logging.d("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"))
        // Redirects are not followed automatically; hand the new location back to the caller.
        if (respCode == 302 || respCode == 301 || respCode == 307) {
            // Example: a 307 with a Location header yields 307, that URL and a zero wait; the body
            // is not read.
            return DefaultMetadata(
                respCode,
                URL(httpURLConnection.getHeaderField("Location")),
                0L
            )
        }
        // Any other non-200 status, such as 204 or 503, returns its code with no URL and a zero
        // wait, and the body is left unread.
        if (respCode != 200) {
            return DefaultMetadata(respCode, null, 0L)
        }
        // The reply is gunzipped only when the server's Content-Encoding is exactly gzip; the
        // nested use blocks close both the wrapper and the raw stream.
        return httpURLConnection.inputStream.use { rawInputStream ->
            val stream = if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding"))
                GZIPInputStream(rawInputStream) else rawInputStream

            // Only nextRequestWaitMillis from the parsed LogResponse is kept, so a reply asking
            // for 5000 ms yields 200, no URL and 5000.
            stream.use { inputStream ->
                LogResponse.fromJson(BufferedReader(InputStreamReader(inputStream)))
                    .nextRequestWaitMillis
                    .let { DefaultMetadata(respCode, null, it) }
            }
        }
    }

    /**
     * Converts microseconds to a sample index, multiplying before dividing so no precision is
     * lost.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long {
        val metadata = payload as FlacStreamMetadata
        // Example: at 44100 Hz, 2,000,000 us gives 2,000,000 × 44100 / 1,000,000 = 88,200; results
        // are clamped to 0 through totalSamples − 1, so negative times map to 0 and times past the
        // end map to the last sample.
        return Util.constrainValue(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    override fun construct(): Any {
        // Each call builds a new constructor object and uses it once; kind 18 passes payload as a
        // Constructor, while any other kind passes null and payload as a Class.
        return when (kind) {
            // gson 2.11 keeps these two constructors as anonymous classes (the default constructor's
            // and the unsafe allocator's), reached by name.
            18 -> (hiddenNew("com.google.gson.internal.ConstructorConstructor\$9", payload as Constructor<*>) as ObjectConstructor<*>).construct()!!
            else -> (hiddenNew("com.google.gson.internal.ConstructorConstructor\$19", null, payload as Class<*>) as ObjectConstructor<*>).construct()!!
        }
    }

    fun registerListener() {
        // Reading: compose runtime's apply-observer registration (Snapshot.registerApplyObserver's
        // locked step); SnapshotKt's observer list is private, so it is read and written by name.
        val function = payload as (Set<Any>, Snapshot) -> Unit
        val snapshotKt = Class.forName("androidx.compose.runtime.snapshots.SnapshotKt")
        // getLock is called with a null receiver, as a static method, and the object it returns
        // serves as the monitor, so concurrent registrations cannot lose each other's append.
        synchronized(hiddenCall(snapshotKt, null, "getLock")!!) {
            val field = snapshotKt.getDeclaredField("applyObservers").apply { isAccessible = true }
            // List plus builds a new list with function at the end and assigns it, leaving any
            // list already being iterated untouched; registering the same function twice adds it
            // twice.
            field.set(null, (field.get(null) as List<*>) + function)
        }
    }

    @Throws(ParserException::class)
    override fun parse(uri: Uri, stream: InputStream): Any {
        // The inner parser receives the wrapped stream, so it never sees the three leading bytes
        // when they match the sequence checked below.
        val itemId = payload as ParsingLoadable.Parser<*>
        val buf = ByteArray(3)
        // A pushback capacity of 3 is exactly enough to return every byte the loop can read.
        val uiEvent = PushbackInputStream(stream, 3)
        var bytesRead = 0
        // Skip a UTF-8 byte order mark if present.
        while (bytesRead < 3) {
            val value = uiEvent.read()
            // A stream shorter than three bytes stops the loop early; an empty stream reads
            // nothing and pushes nothing back.
            if (value < 0) break
            buf[bytesRead++] = value.toByte()
        }
        if (bytesRead != 3 || !buf.contentEquals(byteArrayOf(-17, -69, -65))) {
            // Any bytes read that do not form the full match go back unchanged, so the inner
            // parser sees the original stream.
            uiEvent.unread(buf, 0, bytesRead)
        }
        // A parser that returns anything other than an HlsPlaylist fails here with
        // ClassCastException.
        return itemId.parse(uri, uiEvent) as HlsPlaylist
    }

    override fun execute(): Any? {
        when (kind) {
            25 -> {
                val store = payload as SQLiteEventStore
                // ClientMetrics.newBuilder inlined; the builder's constructor and fields are private.
                val metricsCount = ClientMetrics.getDefaultInstance()
                // The builder, the empty map and the store go to MultiArgTask with kind 12, which
                // tryWithCursor runs over the dropped-event rows.
                val builder = hiddenNew("com.google.android.datatransport.runtime.firebase.transport.ClientMetrics\$Builder") as ClientMetrics.Builder
                setHiddenField(builder, "window_", null)
                setHiddenField(builder, "log_source_metrics_", ArrayList<Any?>())
                setHiddenField(builder, "global_metrics_", null)
                setHiddenField(builder, "app_namespace_", "")
                val map = HashMap<Any?, Any?>()
                val database: SQLiteDatabase = hiddenCall(SQLiteEventStore::class.java, store, "getDb") as SQLiteDatabase
                // The transaction is marked successful only after the cursor callback returns; if
                // anything throws, endTransaction rolls it back and the exception propagates.
                database.beginTransaction()
                val metrics = try {
                    // The query takes no bind arguments, hence the empty array.
                    val result = hiddenCall(SQLiteEventStore::class.java, null, "tryWithCursor",
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        MultiArgTask(12, store, map, builder)
                    ) as ClientMetrics
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                return metrics
            }
            26 -> {
                val store = payload as SQLiteEventStore
                // Example: clock 1,000,000 and cleanupAgeMs 400,000 give a cutoff of 600,000; rows
                // with timestamp_ms strictly below it are removed. The clock, the config and the
                // database are private to the store.
                val config = hiddenField(store, "config")!!
                val cutoff = (hiddenField(store, "wallClock") as Clock).time -
                    (hiddenCall(config.javaClass, config, "getEventCleanUpAge") as Long)
                val database: SQLiteDatabase = hiddenCall(SQLiteEventStore::class.java, store, "getDb") as SQLiteDatabase
                database.beginTransaction()
                val deleted = try {
                    val args = arrayOf(cutoff.toString())
                    // Counting happens before the delete, grouped by transport, so each
                    // transport's old events are recorded as dropped for MESSAGE_TOO_OLD; for
                    // example, 3 old rows for one transport record a count of 3.
                    val cursor: Cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            // Called once per transport group; a transport with no events older
                            // than the cutoff gets no record.
                            store.recordLogEventDropped(count.toLong(), LogEventDropped.Reason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    // The delete uses the same cutoff and comparison as the count, inside the same
                    // transaction, so the rows counted are the rows removed; the deleted row count
                    // is returned.
                    val result = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                return deleted
            }
            27 -> {
                // The store is read from payload's clientHealthMetricsStore field rather than
                // taken from payload directly.
                val store = hiddenField(payload!!, "clientHealthMetricsStore") as SQLiteEventStore
                val database: SQLiteDatabase = hiddenCall(SQLiteEventStore::class.java, store, "getDb") as SQLiteDatabase
                database.beginTransaction()
                try {
                    // Clearing the counts and stamping the upload time share one transaction, so a
                    // failure in either leaves both unchanged.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    // The clock value is concatenated into the SQL as a number, and with no WHERE
                    // clause every row of global_log_event_state is updated.
                    database.compileStatement(
                        "UPDATE global_log_event_state SET last_metrics_upload_ms=" + (hiddenField(store, "wallClock") as Clock).time
                    ).execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            else -> {
                // WorkInitializer's ensureContextsScheduled step; its store and scheduler are private.
                // Reading: the store's query with R8's function of kind 2 is its loadActiveContexts
                // (a transaction over the active contexts), which R8 inlined here.
                val initializer = payload!!
                // Each active context is scheduled with attempt number 1 and force false; if there
                // are no active contexts, nothing is scheduled.
                for (context in (hiddenField(initializer, "store") as SQLiteEventStore).loadActiveContexts()) {
                    (hiddenField(initializer, "scheduler") as WorkScheduler).schedule(context, 1, false)
                }
                return null
            }
        }
    }

    /**
     * Kinds 5–10 notify a Player.Listener and 12–14 an AnalyticsListener; any other kind, including
     * 15, calls a one-value AnalyticsListener call with an EventTime payload.
     */
    override fun invoke(`val`: Any) {
        when (kind) {
            // Kinds 5 and 8 both report onPlayerError: 5 takes the exception from payload, while 8
            // reads it from the player's state when the event runs and fails if that error is
            // null.
            5 -> (`val` as Player.Listener).onPlayerError(payload as PlaybackException)
            6 -> (`val` as Player.Listener).onTracksChanged(payload as Tracks)
            // Kinds 7 and 10 both call onCues, 7 with a CueGroup and 10 with a plain Cue list.
            7 -> (`val` as Player.Listener).onCues(payload as CueGroup)
            // Reading: SimpleBasePlayer's private State (the player R8 captured), its playerError.
            8 -> (`val` as Player.Listener).onPlayerError((hiddenField(payload as SimpleBasePlayer, "state") as SimpleBasePlayer.State).playerError!!)
            9 -> (`val` as Player.Listener).onPlaybackParametersChanged(payload as PlaybackParameters)
            10 -> (`val` as Player.Listener).onCues(payload as List<Cue>)
            12 -> (`val` as AnalyticsListener).onMetadata(eventTime!!, payload as Metadata)
            // Reading: the final decoder counters a video renderer reports when it is disabled.
            13 -> (`val` as AnalyticsListener).onVideoDisabled(eventTime!!, payload as DecoderCounters)
            // Every nullable analytics field is forced with !!, so a usable kind 14 comes only
            // from the five-argument constructor.
            14 -> (`val` as AnalyticsListener).onLoadError(eventTime!!, loadEventInfo!!, payload as MediaLoadData, error!!, wasCanceled)
            // Reading: the collector's one-EventTime call sent during play without DRM, notifySeekStarted's.
            else -> (`val` as AnalyticsListener).onSeekStarted(payload as AnalyticsListener.EventTime)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        // Kind 22 ignores the task's outcome; any other kind passes the payload Callback and the
        // finished task to a static method of ActivationContext.
        when (kind) {
            22 -> {
                // Kind 22 closes the handle when the task completes, whether or not it succeeded.
                // Reading: the handle is any closeable the task's owner hands over.
                val resource: AutoCloseable = payload as java.io.Closeable
                // If close throws, the exception leaves onComplete and reaches whoever delivered
                // the completion.
                resource.close()
            }
            else -> hiddenCall(ActivationContext::class.java, null, "lambda\$getRegistrationToken\$0", payload as Callback<*>, task)
        }
    }

    override fun onSuccess(succ: Any?) {
        (payload as (Any?) -> Any?).invoke(succ)
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        // CameraX's LiveDataObservable.fetchData.
        val task = payload as LiveDataObservable<*>
        // The fetch runs on the main-thread executor and gets the completer, so this call returns
        // without waiting.
        CameraXExecutors.mainThreadExecutor().execute(PairTask(3, task, completer))
        // The returned string only labels the future for debugging, for example "task
        // [fetch@12345]", using the uptime clock at attach time.
        return "$task [fetch@${SystemClock.uptimeMillis()}]"
    }

    override fun createDataSource(): DataSource {
        // Reading: the app's one-request data source, VideoDataSource over its VideoSourceRequest.
        val config = payload as VideoSourceRequest
        // Each call creates a new VideoDataSource over the same request object held in payload.
        return VideoDataSource(config)
    }
}
