package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File

// The names FolderSaveJob (first commit) calls that no file holds: a picked subtitle file and the
// store that keeps it for a video, and the network folder save's error report and busy flag.

/** A subtitle file picked on the device, as the player offers it: the file, its name and type. */
class LocalSubtitleFile(val file: File, val displayName: String, val mimeType: String)

/** The picked subtitle the player shows: its file, name and state ("saved"). */
class LocalSubtitleStatus(val file: File, val displayName: String, val state: String)

/** Whose picked subtitles these are (the account or device key). */
class SubtitleSource(val id: String)

/** Keeps picked subtitle files per source and video under filesDir/ray-picked-subtitles. */
class SubtitleStore(context: Context) {
    private val root = File(context.applicationContext.filesDir, "ray-picked-subtitles")

    fun save(source: SubtitleSource, mediaId: String, settings: SubtitleSettings, fileName: String, result: LocalSubtitleFile): File {
        val directory = File(File(root, SubtitleCache.stableKey(source.id)), SubtitleCache.stableKey(mediaId))
        if (!directory.mkdirs() && !directory.isDirectory) throw IllegalStateException("Could not save subtitles on this device.")
        val target = File(directory, fileName.substringAfterLast('/').ifBlank { "subtitle.srt" })
        result.file.copyTo(target, overwrite = true)
        return target
    }
}

/**
 * Whether the picked file still answers the open request ([request] holds its file name); if so the
 * request is done: busy and the error are cleared.
 */
fun shouldSaveSubtitle(
    fileName: String,
    selection: SubtitleSelection,
    label: String,
    mediaId: String,
    saved: MutableState<Boolean>,
    status: MutableState<LocalSubtitleStatus?>,
    error: MutableState<String>,
    busy: MutableState<Boolean>,
    request: MutableState<Any?>,
): Boolean {
    if (request.value != fileName) return false
    busy.value = false
    error.value = ""
    return true
}

/** Records a failed network folder operation: the operation, protocol and kind of failure. */
fun reportDiagnostic(operation: String, protocol: String, connection: NetworkConnection, error: Throwable, path: String) {
    Analytics.error(
        "Network folder $operation failed",
        mapOf(
            "operation" to operation,
            "protocol" to protocol,
            "failure_type" to error::class.java.simpleName,
            "has_path" to path.isNotBlank(),
        ),
    )
}

/** The folder is no longer being resolved. */
fun finishResolving(resolving: MutableState<Boolean>) {
    resolving.value = false
}
