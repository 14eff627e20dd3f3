/*
 * Keeps a queue of StudioTvJob rows on disk under rootDir/queueId, inside a subfolder whose name
 * is a fingerprint of a fixed tag. All reads and writes go through withExecutionLock. It first
 * confirms that the owner is still active, then creates and syncs the private directories from the
 * top down, and finally runs the work under an execution.lock file lock. The manifest is decrypted
 * through hasher with queueSeedBytes. The public queue methods are synchronized on the instance,
 * and the load paths finish with cleanupOwnerLock.
 */
package app.media2

import app.common.HashUtils
import app.dispatch.StringFormat
import app.support.TypedHolder
import app.text.MessageFormatter
import java.io.File
import java.nio.file.Files
import java.nio.file.LinkOption
import java.util.concurrent.CancellationException
import java.util.regex.Pattern

class StudioQueueStore(
    val rootDir: File,
    val queueFile: File,
    val queueId: String,
    val hasher: TypedHolder,
    val ownerCheck: () -> Any?,
    val gateCheck: () -> Any?,
    val unlockHandler: MultiLambda2,
) : QueueSnapshot {
    var closed: Boolean = false
    var lastError: String? = null
    val lockListener: () -> Any? = FileAccessAction(queueFile, 5)

    init {
        // queueId becomes a directory name, so it must be exactly 64 lowercase hex characters, the
        // same form withExecutionLock demands of every sibling directory.
        require(HashUtils.matchesRegex("[a-f0-9]{64}", "compile(...)", queueId)) { "Failed requirement." }
    }

    fun ensureOwnerActive() {
        // The owner counts as ended when ownerCheck returns false or a revoked file exists in the
        // queue directory. Symlinks are not followed.
        if (!(ownerCheck.invoke() as Boolean) || Files.exists(File(File(rootDir, queueId), "revoked").toPath(), *arrayOf<LinkOption>(LinkOption.NOFOLLOW_LINKS))) {
            throw CancellationException("Studio owner ended")
        }
    }

    fun cleanupOwnerLock() {
        val lockTarget = queueFile
        // Without a queue file there is nothing to clean, so no lock is taken.
        if (!Files.exists(lockTarget.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            return
        }
        val parentFile = lockTarget.parentFile ?: throw IllegalArgumentException("Required value was null.")
        TsStreamUtils.ensurePrivateDirectory(parentFile)
        TsStreamUtils.withFileLock(File(StringFormat.concat(lockTarget.path, ".owner.lock")), FileSyncAction(this, 3))
    }

    fun queueSeedBytes(): ByteArray = MessageFormatter.join("ray-tv-studio-queue-v1:", queueId).toByteArray(Charsets.UTF_8)

    @Synchronized
    override fun loadQueue(): List<StudioTvJob> {
        // The rows are read inside the execution lock, and cleanupOwnerLock runs only after that
        // call has returned.
        val list = withExecutionLock(FileSyncAction(this, 1)) as List<StudioTvJob>
        cleanupOwnerLock()
        return list
    }

    fun readManifest(): Pair<Any, String?> {
        // A null result means no manifest is present, which yields an empty list and a null
        // digest.
        val manifestBytes = TsStreamUtils.readFileLimited(File(File(File(this.rootDir, this.queueId), queueFolderName), "manifest"), 8388636)
        val jobs: Any? = if (manifestBytes != null) {
            AudioDecoder.parseJobs2(TsStreamUtils.decodeUtf8(this.hasher.decrypt(queueSeedBytes(), manifestBytes)))
        } else {
            null
        }

        val entries = jobs ?: emptyList<Any>()
        // The digest is taken over the encrypted bytes as stored, not over the decrypted text.
        val digest = if (manifestBytes != null) ChannelRenderer.fingerprint(manifestBytes) else null
        return Pair(entries, digest)
    }

    @Synchronized
    override fun refreshQueue(): List<StudioTvJob> {
        ensureOwnerActive()
        // A false gate rejects the refresh before any directory or lock is touched.
        if (!(this.gateCheck.invoke() as Boolean)) {
            throw BatchRestoreException()
        }
        val parentFile = this.queueFile.parentFile ?: throw IllegalArgumentException("Required value was null.")
        TsStreamUtils.ensurePrivateDirectory(parentFile)
        TsStreamUtils.withFileLock(File(this.queueFile.path.toString() + ".owner.lock"), FileSyncAction(this, 0))
        cleanupOwnerLock()
        return loadQueue()
    }

    /** Replaces the saved rows: the manifest is rewritten under the execution lock. */
    @Synchronized
    override fun saveQueue(jobs: List<StudioTvJob>) {
        // The rows are copied into a new ArrayList, so later edits to the caller's list do not
        // change what is written.
        withExecutionLock(ActionBinding(1, this, ArrayList(jobs)))
    }

    fun withExecutionLock(block: Function0<*>): Any? {
        ensureOwnerActive()
        val root = this.rootDir
        TsStreamUtils.ensurePrivateDirectory(root)
        val parentFile = root.parentFile ?: throw IllegalArgumentException("Required value was null.")
        TsStreamUtils.forceSync(parentFile)
        // A new queue directory is only allowed while the root holds fewer than 64 well-formed queue directories
        if (!Files.exists(File(root, this.queueId).toPath(), *arrayOf<LinkOption>(LinkOption.NOFOLLOW_LINKS))) {
            // A root that cannot be listed counts as a failure, not as an empty root.
            val files = root.listFiles() ?: throw BatchRestoreException()
            val pattern = Pattern.compile("[a-f0-9]{64}")
            // For example, with 64 queue directories already present, or with any stray file or
            // non-hex name in root, a 65th queue is refused.
            if (files.size >= 64 || files.any {
                    !pattern.matcher(it.name).matches() ||
                            !Files.isDirectory(it.toPath(), *arrayOf<LinkOption>(LinkOption.NOFOLLOW_LINKS)) }
            ) {
                throw BatchRestoreException()
            }
        }
        // Each directory is created before its parent is synced, keeping the order root, queue
        // directory, queue folder.
        TsStreamUtils.ensurePrivateDirectory(File(root, this.queueId))
        TsStreamUtils.forceSync(root)
        TsStreamUtils.ensurePrivateDirectory(File(File(root, this.queueId), queueFolderName))
        TsStreamUtils.forceSync(File(root, this.queueId))
        return TsStreamUtils.withFileLock(File(File(File(root, this.queueId), queueFolderName), "execution.lock"), ActionBinding(3, this, block))
    }

    companion object {
        /**
         * Computed once and shared by every instance, whatever its queueId.
         */
        val queueFolderName: String = ChannelRenderer.fingerprint("ray-tv-studio-queue-v1".toByteArray(Charsets.UTF_8))
    }
}
