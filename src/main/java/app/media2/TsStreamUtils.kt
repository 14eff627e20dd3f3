/*
 * Gathers stateless helpers for three jobs: reading MPEG transport stream packets and PSI
 * sections, keeping marker files in private storage, and loading the native audio decoder
 * libraries. Parsers return null or false on input that simply does not match. They throw
 * IOException or AudioTrackUnavailableException when a structure is truncated or corrupt. Storage
 * helpers throw BatchRestoreException on anything unexpected. writeOwnerMarker combines
 * ensurePrivateDirectory and withFileLock: it validates the hash, prepares the parent directory
 * and runs its callback while holding a sibling lock file.
 */
package app.media2

import io.garronor.ray.RaySoftwareAudioDecoder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.charset.CodingErrorAction
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.PosixFilePermissions
import java.util.concurrent.CancellationException

object TsStreamUtils {
    /**
     * The REPORT actions make malformed or unmappable bytes throw CharacterCodingException instead
     * of being replaced with U+FFFD.
     */
    fun decodeUtf8(bb: ByteArray): String {
        return Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bb)).toString()
    }

    /**
     * Formats in SupportedFormats match at once, and formats other than 6 never match. For format
     * 6, the method walks the descriptor loop between offset and end, where each descriptor is a
     * tag byte, a length byte and then a body of that length. The scan does not stop at the first
     * match, so a truncated descriptor later in the loop still throws.
     */
    fun hasAudioDescriptor(format: Int, descriptors: ByteArray, offset: Int, end: Int): Boolean {
        if (MimeTypes.SupportedFormats.contains(format)) {
            return true
        }
        if (format != 6) {
            return false
        }
        var result = false
        var i = offset
        while (i < end) {
            val descriptorEnd = i + 2
            if (descriptorEnd > end) {
                throw IOException("The channel sent an incomplete audio descriptor.")
            }
            // The length byte is read unsigned. For example, a descriptor at i=10 with length byte
            // 4 sets nextIndex to 16.
            val nextIndex = descriptorEnd + (descriptors[i + 1].toInt() and 255)
            if (nextIndex > end) {
                throw IOException("The channel sent an incomplete audio descriptor.")
            }
            val tag = descriptors[i].toInt() and 255
            if (MimeTypes.dolbyStreamTypes.contains(tag)) {
                result = true
            }
            // A tag-5 descriptor needs at least four body bytes. Its first four body bytes are
            // read as ASCII and looked up in audioCodecNames.
            if (tag == 5 && nextIndex - (i + 2) >= 4) {
                if (MimeTypes.audioCodecNames.contains(String(descriptors, i + 2, 4, Charsets.US_ASCII))) {
                    result = true
                }
            }
            i = nextIndex
        }
        return result
    }

    /**
     * The shared lock and flag make the loads run at most once per process. The flag is set only
     * after all four loads succeed, so if any load throws, the flag stays false and a later call
     * tries again.
     */
    fun loadNativeLibraries() {
        synchronized(RaySoftwareAudioDecoder.libraryLoader) {
            if (!RaySoftwareAudioDecoder.nativeLoaded) {
                System.loadLibrary("avutil")
                System.loadLibrary("swresample")
                System.loadLibrary("avcodec")
                System.loadLibrary("ray_audio_decoder")
                RaySoftwareAudioDecoder.nativeLoaded = true
            }
        }
    }

    /**
     * Reads a big-endian unsigned 16-bit value; for example, bytes 0x01, 0x02 give 258. Both
     * offset and offset+1 must lie inside the array.
     */
    fun readUint16(data: ByteArray, offset: Int): Int {
        return (((data[offset].toInt() and 255) shl 8) or (data[offset + 1].toInt() and 255))
    }

    /**
     * Unlike the owned marker, this has no trailing newline and is encoded with Charsets.UTF_8 rather
     * than Charsets.US_ASCII.
     */
    fun legacyMarkerBytes(scopeHash: String): ByteArray {
        return "ray-tv-studio-legacy-v1:$scopeHash".toByteArray(Charsets.UTF_8)
    }

    /**
     * The 23-byte prefix, the 64-character hash and the newline make 88 bytes, which is the layout
     * parseOwnedMarker expects.
     */
    fun ownedMarkerBytes(scopeHash: String): ByteArray {
        return "ray-tv-studio-owned-v1:$scopeHash\n".toByteArray(Charsets.US_ASCII)
    }

    /**
     * Returns null when the bytes are not an owned marker at all: shorter than 88 bytes, or a
     * different prefix. Throws when the prefix matches but the hash is not 64 lowercase hex
     * characters or byte 87 is not a newline. Bytes after position 87 are ignored.
     */
    fun parseOwnedMarker(bytes: ByteArray): String? {
        if (bytes.size < 88 || !bytes.copyOfRange(0, 23).contentEquals("ray-tv-studio-owned-v1:".toByteArray(Charsets.US_ASCII))) {
            return null
        }
        val hash = String(bytes, 23, 64, Charsets.US_ASCII)
        if (!Regex("""[a-f0-9]{64}""").matches(hash) || bytes[87] != 10.toByte()) {
            throw BatchRestoreException()
        }
        return hash
    }

    /**
     * Returns null only when nothing exists at the path. A symlink, a non-regular file or a file
     * over maxLength throws.
     */
    fun readFileLimited(file: File, maxLength: Int): ByteArray? {
        if (!Files.exists(file.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            return null
        }
        if (!Files.isRegularFile(file.toPath(), LinkOption.NOFOLLOW_LINKS) || file.length() > maxLength.toLong()) {
            throw BatchRestoreException()
        }
        Files.newInputStream(file.toPath(), StandardOpenOption.READ, LinkOption.NOFOLLOW_LINKS).use { inputStream ->
            val buffer = ByteArrayOutputStream()
            val data = ByteArray(8192)
            while (true) {
                val read = inputStream.read(data)
                if (read < 0) {
                    break
                }
                // The size is checked again while reading because the file can grow after the
                // length check above.
                if (buffer.size().toLong() + read.toLong() > maxLength) {
                    throw BatchRestoreException()
                }
                buffer.write(data, 0, read)
            }
            return buffer.toByteArray()
        }
    }

    /**
     * The rwx------ permissions apply only when the directory is newly created; an existing
     * directory keeps its own permissions. The later check, which does not follow links, rejects a
     * symlink or a plain file at that path.
     */
    fun ensurePrivateDirectory(directory: File) {
        try {
            Files.createDirectory(
                directory.toPath(),
                PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------"))
            )
        } catch (ignored: FileAlreadyExistsException) {
        }
        if (!Files.isDirectory(directory.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            throw IOException("Private upload storage is unavailable.")
        }
    }

    /**
     * Raised with reason invalid_programme_table whenever descriptor or section validation fails.
     */
    fun throwAudioTrackUnavailable(): Nothing {
        throw AudioTrackUnavailableException(
            "The selected audio track is no longer available. Choose an audio track and try again.",
            mapOf(Pair("audio.selection.reason", "invalid_programme_table"))
        )
    }

    /**
     * Unlike valueOf, an unknown name does not throw but falls back to Preview.
     */
    fun findTrackByName(name: String): CollectionKind {
        for (entry in CollectionKind.entries) {
            if (entry.name == name) {
                return entry
            }
        }
        return CollectionKind.Preview
    }

    /**
     * Polls tryLock every 10 ms for up to 2 seconds (2,000,000,000 ns), then throws
     * BatchRestoreException. OverlappingFileLockException means this JVM already holds the lock,
     * so it is treated as busy. The lock is released before the channel closes, and the block's
     * result is returned.
     */
    fun <T> withFileLock(file: File, block: () -> T?): T? {
        SyncUtils.openPrivateFileChannel(file).use { channel ->
            val deadline = System.nanoTime() + 2_000_000_000L
            var lock: FileLock? = null
            while (lock == null) {
                // Checking the interrupt flag on each attempt turns an interrupt during waiting
                // into a CancellationException.
                if (Thread.currentThread().isInterrupted) {
                    throw CancellationException("Studio storage interrupted")
                }
                try {
                    lock = channel.tryLock()
                } catch (ignored: OverlappingFileLockException) {
                    lock = null
                }
                if (lock == null) {
                    if (System.nanoTime() >= deadline) {
                        throw BatchRestoreException()
                    }
                    Thread.sleep(10L)
                }
            }
            lock.use {
                return block()
            }
        }
    }

    fun isTransportStream(data: ByteArray): Boolean {
        if (data.size < 564) {
            return false
        }
        // The first three 188-byte packets must start with the sync byte and carry a payload.
        for (i in 0..2) {
            val offset = i * 188
            if (data[offset] != 71.toByte()) {
                return false
            }
            // The two adaptation-field-control bits of byte 3 must not both be zero.
            if ((data[offset + 3].toInt() ushr 4 and 3) == 0) {
                return false
            }
        }
        return true
    }

    /**
     * Returns the offset of the payload in the packet. Control value 1 gives 4. Control value 3
     * gives 5 plus the adaptation length; for example, a length byte of 7 gives 12. Control values
     * 0 and 2 return null, and so does any offset of 188 or more, such as a length byte of 183.
     */
    fun readAdaptationLength(packet: ByteArray): Int? {
        val adaptationFieldControl = packet[3].toInt() ushr 4 and 3
        if (adaptationFieldControl == 0 || adaptationFieldControl == 2) {
            return null
        }
        val length = if (adaptationFieldControl == 3) {
            5 + (packet[4].toInt() and 255)
        } else {
            4
        }
        return if (length >= 188) null else length
    }

    /**
     * Tries 188-byte packets, then 192-byte packets with the sync byte 4 bytes in, then 204-byte
     * packets, and returns the first candidate where every packet holds the sync byte. A packet
     * counts only if its 188 bytes fit. For example, 400 bytes give two 188-byte packets, with
     * sync bytes checked at 0 and 188. Fewer than two packets never match.
     */
    fun detectPacketSize(data: ByteArray): Framing? {
        for (candidate in listOf(Framing(188, 0), Framing(192, 4), Framing(204, 0))) {
            val packetCount: Int
            val remaining = data.size - candidate.offset - 188
            packetCount = if (remaining < 0) {
                0
            } else {
                1 + (remaining / candidate.bytes)
            }
            if (packetCount >= 2) {
                var validSync = true
                var packet = 0
                while (packet < packetCount) {
                    if (data[packet * candidate.bytes + candidate.offset] != 71.toByte()) {
                        validSync = false
                        break
                    }
                    packet += 1
                }
                if (validSync) {
                    return candidate
                }
            }
        }
        return null
    }

    /**
     * The hash must be 64 lowercase hex characters. When nothing exists at the marker path (a
     * symlink counts as existing), the method returns true without locking. Otherwise it runs the
     * callback under "<marker>.owner.lock" and returns the callback's result as a Boolean.
     */
    fun writeOwnerMarker(markerFile: File, scopeHash: String, cb: ServiceProvider?): Boolean {
        if (!Regex("""[a-f0-9]{64}""").matches(scopeHash)) {
            throw IllegalArgumentException("Failed requirement.")
        }
        if (!Files.exists(markerFile.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            return true
        }
        val parent = markerFile.parentFile ?: throw IllegalArgumentException("Required value was null.")
        ensurePrivateDirectory(parent)
        val lock = File(markerFile.path + ".owner.lock")
        return withFileLock(lock, MultiActionLambda2(10, markerFile, scopeHash, cb)) as Boolean
    }

    /**
     * Raised with reason programme_inventory_changed; the user-facing message is the same as for
     * throwAudioTrackUnavailable.
     */
    fun throwProgrammeInventoryChanged(): Nothing {
        throw AudioTrackUnavailableException(
            "The selected audio track is no longer available. Choose an audio track and try again.",
            mapOf(Pair("audio.selection.reason", "programme_inventory_changed"))
        )
    }

    /**
     * force(true) flushes the file's metadata as well as its content to storage. A read-only
     * channel is enough for this.
     */
    fun forceSync(target: File) {
        FileChannel.open(target.toPath(), StandardOpenOption.READ).use { channel ->
            channel.force(true)
        }
    }

    /**
     * Performs the same big-endian read as readUint16.
     */
    fun readUint16Strict(data: ByteArray, offset: Int): Int {
        return (((data[offset].toInt() and 255) shl 8) or (data[offset + 1].toInt() and 255))
    }

    /**
     * Walks the same tag and length layout as hasAudioDescriptor but ignores the tags. A length
     * that runs past end throws AudioTrackUnavailableException instead of IOException.
     */
    fun validateAudioDescriptors(descriptors: ByteArray, offset: Int, end: Int) {
        var cursor = offset
        while (cursor < end) {
            if (end - cursor < 2) {
                throwAudioTrackUnavailable()
            }
            cursor += 2 + (descriptors[cursor + 1].toInt() and 255)
            if (cursor > end) {
                throwAudioTrackUnavailable()
            }
        }
    }

    /**
     * Rejects a section that is shorter than minLength, has a different table id in byte 0, or has
     * the section-syntax bit (bit 7 of byte 1) cleared.
     */
    fun verifyPatCrc(data: ByteArray, tableId: Int, minLength: Int) {
        if (data.size < minLength || (data[0].toInt() and 255) != tableId || (data[1].toInt() and 128) == 0) {
            throwAudioTrackUnavailable()
        }
        // CRC-32 over the whole section, including its trailing CRC, must come out to zero.
        var crc = -1
        for (byte in data) {
            crc = crc xor ((byte.toInt() and 255) shl 24)
            var bit = 0
            while (bit < 8) {
                // The state starts at all ones and uses the MSB-first MPEG-2 polynomial without
                // reflection or a final XOR. Because Int is signed, a negative value means the top
                // bit is set before the shift.
                crc = if (crc < 0) {
                    (crc shl 1) xor 0x04c11db7
                } else {
                    crc shl 1
                }
                bit += 1
            }
        }
        if (crc != 0) {
            throwAudioTrackUnavailable()
        }
    }
}
