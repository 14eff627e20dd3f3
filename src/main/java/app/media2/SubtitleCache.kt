/*
 * Stores finished SRT subtitles under rootDir/owner hash/generation id/media key, each beside a
 * JSON metadata file with the same stem. saveCompleted copies a job in and writes its metadata,
 * findSaved reads entries back and picks one, selectSubtitles records the preferred entry for an
 * audio key in a pointer file, and deleteAccountSubtitles clears an owner's tree. Writes go to
 * uniquely named temporary files that are synced and then renamed into place. Public entry points
 * lock the instance, so calls on one cache don't interleave.
 */
package app.media2

import android.content.Context
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest
import java.util.UUID

// Restart-safe, account-scoped cache of finished subtitle files and their metadata.
class SubtitleCache(context: Context) {
    val rootDir = File(
        context.applicationContext.filesDir,
        "ray-saved-subtitles-v1",
    )
    val clock: () -> Long = CurrentTimeSource

    // Removes everything stored for the account except the entry named [keep].
    @Synchronized
    fun deleteAccountSubtitles(owner: String, keep: String?) {
        // The owner must be 64 lowercase hex characters and keep a canonical UUID, so neither can
        // hold a path separator.
        owner.requireSha256Hex()
        keep?.requireUuid()
        val directory = File(rootDir, owner)
        // A missing directory gives null and nothing happens; the first child that can't be
        // removed throws, leaving later children in place.
        directory.listFiles()?.forEach { child ->
            if (child.name != keep && !child.deleteRecursively()) {
                throw IllegalStateException(
                    "Could not remove saved subtitles for the deleted account.",
                )
            }
        }
        // The owner directory goes only once empty, so never while [keep] remains.
        if (directory.isDirectory && directory.listFiles()?.isEmpty() == true)
            directory.delete()
    }

    @Synchronized
    fun findSaved(
        ownerHash: String,
        generationId: String,
        item: MediaItem,
        expectedAudioSourceKey: String?,
        adopting: File?,
    ): CueExportResult? {
        ownerHash.requireSha256Hex()
        generationId.requireUuid()
        if (item.liveChannel != null || item.uri.isBlank()) return null
        val directory = mediaDirectory(ownerHash, generationId, item)
        val files = directory.listFiles() ?: return null
        // Each .json file is paired with the .srt of the same stem; pairs that fail readSaved's
        // checks drop out.
        val candidates = files
            .filter { it.extension == "json" }
            .mapNotNull { metadata ->
                readSaved(
                    metadata,
                    File(directory, metadata.nameWithoutExtension + ".srt"),
                    expectedAudioSourceKey,
                )
            }
        // When adopting, only the entry whose SRT is exactly that file counts, with no pointer or
        // date fallback.
        if (adopting != null) return candidates.firstOrNull {
            it.file.absoluteFile == adopting.absoluteFile
        }
        // The pointer must be exactly 64 bytes of lowercase hex naming an entry stem; any failure
        // along the way leaves selected null.
        val selected = expectedAudioSourceKey
            ?.takeIf { it.matches(Regex("[a-f0-9]{64}")) }
            ?.let { File(directory, "$it.selected") }
            ?.takeIf { it.isFile && it.length() == 64L }
            ?.let { selection ->
                runCatching { selection.readText() }.getOrNull()
            }
            ?.takeIf { it.matches(Regex("[a-f0-9]{64}")) }
        // Otherwise the newest savedAt wins, with ties broken by stem in ascending order: savedAt
        // 200 beats 100, and no candidates gives null.
        return candidates.firstOrNull { it.file.nameWithoutExtension == selected }
            ?: candidates.sortedWith(
                compareByDescending<CueExportResult> { it.savedAt }
                    .thenBy { it.file.nameWithoutExtension },
            ).firstOrNull()
    }

    private fun readSaved(metadata: File, subtitle: File, expectedAudioSourceKey: String?): CueExportResult? {
        // The SRT must be 1 byte to 8 MiB and the metadata 1 to 4096 bytes; a missing file has
        // length 0 and fails.
        if (
            !subtitle.isFile ||
            subtitle.length() !in 1L..8_388_608L ||
            metadata.length() !in 1..4096
        ) return null
        val root = runCatching { JSONObject(metadata.readText()) }.getOrNull() ?: return null
        if (root.optInt("version") != 1 || root.optInt("cue_count") <= 0) return null
        val audio = root.optString("audio_key").ifBlank { null }
        // An entry with an audio_key matches only that exact expected key, so a null expected key
        // matches only keyless entries.
        if (audio != null && audio != expectedAudioSourceKey) return null
        return CueExportResult(
            file = subtitle,
            cueCount = root.optInt("cue_count").coerceAtLeast(0),
            audioKey = audio,
            targetLanguage = root.optString("target_language").trim().ifBlank { null },
            savedAt = root.optLong("saved_at").coerceAtLeast(0L),
        )
    }

    /**
     * Hashes uri, duration and date added joined by NUL, so the same uri with a different duration
     * or date gets its own directory.
     */
    fun mediaDirectory(ownerHash: String, generationId: String, item: MediaItem): File =
        File(
            File(File(rootDir, ownerHash), generationId),
            stableKey("${item.uri}\u0000${item.durationMs}\u0000${item.dateAdded}"),
        )


