package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.attribute.PosixFilePermissions
import java.util.regex.Pattern

public object IconRenderer {

    @Composable
    fun MediaDetailsCard(media: MediaItem, onClick: () -> Unit, onFavoriteClick: () -> Unit) {
        Column(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(SyncUtils.getSurfaceColor()).clickable(onClick = onClick).padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Box(
                modifier = Modifier.fillMaxWidth().aspectRatio(1.6f).clip(RoundedCornerShape(12.dp)).background(Color(4279271154L).copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center
            ) {
                ThumbnailImage(media, Modifier.fillMaxSize())
                // Kind badge
                Box(modifier = Modifier.align(Alignment.TopStart).padding(8.dp).clip(RoundedCornerShape(6.dp)).background(SyncUtils.getOverlayColor().copy(alpha = 0.66f)).padding(horizontal = 8.dp, vertical = 3.dp)) {
                    Text(text = media.kind.label, color = Color(4279271154L), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                // Favorite toggle
                Box(
                    modifier = Modifier.align(Alignment.TopEnd).padding(6.dp).size(30.dp).clip(RoundedCornerShape(8.dp)).background(SyncUtils.getOverlayColor().copy(alpha = 0.66f)).clickable(onClick = onFavoriteClick),
                    contentAlignment = Alignment.Center
                ) {
                    // A filled star marks a favorite, and an outlined star marks a non-favorite.
                    Text(text = if (media.favorite) "\u2605" else "\u2606", color = if (media.favorite) Color(4279271154L) else SyncUtils.getBorderColor(), fontSize = 16.sp)
                }
                // Duration badge
                Box(modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp).clip(RoundedCornerShape(6.dp)).background(SyncUtils.getOverlayColor().copy(alpha = 0.66f)).padding(horizontal = 8.dp, vertical = 3.dp)) {
                    Text(text = media.duration, color = SyncUtils.getTextColor(), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
            Text(text = media.title, color = SyncUtils.getTextColor(), fontSize = 15.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            Text(text = "${media.subtitle} \u2022 ${media.quality}", color = SyncUtils.getBorderColor(), fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
    }

    @Composable
    fun MediaSummaryRow(media: MediaItem, onClick: () -> Unit) {
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(SyncUtils.getSurfaceColor()).clickable(onClick = onClick).padding(11.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ThumbnailImage(media, Modifier.size(98.dp, 62.dp).clip(RoundedCornerShape(11.dp)))
            Spacer(modifier = Modifier.width(14.dp))
            // Takes the width that remains after the 98dp thumbnail and the 14dp spacer.
            Column(modifier = Modifier.weight(1.0f, true), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                Text(text = media.title, color = SyncUtils.getTextColor(), fontSize = 15.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 2)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = LanguageSettings.translate("\u25f7"), color = SyncUtils.getBorderColor(), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(text = media.duration, color = SyncUtils.getBorderColor(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }

    /**
     * Marks the owner's storage as revoked and clears the upload files of every session
     * whose execution lock can be taken. Returns false if any session was still locked.
     */
    @Throws(IOException::class)
    fun cleanUpRevokedSession(root: File, owner: String): Boolean {
        // Owner must be exactly 64 lowercase hex characters; anything else is rejected before any
        // directory is created.
        val pattern: Pattern = Pattern.compile("[a-f0-9]{64}")
        if (!pattern.matcher(owner).matches()) {
            throw UploadException(null, "storage", null)
        }
        createPrivateDirectory(root)
        val file = File(root, owner)
        createPrivateDirectory(file)
        // The marker is forced to disk and the owner directory fsynced before any deletion, so the
        // revoked state is durable even if cleanup stops partway.
        val channel: FileChannel = SyncUtils.openPrivateFileChannel(File(file, "revoked"))
        channel.use { it.force(true) }
        fsyncDirectory(file)
        val files: Array<File>? = file.listFiles()
        if (files == null) {
            throw UploadException(null, "storage", null)
        }
        // Allows at most 4096 session directories plus the "revoked" marker; a larger listing
        // aborts.
        if (files.size > 4097) {
            throw UploadException(null, "storage", null)
        }
        var allCleared = true
        for (sessionDir in files) {
            if (sessionDir.name != "revoked") {
                val name: String = sessionDir.name
                val sessionPattern: Pattern = Pattern.compile("[a-f0-9]{64}")
                if (!sessionPattern.matcher(name).matches() || !Files.isDirectory(sessionDir.toPath(), LinkOption.NOFOLLOW_LINKS)) {
                    throw UploadException(null, "storage", null)
                }
                val lockChannel: FileChannel = SyncUtils.openPrivateFileChannel(File(sessionDir, "execution.lock"))
                lockChannel.use {
                    // tryLock returns null when another process holds the lock and throws
                    // OverlappingFileLockException when this JVM already holds it; both mean the
                    // session is busy.
                    val locked: FileLock? = try {
                        it.tryLock()
                    } catch (e: OverlappingFileLockException) {
                        null
                    }
                    if (locked == null) {
                        // A busy session is left untouched and only makes the result false, so the
                        // caller can retry later.
                        allCleared = false
                    } else {
                        locked.use {
                            val entries: Array<File>? = sessionDir.listFiles()
                            if (entries == null) {
                                throw UploadException(null, "storage", null)
                            }
                            for (entry in entries) {
                                // execution.lock stays so the session can still be locked; only
                                // the upload files are removed.
                                if (entry.name != "execution.lock") {
                                    // Only known upload files may be present in a session directory
                                    if (!listOf("manifest", "manifest.partial", "audio", "audio.partial").contains(entry.name) || !Files.isRegularFile(entry.toPath(), LinkOption.NOFOLLOW_LINKS)) {
                                        // One unexpected entry aborts the whole cleanup with an
                                        // exception, but sessions already cleared stay cleared.
                                        throw UploadException(null, "storage", null)
                                    }
                                    Files.delete(entry.toPath())
                                }
                            }
                            // Makes the deletions durable before the lock is released.
                            fsyncDirectory(sessionDir)
                        }
                    }
                }
            }
        }
        return allCleared
    }

    fun matchedCode(state: SignInState2?, expected: String?, code: String): String? {
        val trimmed: String = code.trim()
        // Whitespace-only or empty codes never match, and neither does a null state.
        if (state == null || trimmed.length <= 0) {
            return null
        }
        // Both sides are trimmed, so " 1234 " matches "1234"; a null expected never matches. The
        // trimmed code is returned.
        if (trimmed != expected?.trim()) {
            return null
        }
        return trimmed
    }

    @Throws(IOException::class)
    fun createPrivateDirectory(file: File) {
        try {
            // The rwx------ permissions apply only when the directory is newly created; an
            // existing directory keeps its current permissions.
            Files.createDirectory(
                file.toPath(),
                PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")),
            )
        } catch (e: FileAlreadyExistsException) {
            // An existing entry is checked below
        }
        // A symlink or a non-directory entry is rejected because links are not followed.
        if (!Files.isDirectory(file.toPath(), LinkOption.NOFOLLOW_LINKS)) throw IOException("Private upload storage is unavailable.")
        // Fsyncs the parent so that a new entry survives a crash; throws if the path has no
        // parent.
        fsyncDirectory(requireNotNull(file.parentFile))
        // Checked again after the fsync; if the entry is no longer a directory, UploadException is
        // thrown instead of IOException.
        if (Files.isDirectory(file.toPath(), LinkOption.NOFOLLOW_LINKS)) return
        throw UploadException(null, "storage", null)
    }

    fun withDuration(media: MediaItem, durationMs: Long): MediaItem {
        // Only an external item whose duration is still 0 takes a positive duration; otherwise the
        // same instance is returned.
        if (media.externalSource == null || media.durationMs != 0L || durationMs <= 0L) {
            return media
        }
        return media.copy(durationMs = durationMs)
    }
}
