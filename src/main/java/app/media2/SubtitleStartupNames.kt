package app.media2

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Names SubtitleStartup.kt (fi.renderVideoItem's subtitle load) calls that no other file holds.

/** The item has its own subtitle language chosen, so its subtitles start by themselves. */
fun ContentLanguageStore.allows(contentId: String): Boolean = getLanguageFor(contentId) != null

/**
 * Kind 1: the item's saved subtitles for the account [session] (its owner hash), the session's
 * [epoch] and the audio track keyed [trackKey]; else a local video's sidecar .srt.
 */
@Suppress("UNUSED_PARAMETER")
fun MediaWorkJob(
    item: MediaItem, accountKey: String?, epoch: String?, session: RayActivationSession?, cache: SubtitleCache,
    trackKey: String, localFile: File?, completion: Any?, kind: Int,
): suspend CoroutineScope.() -> CueExportResult? = {
    val saved = if (session != null && epoch != null) {
        cache.findSaved(SyncUtils.guestKey(session), epoch, item, trackKey, null)
    } else null
    saved ?: localFile?.let { File(it.parentFile, it.nameWithoutExtension + ".srt") }
        ?.takeIf { it.isFile }
        ?.let { CueExportResult(it, 0, null, null, 0L) }
}

/**
 * Looks up the item's subtitles on the IO dispatcher and shows what it finds while [isCurrent];
 * with none found, [start] runs (the auto start, which waits and checks again itself). With
 * [startNow] the start does not wait for the lookup; a found result then stops it.
 */
internal suspend fun runUntilCondition(
    lookup: suspend CoroutineScope.() -> CueExportResult?,
    isCurrent: () -> Boolean,
    show: FolderSaveJob,
    start: SubtitleLoadCoroutine,
    startNow: Boolean,
) = coroutineScope {
    @Suppress("UNCHECKED_CAST")
    val run = start as suspend () -> Any?
    val started = if (startNow) launch { run() } else null
    val found = withContext(Dispatchers.IO) { lookup() }
    if (!isCurrent()) return@coroutineScope
    if (found != null) {
        started?.cancel()
        show.applyFound(found)
    } else if (started == null) {
        run()
    }
}