    @Synchronized
    fun selectSubtitles(
        ownerHash: String,
        generationId: String,
        item: MediaItem,
        sourceAudioKey: String,
        subtitleFile: File,
    ) {
        sourceAudioKey.requireSha256Hex()
        // Passing the file as adopting confirms it is a readable stored entry for this owner,
        // generation, item and audio key.
        val saved = findSaved(ownerHash, generationId, item, sourceAudioKey, subtitleFile)
            ?: throw IllegalArgumentException("The selected subtitles are no longer available.")
        val directory = mediaDirectory(ownerHash, generationId, item)
        val target = File(directory, "$sourceAudioKey.selected")
        // The selection pointer is written to a temporary file and then renamed into place.
        val preference = File(directory, "$sourceAudioKey.${UUID.randomUUID()}.selected.part")
        try {
            preference.outputStream().use { output ->
                output.write(saved.file.nameWithoutExtension.toByteArray(Charsets.US_ASCII))
                output.fd.sync()
            }
            if (!preference.renameTo(target))
                throw IllegalStateException("Could not remember the selected subtitles.")
        } catch (error: Throwable) {
            preference.delete()
            throw error
        }
        preference.delete()
    }


    @Synchronized
    fun saveCompleted(
        ownerHash: String,
        generationId: String,
        item: MediaItem,
        completed: CompletedSubtitleJob,
        targetLanguage: String?,
        expectedAudioSourceKey: String?,
    ): CompletedSubtitleJob {
        ownerHash.requireSha256Hex()
        generationId.requireUuid()
        require(item.liveChannel == null && item.uri.isNotBlank())
        require(expectedAudioSourceKey == null || expectedAudioSourceKey.matches(Regex("[a-f0-9]{64}")))
        require(completed.cueCount > 0) { "The completed subtitle result has no cues." }
        val source = completed.srtFile
        val sourceSize = if (source.isFile) source.length() else 0L
        require(source.isFile && sourceSize in 1L..8_388_608L) {
            "The completed subtitle file is unavailable."
        }
        val directory = mediaDirectory(ownerHash, generationId, item)
        // mkdirs returns false for a directory that already exists, so only a still-missing
        // directory is an error.
        if (!directory.mkdirs() && !directory.isDirectory)
            throw IllegalStateException("Could not save subtitles on this device.")
        // There is one entry per target language and audio key pair: saving the same pair again
        // replaces it, and null hashes like empty.
        val transcriptKey = stableKey(
            "${targetLanguage.orEmpty()}\u0000${expectedAudioSourceKey.orEmpty()}")
        val target = File(directory, "$transcriptKey.srt")
        val metadataFile = File(directory, "$transcriptKey.json")

        // The result is already stored under its stable name together with its metadata.
        if (source.canonicalFile == target.canonicalFile && metadataFile.isFile) return completed
        // Random suffixes keep temporary names from clashing, and .part names never pass
        // findSaved's .json filter.
        val partial = File(directory, "$transcriptKey.${UUID.randomUUID()}.part")
        val metadataPartial = File(directory, "$transcriptKey.${UUID.randomUUID()}.json.part")
        try {
            source.inputStream().use { input ->
                partial.outputStream().use { output ->
                    input.copyTo(output)
                    output.fd.sync()
                }
            }
            // The copy is measured again because the source may have changed size since the first
            // check.
            val copiedSize = partial.length()
            check(copiedSize in 1L..8_388_608L) { "The completed subtitle file is unavailable." }
            // The SRT lands before its metadata and findSaved lists only .json files, so a crash
            // in between leaves an SRT that is never offered.
            if (!partial.renameTo(target))
                throw IllegalStateException("Could not save subtitles on this device.")
            // A null audio key is stored as an empty string, which readSaved reads back as no key;
            // the language is cut to 32 characters.
            val metadata = JSONObject()
                .put("version", 1)
                .put("cue_count", completed.cueCount.coerceAtLeast(0))
                .put("audio_key", expectedAudioSourceKey ?: "")
                .put("target_language", targetLanguage?.take(32) ?: "")
                .put("saved_at", clock().coerceAtLeast(0L))
            metadataPartial.outputStream().use { output ->
                output.write(metadata.toString().toByteArray(Charsets.UTF_8))
                output.fd.sync()
            }
            if (!metadataPartial.renameTo(metadataFile))
                throw IllegalStateException("Could not save subtitles on this device.")
        } catch (error: Throwable) {
            partial.delete()
            metadataPartial.delete()
            throw error
        }
        partial.delete()
        metadataPartial.delete()
        return completed.copy(srtFile = target)
    }

    companion object {
        fun stableKey(value: String): String =
            MessageDigest.getInstance("SHA-256")
                .digest(value.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }

        fun String.requireUuid() {
            // UUID.fromString also parses non-canonical forms, so only input equal to its
            // canonical lowercase toString passes; a parse failure gives null and fails require.
            require(runCatching { UUID.fromString(this).toString() }.getOrNull() == this)
        }

        fun String.requireSha256Hex() {
            require(matches(Regex("[a-f0-9]{64}")))
        }
    }
}
