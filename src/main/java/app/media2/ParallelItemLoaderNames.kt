package app.media2

import java.io.File
import kotlin.jvm.internal.Ref

/** The upload whose parts ParallelItemLoader sends: its session is the upload storage. */
internal typealias LoadSession = UploadStorage

/**
 * One part of an upload sent, as ParallelItemLoader calls it: its twelve arguments are
 * PartUploadContinuation's, in the same order (retries, part, storage, part size, size, session
 * address, headers, part hashes, audio, credentials, checks, owner).
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun loadItem(
    retries: Map<*, *>,
    part: Int,
    session: LoadSession,
    partSize: Long,
    size: Long,
    sessionUrl: String,
    headers: Map<*, *>,
    hashes: Map<*, *>,
    audio: File,
    credentials: () -> Any?,
    checks: Ref.ObjectRef<Any?>,
    owner: String,
): Triple<Int, Any?, Long> = PartUploadContinuation(
    retries as Map<Int, Int>, part, session, partSize, size, sessionUrl, headers as Map<String, String>,
    hashes as Map<Int, String>, audio, credentials as () -> ServiceCredential, checks as Ref.ObjectRef<() -> Unit>, owner,
).uploadPart()
