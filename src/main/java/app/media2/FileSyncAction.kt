/*
 * Runs one of four steps of a queue store's load and finish cycle, picked by caseIndex. Case 0
 * reads the queue file and checks its owner marker. It then takes the jobs from the decrypted file
 * or from lockListener, rewrites an unmarked file in marked, encrypted form, and passes the jobs
 * on under the execution lock. If neither the file nor its .bak copy exists, case 0 runs case 2
 * instead. Cases 1 and 2 record the manifest error and mark the store closed, while the default
 * case re-reads a file owned by this queue and validates it before handing its bytes on.
 */
package app.media2

import app.dispatch.StringFormat
import java.io.File
import java.nio.file.Files
import java.nio.file.LinkOption

class FileSyncAction(val owner: StudioQueueStore, val caseIndex: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                owner.ensureOwnerActive()
                val d = owner.hasher
                val queueId = owner.queueId
                val k = StudioQueueStore.queueFolderName
                val b = owner.queueFile
                // Reads at most 8_388_608 + 256 bytes. A null result leaves no bytes to use.
                val bytes = TsStreamUtils.readFileLimited(b, 8_388_608 + 256)
                // A missing file with no .bak sibling ends here by way of case 2; symlinks are not
                // followed. If the .bak exists, loading goes on with no marker.
                if (bytes == null && !Files.exists(File(StringFormat.withSuffix(b.path, ".bak")).toPath(), LinkOption.NOFOLLOW_LINKS)) {
                    owner.withExecutionLock(FileSyncAction(owner, 2))
                    return Unit
                }
                val marker = if (bytes != null) TsStreamUtils.parseOwnedMarker(bytes) else null
                // A file marked for a different queue is refused.
                if (marker != null && marker != queueId) throw BatchRestoreException()
                // Past the check above, the marker is either absent or equal to queueId. When it
                // is absent, the jobs come from lockListener rather than from the file.
                val jobs = if (marker != queueId) {
                    owner.lockListener.invoke() as List<*>
                } else {
                    val ownedMarker = TsStreamUtils.ownedMarkerBytes(queueId)
                    val legacyMarker = TsStreamUtils.legacyMarkerBytes(queueId)
                    // The file stores the owned marker followed by encrypted JSON, so decryption
                    // starts right after the marker bytes.
                    AudioDecoder.parseJobs2(
                        TsStreamUtils.decodeUtf8(
                            d.decrypt(legacyMarker, bytes!!.copyOfRange(ownedMarker.size, bytes.size))
                        )
                    )
                }
                // Checked again after the jobs are obtained and before anything is written.
                owner.ensureOwnerActive()
                if (marker == null) {
                    // Unmarked input is rewritten as the marker bytes followed by the jobs,
                    // serialized, UTF-8 encoded and encrypted.
                    val bytes3 = TsStreamUtils.ownedMarkerBytes(queueId) +
                        d.encrypt(TsStreamUtils.legacyMarkerBytes(queueId), AudioDecoder.serializeJobs(jobs).toByteArray(Charsets.UTF_8))
                    owner.unlockHandler.invoke(MultiActionLambda2(9, owner, b, bytes3))
                }
                owner.withExecutionLock(ActionBinding(2, owner, jobs))
                return Unit
            }
            1 -> {
                val entry = owner.readManifest()
                val jobs = entry.first as List<*>
                var manifestError = entry.second as String?
                if (manifestError == null) {
                    val b = owner.queueFile
                    // With no manifest error, closing requires either that the file and its .bak
                    // are both absent, or that the file is readable and marked for another queue.
                    // An unreadable, unmarked or own-queue file throws FallbackStateHolder.
                    val present = b.toPath().let { java.nio.file.Files.exists(it, LinkOption.NOFOLLOW_LINKS) || Files.exists(File(StringFormat.withSuffix(b.path, ".bak")).toPath(), LinkOption.NOFOLLOW_LINKS) }
                    if (present) {
                        val k = StudioQueueStore.queueFolderName
                        val bytes = TsStreamUtils.readFileLimited(b, 8_388_608 + 256)
                        val marker = if (bytes != null) TsStreamUtils.parseOwnedMarker(bytes) else null
                        if (bytes == null || marker == null || marker == owner.queueId) throw FallbackStateHolder()
                    }
                }
                // Reached only when the file check passes or a manifest error exists.
                owner.lastError = manifestError
                owner.closed = true
                return jobs
            }
            2 -> {
                val manifestError = owner.readManifest().second as String?
                if (manifestError == null) throw BatchRestoreException()
                owner.lastError = manifestError
                owner.closed = true
                return Unit
            }
            else -> {
                val k = StudioQueueStore.queueFolderName
                val b = owner.queueFile
                val queueId = owner.queueId
                // An unreadable file, or one not owned by this queue, ends the step quietly.
                val bytes = TsStreamUtils.readFileLimited(b, 8_388_608 + 256) ?: return Unit
                if (TsStreamUtils.parseOwnedMarker(bytes) != queueId) return Unit
                val ownedMarker = TsStreamUtils.ownedMarkerBytes(queueId)
                // The bytes are decrypted and parsed before being handed on, so an exception from
                // either step keeps them from reaching ActionBinding.
                AudioDecoder.parseJobs2(
                    TsStreamUtils.decodeUtf8(
                        owner.hasher.decrypt(TsStreamUtils.legacyMarkerBytes(queueId), bytes.copyOfRange(ownedMarker.size, bytes.size))
                    )
                )
                owner.withExecutionLock(ActionBinding(4, owner, bytes))
                return Unit
            }
        }
    }
}
