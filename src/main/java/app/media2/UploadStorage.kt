/*
 * Keeps a private, per-request copy of a source audio file and uploads it to the subtitle service
 * in resumable, SHA-256-checked parts, or as one whole upload when the service has no upload
 * sessions. UploadStorage.createSession runs ChunkUploader on the IO dispatcher, and ChunkUploader
 * hands control to runUpload. runUpload sets the manifest's phase to copied, uploading or
 * legacy_ready, and reads the completed and completed_expired phases. The encrypted manifest is
 * rewritten after each phase change and each finished part, so a later run resumes from where the
 * last one stopped. ChunkUploader's companion polls session status, runs the legacy upload and
 * checks the private copy, reaching UploadStorage's private members through its companion
 * forwarders.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import app.support.TypedHolder
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.URI
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.OpenOption
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.PosixFilePermissions
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlin.io.path.isDirectory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Owns the storage root `dir`, which init requires to be absolute and to have a parent. Each
 * manifest is encrypted with `cipher`, using the bytes of its directory's name as the key. Uploads
 * are built as dir/owner/digestHex(request).
 */
internal class UploadStorage(
    val dir: File,
    // The AES-GCM cipher of the app's upload journals (TypedHolder's cipher kind).
    private val cipher: TypedHolder,
    private val client: LambdaDispatcher2,
    private val provider: SubtitleTransferAction,
    private val callback: SubtitleTransferAction,
    private val clock: SubtitleTransferAction,
) {
    /**
     * Sends every HTTP request; `httpClient`, `stateStore` and `http` all return this same
     * instance.
     */
    val stateStoreAccessor = AudioDecoder()

    /**
     * Called by awaitBackoff with the wait in milliseconds.
     */
    private val delayer: suspend (Long) -> Unit = DelayContinuation(2, null, 8)
    /**
     * Its result is cast to Long by clock().
     */
    private val listener = DefaultValueFactory(3)

    // Free space that has to remain after the audio copy.
    private val reservedBytes = 512L * 1024 * 1024
    /**
     * trimEnd('/') leaves no trailing slash, so appending "/" plus a session id gives exactly one
     * separator.
     */
    private val uploadUrl: String =
        "https://api.example/service/v4/subtitles/generations/upload-sessions".trimEnd('/')

    /**
     * Run on a directory after each atomic rename into it, and on the parent after each directory
     * is created.
     */
    private val dirSync = DispatchLambda(19)

    init {
        val uri = URI(uploadUrl)
        // Because && binds tighter than ||, https is accepted for any host and plain http only for
        // 127.0.0.1.
        require(uri.scheme == "https" || uri.scheme == "http" && uri.host == "127.0.0.1")
        // Both credentials and query parts must be absent, because session URLs are built by
        // appending "/" and an id to this string.
        require(uri.host != null && uri.rawUserInfo == null && uri.rawQuery == null && uri.rawFragment == null)
        require(dir.isAbsolute && dir.parentFile != null)
    }

    /**
     * Runs the upload on Dispatchers.IO. uploadWithRetry throws PlayerFailureException after it
     * marks a finished session that the server no longer has as completed_expired. That exception
     * leads to one more run with a new ChunkUploader, which ignores the expired journal and starts
     * over. A PlayerFailureException from that second run is not caught.
     */
    suspend fun createSession(
        source: String,
        request: String,
        action: Function0<*>,
        producer: Function1<*, *>,
        urlParser: ContentUrlParser,
        requestJob: SubtitleRequestJob,
        handler: Function2<*, *, *>,
        progress: UploadProgressLambda
    ): UploadSession {
        return try {
            withContext<UploadSession>(
                Dispatchers.IO,
                @Suppress("UNCHECKED_CAST")
                ChunkUploader(
                    this@UploadStorage,
                    source,
                    request,
                    action,
                    producer,
                    urlParser,
                    handler,
                    progress,
                    requestJob
                ) as suspend CoroutineScope.() -> UploadSession
            )
        } catch (e: PlayerFailureException) {
            withContext<UploadSession>(
                Dispatchers.IO,
                @Suppress("UNCHECKED_CAST")
                ChunkUploader(
                    this@UploadStorage,
                    source,
                    request,
                    action,
                    producer,
                    urlParser,
                    handler,
                    progress,
                    requestJob
                ) as suspend CoroutineScope.() -> UploadSession
            )
        }
    }

    /**
     * Checks the session request and returns a detached deep copy (a toString round trip), so
     * later changes to the copy never reach the caller's object. Any key outside the two sets
     * fails with invalid_response.
     */
    fun checkSessionResponse(obj: JSONObject): JSONObject {
        val required = setOf("file_name", "content_type", "quality", "coverage", "catalog_version")
        val optional = setOf(
            "target_language",
            "content_url",
            "source_file_name",
            "source_moviehash",
            "source_moviebytesize",
            "force_retry",
            "retry_request_id"
        )

        if (obj.keys().asSequence().any { it !in required && it !in optional })
            throwError("invalid_response")

        required.forEach {
            // file_name may have up to 255 characters; the other required fields may have up to
            // 128.
            val max = if (it == "file_name") 255 else 128
            // The value is discarded; the call only validates the field and throws if it is bad.
            obj.getBoundedString(it, max)
        }

        (optional - "force_retry").forEach {
            if (!obj.has(it))
                return@forEach
            val value = obj.opt(it)

            // The byte size must be a string that parses to a positive Long. For example "0", "-5"
            // or "abc" fail, because a failed parse is read as 0.
            if (it == "source_moviebytesize") {
                if (value !is String || (value.toLongOrNull() ?: 0L) <= 0L)
                    throwError("invalid_response")
            } else if (value !is String || value.length > if (it == "content_url") 8192 else 255)
                throwError("invalid_response")
        }

        if (obj.has("force_retry") && obj.opt("force_retry") !is Boolean)
            throwError("invalid_response")

        // When force_retry is true, retry_request_id must be a string of 8 to 128 characters. A
        // missing id gives a null length, which is outside the range, so the request is rejected.
        if (obj.opt("force_retry") == true && (obj.opt("retry_request_id") as? String)?.length.let {
            it !in 8..128
        }
        )
            throwError("invalid_response")

        return JSONObject(obj.toString())
    }

    private fun isSha256Hex(value: String): Boolean {
        return Pattern.compile("[a-f0-9]{64}").matcher(value).matches()
    }

    /**
     * Returns the field only if it is a non-blank string no longer than max that has no CR, LF or
     * NUL. A number or a missing field counts as null and fails.
     */
    private fun JSONObject.getBoundedString(name: String, max: Int): String {
        val value = opt(name) as? String
        if (value.isNullOrBlank() || value.length > max || value.any { it == '\r' || it == '\n' || it == '\u0000' })
            throwError("invalid_response")
        return value
    }

    private fun JSONObject.getLongField(name: String): Long {
        // Any value JsonNumbers.asLong cannot turn into a Long fails with invalid_response.
        return JsonNumbers.asLong(opt(name)) ?: throwError("invalid_response")
    }

    /**
     * A server delay is clamped to 1–300 s. Otherwise the wait doubles from 2 s and is capped at
     * 30 s: attempt 0 → 2000 ms, 1 → 4000, 2 → 8000, 3 → 16000, and 4 or more → 32000, cut to
     * 30000.
     */
    suspend fun awaitBackoff(attempt: Int, delaySeconds: Long?) {
        val delay = delaySeconds?.coerceIn(1L, 300L)?.times(1_000)
            ?: minOf(30_000L, 2_000L shl minOf(attempt, 4))

        delayer(delay)
        // Checked after the wait so that a cancellation during the backoff stops the caller before
        // its next request.
        coroutineContext.ensureActive()
    }

    /**
     * Any body that is not a JSON object is reported as invalid_response rather than as a parser
     * exception.
     */
    fun parseJson(response: HttpResponse2): JSONObject {
        return try {
            JSONObject(response.body)
        } catch (e: Exception) {
            throwError("invalid_response")
        }
    }

    /**
     * A body that is not JSON still yields an exception; the code then comes first from
     * detail.code, then from a top-level code, and is null otherwise.
     */
    fun parseError(response: HttpResponse2): CloudSubtitleException {
        val body = runCatching { JSONObject(response.body) }.getOrNull()
        val code = (body?.optJSONObject("detail")?.opt("code") as? String)
            ?: (body?.opt("code") as? String)
        return CloudSubtitleException(
            response.statusCode,
            sanitizeErrorText(code),
            response.retryAfter,
            RequestType.UploadAudio,
            sanitizeErrorText(response.requestId)
        )
    }

    /**
     * Returns null only when there is no entry named manifest at all. A symlink, another kind of
     * entry, a file of the wrong size, or a decryption or JSON failure fails with storage.
     */
    private fun readManifest(
        file: File,
        key: ByteArray
    ): JSONObject? {
        val manifest = File(file, "manifest")

        if (!Files.exists(manifest.toPath(), LinkOption.NOFOLLOW_LINKS))
            return null

        // The upper bound is writeManifest's 65_536-byte plaintext cap plus the same 28 bytes as
        // the lower bound.
        if (!manifest.isRegularFile() || manifest.length() !in 28L..65_564L)
            throwError("storage")

        val encrypted = Files.newInputStream(
            manifest.toPath(),
            StandardOpenOption.READ,
            LinkOption.NOFOLLOW_LINKS,
        ).use { it.readBytes() }

        return try {
            JSONObject(
                String(cipher.decrypt(key, encrypted), Charsets.UTF_8)
            )
        } catch (e: Exception) {
            throwError("storage")
        }
    }

    private fun File.isRegularFile(): Boolean {
        return Files.isRegularFile(toPath(), LinkOption.NOFOLLOW_LINKS)
    }

    /**
     * Writes the encrypted manifest to a fresh manifest.partial, forces it to disk, then
     * atomically renames it over manifest. A crash mid-write therefore leaves the previous
     * manifest in place.
     */
    private fun writeManifest(
        directory: File,
        key: ByteArray,
        manifest: JSONObject
    ) {
        val bytes = manifest.toString().toByteArray(Charsets.UTF_8)
        if (bytes.size > 65_536)
            throwError("storage")

        val temp = File(directory, "manifest.partial")
        // A leftover partial from an interrupted write is removed first, because CREATE_NEW below
        // fails on any existing entry; a non-file or undeletable entry fails with storage.
        if (Files.exists(temp.toPath(), LinkOption.NOFOLLOW_LINKS) && (
                    !temp.isRegularFile() || !temp.delete()
                    )
        )
            throwError("storage")

        FileChannel.open(
            temp.toPath(),
            setOf<OpenOption>(StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE, LinkOption.NOFOLLOW_LINKS),
            PosixFilePermissions.asFileAttribute(
                PosixFilePermissions.fromString("rw-------")
            )
        ).use {
            val payload = ByteBuffer.wrap(cipher.encrypt(key, bytes))

            // A single channel write may not take the whole buffer, so writing repeats until it is
            // empty.
            while (payload.hasRemaining()) {
                it.write(payload)
            }

            // The data is forced before the rename, so the name manifest never points at bytes
            // that have not been flushed.
            it.force(true)
        }

        Files.move(
            temp.toPath(),
            File(directory, "manifest").toPath(),
            StandardCopyOption.ATOMIC_MOVE,
            StandardCopyOption.REPLACE_EXISTING,
        )

        dirSync(directory)
    }

    /**
     * Builds a new object with only the receipt fields that are kept, each checked. The bounds are
     * 256 for the ids and 8192 for the token.
     */
    private fun buildManifest(obj: JSONObject): JSONObject {
        val manifest = JSONObject().put("job_id", obj.getBoundedString("job_id", 256))
            .put("content_id", obj.getBoundedString("content_id", 256))
            .put("access_token", obj.getBoundedString("access_token", 8192))

        // retry_generation must lie in 1..Int.MAX_VALUE when present, and is stored as 1 when
        // absent.
        if (obj.has("retry_generation") && obj.getLongField("retry_generation") !in 1L..Int.MAX_VALUE)
            throwError("invalid_response")

        manifest.put(
            "retry_generation",
            if (obj.has("retry_generation")) obj.getLongField("retry_generation") else 1L
        )

        val estimate = obj.optJSONObject("estimated_seconds")
        if (estimate != null) {
            val sub = JSONObject()

            // Either bound may be missing; each one present must fit in an Int, otherwise
            // invalid_response.
            for (name in listOf("minimum", "maximum")) {
                if (!estimate.has(name))
                    continue

                val value = estimate.getLongField(name).takeIf { it <= Int.MAX_VALUE }
                    ?: throwError("invalid_response")

                sub.put(name, value)
            }

            manifest.put("estimated_seconds", sub)
        }

        return manifest
    }

    /**
     * Creates the directory owner-only (rwx------). An entry that already exists is accepted only
     * if it is a real directory and not a symlink to one.
     */
    private fun ensureDirectory(file: File) {
        try {
            Files.createDirectory(
                file.toPath(),
                PosixFilePermissions.asFileAttribute(
                    PosixFilePermissions.fromString("rwx------")
                )
            )
        } catch (e: FileAlreadyExistsException) {
            // An existing entry is checked below.
        }

        if (!file.toPath().isDirectory(LinkOption.NOFOLLOW_LINKS))
            throw IOException("Private upload storage is unavailable.")

        // The parent is run through dirSync after creation; the directory is then checked a second
        // time before use.
        dirSync(requireNotNull(file.parentFile))

        if (!file.toPath().isDirectory(LinkOption.NOFOLLOW_LINKS))
            throwError("storage")
    }

    private fun fail(code: String): Nothing {
        throwError(code)
    }

    /**
     * Copies the source into file/audio and returns its length with the lowercase hex SHA-256 of
     * the bytes copied. The hash is computed on the copy path, so it describes exactly what was
     * written.
     */
    private fun copyAndHash(file: File, source: File, uploader: ChunkUploader): Pair<Long, String> {
        if (!source.isRegularFile())
            throwError("source_changed")
        val n = source.length()
        val lm = source.lastModified()

        // Sizes of 1 byte to 2 GiB are accepted, and the size plus 512 MiB must be free. For
        // example, a 1 GiB source needs 1.5 GiB of usable space.
        if (n !in 1..2_147_483_648L || file.usableSpace < n + reservedBytes)
            throwError("storage_limit")

        val temp = File(file, "audio.partial")

        val real = File(file, "audio")

        // Leftover audio or audio.partial files are deleted, because the copy is made with
        // CREATE_NEW and the move below does not replace.
        arrayOf(temp, real).forEach {
            if (Files.exists(it.toPath(), LinkOption.NOFOLLOW_LINKS) && (!it.isRegularFile() || !it.delete()))
                throwError("storage")
        }

        val md = MessageDigest.getInstance("SHA-256")
        FileChannel.open(
            temp.toPath(),
            setOf<OpenOption>(StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE, LinkOption.NOFOLLOW_LINKS),
            PosixFilePermissions.asFileAttribute(
                PosixFilePermissions.fromString("rw-------")
            )
        ).use { output ->
            source.inputStream().use {
                var copied = 0L
                val buffer = ByteArray(65_536)

                while (true) {
                    // Checked once per 64 KiB block, so a cancelled upload stops copying a large
                    // file promptly.
                    uploader.context.ensureActive()

                    val read = it.read(buffer)
                    if (read < 0)
                        break
                    // A zero-byte read from a blocking stream is treated as the source changing.
                    if (read == 0)
                        throwError("source_changed")

                    copied += read
                    // Fails as soon as more bytes arrive than the length read at the start,
                    // without copying the whole grown file.
                    if (copied > n)
                        throwError("source_changed")

                    md.update(buffer, 0, read)

                    val chunk = ByteBuffer.wrap(buffer, 0, read)

                    while (chunk.hasRemaining()) {
                        output.write(chunk)
                    }
                }

                // The source must not have changed while it was being copied.
                if (copied != n || source.length() != n || source.lastModified() != lm)
                    throwError("source_changed")
            }

            // The data is forced before the rename, so the name audio only ever refers to a
            // complete copy.
            output.force(true)
        }

        Files.move(
            temp.toPath(),
            real.toPath(),
            StandardCopyOption.ATOMIC_MOVE
        )

        dirSync(file)

        return n to md.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * Hashes count bytes starting at offset. The file ending early (a read of 0 or less) fails
     * with source_changed, and cancellation is checked before each block of up to 64 KiB.
     */
    suspend fun hashRange(source: File, offset: Long, count: Long): String {
        if (!source.isRegularFile())
            throwError("source_changed")

        val md = MessageDigest.getInstance("SHA-256")

        RandomAccessFile(source, "r").use {
            it.seek(offset)

            var remaining = count
            val buffer = ByteArray(65_536)

            while (remaining > 0) {
                coroutineContext.ensureActive()

                val read = it.read(buffer, 0, minOf(remaining, buffer.size.toLong()).toInt())

                if (read <= 0)
                    throwError("source_changed")

                md.update(buffer, 0, read)
                remaining -= read
            }
        }

        return md.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * Accepts only the canonical lowercase form. "A1B2…" parses but prints back lowercase, so it
     * is rejected.
     */
    private fun isUuid(value: String): Boolean {
        return runCatching { UUID.fromString(value).toString() == value }.getOrDefault(false)
    }

    private fun throwError(code: String): Nothing {
        throw UploadIncompleteException(null, code, null)
    }

    // The names ChunkUploader.kt's helpers give this class's parts: the storage root, the ownership
    // check, the clock, the journal (the manifest), its directory sync, the receipt and the reports.
    val root: File get() = dir
    val httpClient: AudioDecoder get() = stateStoreAccessor
    val stateStore: AudioDecoder get() = stateStoreAccessor
    val http: AudioDecoder get() = stateStoreAccessor
    fun checkActive() = provider()
    /**
     * The value is cast directly to Long, so any other result type throws ClassCastException.
     */
    fun clock(): Long = listener() as Long
    fun onCompleted() = callback()
    fun reportEvent(fields: Map<String, Any>) = client(fields)
    fun syncFile(file: File) = dirSync(file)
    fun isValidSessionId(id: String): Boolean = isUuid(id)
    fun sanitizeReceipt(receipt: JSONObject): JSONObject = buildManifest(receipt)
    fun writeJournal(directory: File, key: ByteArray, journal: JSONObject) = writeManifest(directory, key, journal)

    /**
     * ChunkUploader's body (its compiled body was lost; written from the helpers that stand): the
     * checked session request, a content link tried first, the audio copied into the upload's
     * private directory and hashed, the session opened (or resumed from the manifest), the parts
     * sent with their SHA-256, the completion, and the legacy upload where the service has no
     * upload sessions.
     */
    internal suspend fun runUpload(uploader: ChunkUploader): UploadSession {
        // Reads the request from uploader.fileName. Its directory is dir/owner/digestHex(request),
        // so the same request always gets the same directory and manifest.
        val owner = uploader.owner
        @Suppress("UNCHECKED_CAST")
        val credentials = uploader.loadSession as () -> ServiceCredential
        // Begins as a no-op; the same Ref is passed to verifySession and the status, part and
        // completion helpers, which share whatever it holds.
        val checks = Ref.ObjectRef<() -> Unit>().apply { element = {} }
        val request = checkSessionResponse(JSONObject(uploader.fileName))
        val quality = request.getBoundedString("quality", 128)
        val coverage = request.getBoundedString("coverage", 128)
        val contentUrl = request.opt("content_url") as? String
        // When completeUpload is used, no copy is made and no manifest is written.
        if (contentUrl != null) {
            // Code 2 is the job made from the link; 1 (unsupported) and 3 (not found) upload the audio.
            uploader.onChunk.invoke(request, contentUrl).payload?.let {
                return UploadSession(quality, coverage, buildManifest(it))
            }
        }
        ensureDirectory(dir)
        val folder = File(dir, owner).also { ensureDirectory(it) }
        val directory = File(folder, digestHex(uploader.fileName.toByteArray(Charsets.UTF_8))).also { ensureDirectory(it) }
        // The manifest key is the directory name's bytes, so it can be re-derived on a later run.
        val key = directory.name.toByteArray(Charsets.UTF_8)
        val audio = File(directory, "audio")
        // A completed_expired journal is discarded, so the run after an expiry begins with a new
        // copy and a new client_upload_id.
        var journal = readManifest(directory, key)?.takeUnless { it.optString("phase") == "completed_expired" }
        val stored = journal
        // A completed journal skips the check, because only its stored receipt is needed.
        if (stored != null && stored.optString("phase") != "completed") {
            // The private copy must still be the one the journal names.
            try {
                ChunkUploader.verifyChecksum(Ref.BooleanRef(), audio, stored.getLongField("size"), this, stored)
            } catch (e: UploadIncompleteException) {
                // A changed or missing copy drops the journal, so the source is copied and hashed
                // again under a new client_upload_id.
                journal = null
            }
        }
        if (journal == null) {
            @Suppress("UNCHECKED_CAST")
            val source = (uploader.retryPolicy as (File) -> File).invoke(directory)
            val (size, sha256) = copyAndHash(directory, source, uploader)
            journal = JSONObject().put("client_upload_id", UUID.randomUUID().toString()).put("size", size)
                .put("sha256", sha256).put("parts", org.json.JSONArray()).put("phase", "copied")
            // The journal is persisted in phase copied before any network call, so a crash after
            // the copy never repeats it.
            writeManifest(directory, key, journal)
        }
        val manifest = journal!!
        val size = manifest.getLongField("size")
        val sessionRef = Ref.ObjectRef<JSONObject>()
        sessionRef.element = manifest.optJSONObject("session") ?: JSONObject()
        // A service that earlier answered 404/405 goes straight back to the whole-file upload.
        if (manifest.optString("phase") == "legacy_ready") {
            return legacyUpload(uploader, sessionRef, audio, manifest, directory, key, quality, coverage)
        }
        val sessionId = manifest.opt("session_id") as? String
        // A stored session id means a session was opened before; its status is fetched instead of
        // creating a new one.
        if (sessionId != null) {
            // A resumed session is asked for first: a finished one that expired starts over.
            ChunkUploader.uploadWithRetry(
                this, "$uploadUrl/$sessionId", credentials().headers, manifest.optString("phase"), sessionRef,
                manifest, credentials, checks as Ref.ObjectRef<Any?>, owner, directory, key,
            )
            // uploadWithRetry can have left the phase as completed; in that case the stored
            // receipt is returned without sending parts again.
            if (manifest.optString("phase") == "completed") {
                return UploadSession(quality, coverage, buildManifest(manifest.getJSONObject("receipt")))
            }
        } else {
            // The new session body is the checked request plus the credential and this journal's
            // client_upload_id, size and sha256.
            val credential = verifySession(credentials, this, checks, owner)
            val body = JSONObject(request.toString())
                .put("email_address", credential.emailAddress)
                .put("license_key", credential.licenseKey)
                .put("client_upload_id", manifest.getString("client_upload_id"))
                .put("size", size)
                .put("sha256", manifest.getString("sha256"))
            val response = stateStore.sendRequest(
                "POST", uploadUrl, credential.headers + ("Content-Type" to "application/json"),
                body.toString().toByteArray(Charsets.UTF_8), null, 0L, 0L, 60_000,
            )
            // legacy_ready is persisted before the fallback starts, so a rerun after a failure
            // stays on the legacy path.
            if (response.code == 404 || response.code == 405) {
                // A service without upload sessions takes the audio whole.
                manifest.put("phase", "legacy_ready")
                writeManifest(directory, key, manifest)
                return legacyUpload(uploader, sessionRef, audio, manifest, directory, key, quality, coverage)
            }
            if (response.code !in 200..299) throw parseError(response)
            val session = parseJson(response)
            // The session id must be a canonical lowercase UUID of at most 36 characters, because
            // it is later appended to the URL.
            if (!isUuid(session.getBoundedString("session_id", 36))) throwError("invalid_response")
            sessionRef.element = session
            // The session is written with phase uploading before any part is sent, so a restart
            // finds and resumes it.
            manifest.put("session", session).put("session_id", session.getString("session_id")).put("phase", "uploading")
            writeManifest(directory, key, manifest)
        }
        val sessionUrl = uploadUrl + "/" + manifest.getString("session_id")
        // The server may choose the part size; otherwise 8 MiB is used. A value below 1 is
        // rejected to avoid division by zero.
        val partSize = if (sessionRef.element.has("part_size")) sessionRef.element.getLongField("part_size") else 8L * 1024 * 1024
        if (partSize < 1) throwError("invalid_response")
        // Ceiling division. A 20 MiB file with 8 MiB parts gives (20+8-1)/8 = 3 parts, the last
        // one 4 MiB.
        val partCount = ((size + partSize - 1) / partSize).toInt()
        val done = manifest.getJSONArray("parts")
        // Part numbers already finished on an earlier run; they are skipped below.
        val sent = (0 until done.length()).map { done.getInt(it) }.toMutableSet()
        val hashes = HashMap<Int, String>()
        val retries = HashMap<Int, Int>()
        for (part in 1..partCount) {
            if (part in sent) continue
            // Fills `hashes` for this part before it is sent.
            partHash(hashes, this, audio, partSize, size, part)
            while (true) {
                // ParallelItemLoader sends the part through PartUploadContinuation (a fourth try fails
                // as part_retries_exhausted) and answers with its error, if any.
                val (_, error, _) = kotlinx.coroutines.coroutineScope {
                    ParallelItemLoader(
                        listOf(part), retries, this@UploadStorage, partSize, size, sessionUrl, emptyMap<String, String>(), hashes,
                        audio, credentials, checks as Ref.ObjectRef<Any?>, owner,
                    ).loadAll(this)
                }.single() as Triple<Int, Any?, Long>
                if (error == null) break
                // The per-part retry count rises from 1, so the first wait is awaitBackoff(1) =
                // 4000 ms when the server gives no Retry-After.
                retries[part] = (retries[part] ?: 0) + 1
                // A refusal that is not transient ends the upload; a transient one or a lost
                // connection is tried again after the backoff.
                if (error is CloudSubtitleException) {
                    // A CloudSubtitleException with a status that is not retryable ends the upload
                    // immediately.
                    if (!ImportCounts.isRetryableStatus(error.statusCode)) throw error
                    awaitBackoff(retries.getValue(part), error.retryAfterSeconds)
                } else {
                    awaitBackoff(retries.getValue(part), null)
                }
            }
            // The part is recorded and the journal rewritten before progress is reported, so a
            // crash never sends a finished part again.
            sent += part
            done.put(part)
            writeManifest(directory, key, manifest)
            // Progress never exceeds the size. In the 20 MiB example, part 3 reports min(24 MiB,
            // 20 MiB) = 20 MiB.
            uploader.onComplete.invoke(minOf(part * partSize, size), size)
        }
        val startedAt = Ref.LongRef()
        // A null result, meaning the outcome is unknown, fails with completion_response_unknown
        // rather than being retried here.
        val completion = kotlinx.coroutines.coroutineScope {
            completeUpload(startedAt, this@UploadStorage, sessionUrl, emptyMap(), credentials, checks, owner, manifest)
        } ?: throwError("completion_response_unknown")
        if (completion.code !in 200..299) throw parseError(completion)
        // finishUpload receives the parsed completion body, the journal and the same key and Ref
        // state.
        return finishUpload(
            this, manifest, File(directory, "audio"), directory, key, credentials, checks, owner,
            sessionRef, parseJson(completion),
        )
    }

    /**
     * Re-reads and re-checks the request from uploader.fileName. The receipt from runLegacyUpload
     * is passed through buildManifest before being returned.
     */
    private suspend fun legacyUpload(
        uploader: ChunkUploader, sessionRef: Ref.ObjectRef<JSONObject>, audio: File, manifest: JSONObject,
        directory: File, key: ByteArray, quality: String, coverage: String,
    ): UploadSession {
        // A fresh copy is made so that changes made during the upload do not reach the stored
        // request.
        val requestRef = Ref.ObjectRef<JSONObject>().apply { element = checkSessionResponse(JSONObject(uploader.fileName)) }
        val receipt = ChunkUploader.runLegacyUpload(
            { json, file -> uploader.onError.fetch(json, file) ?: throwError("legacy_unknown") },
            requestRef, audio, manifest, this, directory, key,
        )
        return UploadSession(quality, coverage, buildManifest(receipt))
    }

    // The static forms ChunkUploader's helpers call these members by (their compiled accessors).
    companion object {
        /**
         * Forwarders that let ChunkUploader's companion reach UploadStorage's private members with
         * the instance passed first.
         */
        @JvmStatic
        fun parseJson(storage: UploadStorage, response: HttpResponse2): JSONObject = storage.parseJson(response)

        @JvmStatic
        fun parseError(storage: UploadStorage, response: HttpResponse2): CloudSubtitleException = storage.parseError(response)

        /**
         * Throws the same UploadIncompleteException as the private member, without needing an
         * instance.
         */
        fun throwError(code: String): Nothing = throw UploadIncompleteException(null, code, null)

        @JvmStatic
        fun buildManifest(storage: UploadStorage, obj: JSONObject): JSONObject = storage.buildManifest(obj)

        @JvmStatic
        fun getBoundedString(storage: UploadStorage, json: JSONObject, name: String, max: Int): String =
            with(storage) { json.getBoundedString(name, max) }

        @JvmStatic
        fun isRegularFile(storage: UploadStorage, file: File): Boolean = with(storage) { file.isRegularFile() }

        @JvmStatic
        fun writeManifest(storage: UploadStorage, directory: File, key: ByteArray, manifest: JSONObject) =
            storage.writeManifest(directory, key, manifest)
    }
}

// Suspend lambda that drives an upload session. The helpers in the companion poll the upload
// status, run the legacy upload fallback and check that the source file has not changed.
internal class ChunkUploader : SuspendLambda, Function2<CoroutineScope, Continuation<Any?>, Any?> {
    @JvmField
    var scope: Any? = null
    @JvmField
    var savedLocal1: Any? = null
    @JvmField
    var savedLocal2: Any? = null
    @JvmField
    var savedLocal3: Any? = null
    @JvmField
    var savedLocal4: Any? = null
    @JvmField
    var savedLocal5: Any? = null
    @JvmField
    var savedLocal6: Any? = null
    @JvmField
    var savedLocal7: Any? = null
    @JvmField
    val storage: UploadStorage
    @JvmField
    val owner: String
    @JvmField
    val fileName: String
    @JvmField
    val loadSession: Function0<*>
    @JvmField
    val retryPolicy: Function1<*, *>
    @JvmField
    val onChunk: ContentUrlParser
    @JvmField
    val delegate: Function2<*, *, *>
    @JvmField
    val onComplete: UploadProgressLambda
    @JvmField
    val onError: SubtitleRequestJob

    // Its state: 0 before the upload starts, 1 once it runs (its result then ends the lambda).
    private var state = 0

    /**
     * Stores the upload's inputs. Arity 2 matches the (CoroutineScope, Continuation) invocation
     * used by withContext.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(
        storage: UploadStorage,
        owner: String,
        fileName: String,
        loadSession: Function0<*>,
        retryPolicy: Function1<*, *>,
        onChunk: ContentUrlParser,
        delegate: Function2<*, *, *>,
        onComplete: UploadProgressLambda,
        onError: SubtitleRequestJob,
        completion: Continuation<*>? = null,
    ) : super(2, completion as Continuation<Any?>?) {
        this.storage = storage
        this.owner = owner
        this.fileName = fileName
        this.loadSession = loadSession
        this.retryPolicy = retryPolicy
        this.onChunk = onChunk
        this.delegate = delegate
        this.onComplete = onComplete
        this.onError = onError
    }

    /**
     * The first entry switches to state 1 and runs runUpload with this lambda as its continuation.
     * A synchronous result, or COROUTINE_SUSPENDED, is returned at once. When the suspended
     * runUpload later resumes this lambda, the state-1 path returns its result or rethrows its
     * failure.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (state == 0) {
            state = 1
            // A failure passed into the first entry is rethrown before any upload work starts.
            result.getOrThrow()
            return (suspend { storage.runUpload(this@ChunkUploader) }).startCoroutineUninterceptedOrReturn(this)
        }
        return result.getOrThrow()
    }

    /**
     * Each invocation gets a new instance with its own completion, so state starts at 0 and the
     * shared template stays unused; the receiver is kept in `scope`.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val uploader = ChunkUploader(
            storage, owner, fileName, loadSession, retryPolicy, onChunk, delegate, onComplete, onError, completion
        )
        uploader.scope = value
        return uploader
    }

    override fun invoke(receiver: CoroutineScope, completion: Continuation<Any?>): Any? {
        // Starts the fresh instance with a successful Unit, which takes the state-0 path.
        return (create(receiver, completion) as ChunkUploader).invokeSuspend(Result.success(Unit))
    }

    companion object {
        // Polls the upload status, retrying transient HTTP and I/O failures for up to five attempts.
        @JvmStatic
        suspend fun uploadWithRetry(
            storage: UploadStorage,
            url: String,
            headers: Map<String, String>,
            status: String,
            jsonRef: Ref.ObjectRef<JSONObject>,
            json: JSONObject,
            loadSession: Function0<ServiceCredential>,
            callbackRef: Ref.ObjectRef<Any?>,
            uploadId: String,
            manifestFile: File,
            manifestBytes: ByteArray
        ): JSONObject {
            // Attempts 0–4. Each one re-checks the session through verifySession and the
            // coroutine's cancellation before sending the GET.
            val maxAttempts = 5
            for (attempt in 0 until maxAttempts) {
                @Suppress("UNCHECKED_CAST")
                verifySession(loadSession, storage, callbackRef as Ref.ObjectRef<() -> Unit>, uploadId)
                coroutineContext.ensureActive()
                val response = try {
                    storage.stateStore.sendRequest(
                        "GET", url, headers, null, null, 0L, 0L, 60000
                    )
                } catch (ex: CancellationException) {
                    // Cancellation is rethrown unchanged rather than retried.
                    throw ex
                } catch (ex: IOException) {
                    // An I/O failure on the fifth attempt becomes ConnectionInterruptedException;
                    // earlier ones wait awaitBackoff(attempt) (2 s, 4 s, 8 s, 16 s) and retry.
                    if (attempt == maxAttempts - 1) {
                        throw ConnectionInterruptedException(RequestType.UploadAudio)
                    }
                    storage.awaitBackoff(attempt, null)
                    continue
                }
                if (response.code in 200..299) {
                    return UploadStorage.parseJson(storage, response)
                }
                // A status that is not retryable, or any failure on the last attempt, ends the
                // poll.
                if (!ImportCounts.isRetryableStatus(response.code) || attempt == maxAttempts - 1) {
                    val error = UploadStorage.parseError(storage, response)
                    // Only for a session already marked completed, and only when the session
                    // object in jsonRef does not have force_retry set to true.
                    if (status == "completed" && jsonRef.element.opt("force_retry") != true) {
                        if (response.code in setOf(404, 410)) {
                            if (error.backendCode in setOf("UPLOAD_SESSION_NOT_FOUND", "UPLOAD_SESSION_EXPIRED")) {
                                // The finished session is gone on the server: keep the receipt and mark it expired.
                                val receipt = json.optJSONObject("receipt")
                                    ?: UploadStorage.throwError("storage")
                                // The stored receipt must still pass buildManifest before the
                                // journal is marked expired; the checked copy is not kept.
                                UploadStorage.buildManifest(storage, receipt)
                                json.put("phase", "completed_expired")
                                UploadStorage.writeManifest(storage, manifestFile, manifestBytes, json)
                                // createSession catches this exception and runs the upload once
                                // more, and that run discards the completed_expired journal.
                                throw PlayerFailureException()
                            }
                        }
                    }
                    throw error
                }
                // A retryable status waits for the server's Retry-After, clamped in awaitBackoff,
                // or for the attempt's exponential delay.
                storage.awaitBackoff(attempt, response.retryAfter)
            }
            return UploadStorage.throwError("invalid_response")
        }

        /**
         * Sends the whole audio file through `uploader` with a copy of the request and maps
         * failures to resumable or final errors.
         */
        @JvmStatic
        suspend fun runLegacyUpload(
            uploader: suspend (JSONObject, File) -> JSONObject,
            jsonRef: Ref.ObjectRef<JSONObject>,
            sourceFile: File,
            json: JSONObject,
            storage: UploadStorage,
            manifestFile: File,
            manifestBytes: ByteArray
        ): JSONObject {
            try {
                val args = JSONObject(jsonRef.element.toString())
                return uploader.invoke(args, sourceFile)
            } catch (ex: ConnectionInterruptedException) {
                // A lost connection persists legacy_ready before rethrowing, so the next run
                // resumes with the legacy upload instead of opening a session.
                json.put("phase", "legacy_ready")
                UploadStorage.writeManifest(storage, manifestFile, manifestBytes, json)
                throw ex
            } catch (ex: UploadFailureException) {
                // An UploadFailureException is reported as legacy_unknown.
                throw UploadStorage.throwError("legacy_unknown")
            } catch (ex: CloudSubtitleException) {
                if (ImportCounts.isRetryableStatus(ex.statusCode)) {
                    // A retryable status is reported as an incomplete upload with the status and
                    // request id, so the caller can try again later.
                    throw UploadIncompleteException(ex.statusCode, "legacy_unknown", ex.requestId)
                }
                throw ex
            }
        }

        /** partHash's compiled form (ChunkUploader.kt), named getPartUrl, which its frame CoroutineContinuation re-enters. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun getPartUrl(
            cache: MutableMap<Int, String>?, uploader: UploadStorage?, file: File?, partSize: Long, fileSize: Long,
            partNumber: Int, continuation: Continuation<Any?>,
        ): Any? = (::partHash as (Any?, Any?, Any?, Long, Long, Int, Continuation<Any?>) -> Any?)(
            cache, uploader, file, partSize, fileSize, partNumber, continuation,
        )

        /** runLegacyUpload's compiled form, named upload, which its frame JsonFileContinuation re-enters. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun upload(
            uploader: (suspend (JSONObject, File) -> JSONObject)?, jsonRef: Ref.ObjectRef<JSONObject>?, sourceFile: File?,
            json: JSONObject?, storage: UploadStorage?, manifestFile: File?, manifestBytes: ByteArray?,
            continuation: Continuation<Any?>,
        ): Any? = (::runLegacyUpload as (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Continuation<Any?>) -> Any?)(
            uploader, jsonRef, sourceFile, json, storage, manifestFile, manifestBytes, continuation,
        )

        /**
         * Confirms the private copy still has the journal's length and SHA-256, hashing the whole
         * file at most once per BooleanRef.
         */
        @JvmStatic
        suspend fun verifyChecksum(
            done: Ref.BooleanRef,
            sourceFile: File,
            expectedLength: Long,
            storage: UploadStorage,
            json: JSONObject
        ) {
            if (done.element) return
            // The cheap length check runs before the full hash, so a truncated or grown copy fails
            // without being read.
            if (sourceFile.length() != expectedLength) {
                UploadStorage.throwError("source_changed")
            }
            val actual = storage.hashRange(sourceFile, 0L, sourceFile.length())
            if (actual != UploadStorage.getBoundedString(storage, json, "sha256", 64)) {
                UploadStorage.throwError("source_changed")
            }
            // Set only after a match, so a failed check is repeated on the next call.
            done.element = true
        }
    }
}
