/*
 * Removes leftover live directories under a root and leaves registered ones alone. For each
 * matching child, deleteStaleChildren claims it under the shared lock and walks it with
 * DeleteFileVisitor. If the walk succeeds, unregisterDirectory drops the child from registration
 * and from its parent's tracker. The lock guards the registration and in-progress sets, and each
 * tracker's entrySizes is guarded by the tracker itself.
 */
package app.media2

import java.io.File
import java.nio.file.Files
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Deletes leftover ray-live directories under a root that are not registered. */
internal object LiveDirectoryCleaner {
    private val lock = Any()
    private val registeredDirectories = linkedSetOf<File>()
    private val inProgress = linkedSetOf<File>()
    private val watchesByParent = linkedMapOf<File, ResourceTracker>()
    private val trackedPaths = ConcurrentHashMap.newKeySet<File>()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(
        RayThreadFactory(2),
    )
    /**
     * Matches "ray-live-" followed by a UUID-shaped name of hex digits in 8-4-4-4-12 groups, with
     * letters in either case.
     */
    private val liveDirPattern = Regex(
        "ray-live-"
            + "[0-9a-fA-F]{8}(?:-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}",
    )

    fun deleteStaleChildren(root: File) {
        // Any failure, such as an unreadable root, ends the whole pass silently. If listFiles
        // returns null, there are simply no children.
        runCatching {
            val children = root.listFiles().orEmpty()
            for (child in children) {
                if (!child.name.matches(liveDirPattern)) continue
                // A cleanup walker must never follow a replaced symlink.
                if (java.nio.file.Files.isSymbolicLink(child.toPath())) continue
                // Only entries that resolve directly inside root.
                if (child.canonicalFile.parentFile != root.canonicalFile) continue
                val key = child.absoluteFile
                val startDelete = synchronized(lock) {
                    if (key in registeredDirectories) {
                        false
                    } else {
                        // add returns false when another pass has already claimed this child, so
                        // the child is skipped.
                        inProgress.add(key)
                    }
                }
                if (!startDelete) continue
                try {
                    val deleted = runCatching {
                        Files.walkFileTree(child.toPath(), DeleteFileVisitor())
                    }.isSuccess
                    if (deleted) {
                        unregisterDirectory(child)
                    }
                } finally {
                    // Released even when the walk throws, so a later pass can claim the child
                    // again.
                    synchronized(lock) { inProgress.remove(key) }
                }
            }
        }
    }

    fun unregisterDirectory(
        directory: File,
    ) {
        synchronized(lock) {
            registeredDirectories.remove(directory.absoluteFile)
            // Throws if the directory has no parent. The tracker is looked up by the canonical
            // parent path.
            val key = requireNotNull(directory.parentFile).canonicalFile
            val tracker = watchesByParent[key] ?: return@synchronized
            synchronized(tracker) {
                tracker.entrySizes.remove(directory)
            }
            if (synchronized(tracker) { tracker.entrySizes.isEmpty() }) {
                watchesByParent.remove(key)
            }
        }
    }
}
