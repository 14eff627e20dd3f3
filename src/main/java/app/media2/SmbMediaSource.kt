/*
 * Lists folders and opens files on an SMB share through the smbj client, serving as a FileSource.
 * Both openDocument and openStream go through openShare and resolvePath. openShare connects on
 * first use (port 445 by default), authenticates, and caches the DiskShare in volatile fields.
 * resolvePath prefixes the folder below the share and uses backslashes. close runs once: it sets
 * the cancelled flag, which makes later opens fail and running listings stop, then tears
 * everything down, so the instance cannot be reused.
 */
package app.media2

import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.msfscc.fileinformation.FileStandardInformation
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2CreateOptions
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.smbj.SMBClient
import com.hierynomus.smbj.SmbConfig
import com.hierynomus.smbj.auth.AuthenticationContext
import com.hierynomus.smbj.share.DiskShare
import java.io.IOException
import java.util.EnumSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class SmbMediaSource(
    private val config: NetworkConnection,
) : FileSource {
    /**
     * Kept as a field so close() can close it together with the client.
     */
    private val socketFactory = CancellableSocketFactory()
    /**
     * Both request and socket-read timeouts are 15 seconds.
     */
    private val client = SMBClient(
        SmbConfig.builder()
            .withSocketFactory(socketFactory)
            .withTimeout(15, TimeUnit.SECONDS)
            .withSoTimeout(15, TimeUnit.SECONDS)
            .build(),
    )
    /**
     * Set only by close(). It is checked before connecting, right after connecting and for each
     * listed entry.
     */
    private val cancelled = AtomicBoolean(false)
    // Folder inside the share: the URI path without its first segment (the share name).
    private val rootPath = config.uri.path.trim('/').substringAfter('/', "")
    /**
     * Volatile so a close() on another thread sees a connection opened here.
     */
    @Volatile private var connection: com.hierynomus.smbj.connection.Connection? = null
    @Volatile private var share: DiskShare? = null

    @Throws(IOException::class)
    fun openShare(): DiskShare {
        if (cancelled.get()) {
            throw UserFacingException("The network operation was cancelled.")
        }
        return share ?: run {
            // A missing or non-positive port falls back to 445.
            val connected = client.connect(config.uri.host, config.uri.port.takeIf { it > 0 } ?: 445)
            // Stored before authenticating, so a close() during login can still tear it down.
            connection = connected
            // Checked again because close() may have run while connect was blocking.
            if (cancelled.get()) {
                connected.close(false)
                throw UserFacingException("The network operation was cancelled.")
            }
            // A blank username logs in with an empty name and password and a null domain.
            val auth = if (config.username.isBlank()) {
                AuthenticationContext("", CharArray(0), null)
            } else {
                AuthenticationContext(config.username, config.password.toCharArray(), config.domain)
            }
            val sessionClient = connected.authenticate(auth)
            // The first path segment names the share. For example, a URI path of
            // "/media/movies/kids" gives share "media" and rootPath "movies/kids". A share that is
            // not a disk share is rejected.
            val opened = sessionClient.connectShare(config.uri.path.trim('/').substringBefore('/')) as? DiskShare
                ?: throw UserFacingException("This SMB share is not a media folder.")
            share = opened
            opened
        }
    }

    override fun close() {
        // compareAndSet means a second or concurrent close does nothing. Each teardown step is
        // wrapped, so one failure does not skip the rest.
        if (cancelled.compareAndSet(false, true)) {
            socketFactory.close()
            runCatching { connection?.close(true) }
            runCatching { share?.close() }
            runCatching { client.close() }
        }
    }

    fun resolvePath(path: String): String {
        val relativePath = MediaUtils.normalizePath(path)
        // Empty parts are dropped. For example, rootPath "movies" and relative "a/b.mkv" give
        // "movies\a\b.mkv", and an empty rootPath leaves just the relative path.
        return listOf(rootPath, relativePath)
            .filter { it.isNotEmpty() }
            .joinToString("\\")
            .replace('/', '\\')
    }

    @Throws(IOException::class)
    override fun openDocument(path: String): ClosableResource {
        val share = openShare()
        // FILE_OPEN fails if the file does not exist. ALL share access lets other clients keep
        // using it.
        val file = share.openFile(
            resolvePath(path),
            EnumSet.of(AccessMask.FILE_READ_DATA, AccessMask.FILE_READ_ATTRIBUTES),
            null,
            SMB2ShareAccess.ALL,
            SMB2CreateDisposition.FILE_OPEN,
            null,
        )
        val size = try {
            file.getFileInformation(FileStandardInformation::class.java).endOfFile
        } catch (e: Throwable) {
            // The handle is closed before rethrowing, so a failed size lookup does not leak it.
            runCatching { file.close() }
            throw e
        }
        return ClosableResource(size, file, this)
    }

    @Throws(IOException::class)
    override fun openStream(limit: Int, offset: Int, path: String): NetworkListing {
        require(limit > 0 && offset >= 0)
        val entries = mutableListOf<RayNetworkEntry>()
        // Duplicate joined paths are skipped before paging, so each one counts toward offset only
        // once.
        val seen = HashSet<String>()
        var skipped = 0
        var nextPage = false

        openShare().openDirectory(
            resolvePath(path),
            EnumSet.of(AccessMask.FILE_LIST_DIRECTORY, AccessMask.FILE_READ_ATTRIBUTES),
            null,
            SMB2ShareAccess.ALL,
            SMB2CreateDisposition.FILE_OPEN,
            null,
        ).use { directory ->
            val iterator = directory.iterator()
            while (iterator.hasNext()) {
                if (cancelled.get()) throw UserFacingException("The network operation was cancelled.")
                val item = iterator.next()
                if (item.fileName == "." || item.fileName == "..") continue
                val entryPath = runCatching {
                    MediaUtils.joinFolderPath(path, item.fileName)
                }.getOrNull() ?: continue
                // Reparse points (links, junctions) are not listed.
                if (item.fileAttributes and FileAttributes.FILE_ATTRIBUTE_REPARSE_POINT.value != 0L) continue
                if (!seen.add(entryPath)) continue
                // Offset counts entries that survived the filters above, in server enumeration
                // order.
                if (skipped < offset) {
                    skipped++
                    continue
                }
                // Hitting one more entry than limit marks the page truncated. For example, limit 2
                // with 3 entries returns 2 entries with truncated true.
                if (entries.size >= limit) {
                    nextPage = true
                    break
                }

                val isFolder = item.fileAttributes and FileAttributes.FILE_ATTRIBUTE_DIRECTORY.value != 0L
                // A negative reported size becomes 0.
                entries += RayNetworkEntry(
                    size = if (item.endOfFile < 0) 0L else item.endOfFile,
                    name = item.fileName,
                    path = entryPath,
                    isDirectory = isFolder,
                )
            }
        }
        // Sorting happens after paging, so folders-first order holds only within this page.
        return NetworkListing(
            entries = entries.sortedWith(compareBy<RayNetworkEntry> { !it.isDirectory }.thenBy { it.name.lowercase(Locale.ROOT) }),
            truncated = nextPage,
        )
    }
}
