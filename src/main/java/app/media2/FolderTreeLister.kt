/*
 * Chooses by stage between a bounded listing of a remote folder tree and holding the client open
 * until cancellation. Stage 1 runs listFolders, and any other stage suspends forever and closes
 * the client on the way out. listFolders takes (folder, depth) pairs from a queue, asks the client
 * for at most the remaining entry budget, checks that each returned entry is a direct child of
 * that folder, and queues each new directory one level deeper. Hitting a cap or getting a
 * truncated reply returns the entries gathered so far, flagged true.
 */
package app.media2

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

class FolderTreeLister(
    private val client: RemoteFolderClient,
    private val stage: Int,
) {
    suspend fun invoke(): Any =
        when (stage) {
            1 -> listFolders()
            else -> closeWhenCancelled()
        }

    // Keeps the client open until the coroutine is cancelled.
    private suspend fun closeWhenCancelled(): Nothing {
        try {
            awaitCancellation()
        } finally {
            // The finally block runs when awaitCancellation throws on cancel, so the client closes
            // only once the caller's coroutine is cancelled.
            client.close()
        }
    }

    // Breadth-first walk of the remote folder tree, capped at 10000 entries and 24 folder levels.
    suspend fun listFolders(): NetworkListing {
        val entries = ArrayList<RayNetworkEntry>()
        val seen = HashSet<String>()
        val queue = ArrayDeque<Pair<String, Int>>()
        // The root is the empty path at depth 0, and a top-level entry such as "a" has no '/', so
        // substringBeforeLast returns "" and matches it.
        queue.addLast(Pair("", 0))

        while (!queue.isEmpty()) {
            currentCoroutineContext().ensureActive()
            val (folder, depth) = queue.removeFirst()
            val remaining = 10000 - entries.size
            if (remaining == 0) {
                return NetworkListing(entries, true)
            }

            // Asking for only the remaining budget keeps the total capped; with 9990 entries
            // collected, at most 10 are requested.
            val listing = client.openStream(remaining, 0, folder)
            if (listing.truncated) {
                return NetworkListing(entries, true)
            }

            for (entry in listing.entries) {
                currentCoroutineContext().ensureActive()
                val path = MediaUtils.normalizePath(entry.path)
                // In folder "a", "a/b" passes, but "a/b/c" or "x/b" throws.
                if (path.substringBeforeLast('/', "") != folder || path.isBlank()) {
                    throw UserFacingException("The server returned an invalid folder entry.")
                }
                // Paths already seen are skipped without error.
                if (seen.add(path)) {
                    // A directory found at depth 24 would be queued at 25, so the walk stops here
                    // and marks the result truncated.
                    if (entry.isDirectory && depth >= 24) {
                        return NetworkListing(entries, true)
                    }
                    if (entries.size == 10000) {
                        return NetworkListing(entries, true)
                    }
                    entries.add(entry)
                    if (entry.isDirectory) {
                        queue.addLast(Pair(path, depth + 1))
                    }
                }
            }
        }

        return NetworkListing(entries, false)
    }
}
