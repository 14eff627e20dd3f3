/*
 * Holds one of two deferred actions behind a suspending function type: a folder save bound to
 * captured UI state, or a callback that applies found subtitles only while the request that
 * produced them is still current. The folder form runs its save through invoke, and the subtitle
 * form runs its callback through applyFound. The no-argument form binds neither, so both calls do
 * nothing. saveFolder and saveSubtitle do the real work, taking every state holder as an argument,
 * writing results into them, and touching the UI state only after a check or a successful step.
 */
package app.media2

import android.net.Uri
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.runtime.MutableState

/**
 * Because the class implements suspend (CoroutineScope) -> Unit, an instance can be passed
 * wherever a suspending block that takes a CoroutineScope is expected.
 */
class FolderSaveJob : suspend (CoroutineScope) -> Unit {
    /** The folder save that SubmitAction launches: saveFolder over the values it was built with. */
    private val save: (suspend () -> Unit)?

    constructor() {
        // Leaving save null makes invoke return without doing anything.
        save = null
    }

    /** SubmitAction's form: saveFolder's arguments in its order, then the coroutine's continuation. */
    constructor(
        repository: NetworkSourceRepository,
        folderPath: NetworkConnection,
        onSaved: (NetworkFolderReference) -> Unit,
        folderPathText: MutableState<String>,
        results: MutableState<List<NetworkFolderReference>>,
        kind: MutableState<MediaKind?>,
        detailsText: MutableState<String?>,
        preview: MutableState<Any?>,
        nodePath: MutableState<String>,
        fileName: MutableState<String>,
        overview: MutableState<String>,
        posterUrl: MutableState<String>,
        saved: MutableState<Boolean>,
        statusMessage: MutableState<String>,
        errorMessage: MutableState<String>,
        resolving: MutableState<Boolean>,
        isLoading: MutableState<Boolean>,
        @Suppress("UNUSED_PARAMETER") continuation: Any?,
    ) {
        // The lambda only captures the arguments. Nothing runs until invoke, and each invoke runs
        // saveFolder again against the same state holders.
        save = {
            saveFolder(
                repository, folderPath, onSaved, folderPathText, results, kind, detailsText, preview, nodePath,
                fileName, overview, posterUrl, saved, statusMessage, errorMessage, resolving, isLoading,
            )
        }
    }

    /** SubtitleStartup's form: the saved or sidecar subtitles it found, shown while its request is current. */
    private var showFound: ((Any?) -> Unit)? = null

    /**
     * This form binds no save. It only builds showFound, which reads the captured keys and state
     * holders whenever applyFound is called.
     */
    internal constructor(
        localFile: File?, accountKey: String?, trackKey: String, cache: SubtitleCache, session: RayActivationSession?,
        epoch: String?, item: MediaItem, repository: SubtitleRepository2, isLoading: MutableState<Boolean>,
        outcome: MutableState<ItemOutcome?>, loadJob: MutableState<kotlinx.coroutines.Job?>,
        pipeline: MutableState<LiveSubtitlePipeline?>, audioTrack: MutableState<AudioTrackSelection?>,
        notice: MutableState<String?>, detectedLanguage: MutableState<String?>, translationFile: MutableState<String?>,
        subtitleFile: MutableState<String?>, @Suppress("UNUSED_PARAMETER") continuation: Any?,
    ) {
        save = null
        // The request check runs each time the callback is invoked, so a result that arrives after
        // the track, account or job has changed is dropped without touching any state.
        showFound = { found ->
            if (SubtitleStartup.matchesCurrentRequest(
                    trackKey, repository, accountKey, epoch, isLoading, outcome, loadJob, pipeline, audioTrack,
                )
            ) {
                // The cast is reached only when the request matches. Any value that is not a
                // CueExportResult then fails with a ClassCastException.
                val saved = found as CueExportResult
                subtitleFile.value = saved.file.path
                // The provider is "local" when the saved file sits in the same directory as
                // localFile, for example /movies/a.mkv and /movies/a.srt, and "saved" otherwise.
                // With a null localFile, it is "local" only if the saved file also has no parent.
                outcome.value = CompletedSubtitleJob(saved.file, saved.cueCount, provider = if (saved.file.parentFile == localFile?.parentFile) "local" else "saved")
                // A null targetLanguage keeps whatever language was already detected.
                saved.targetLanguage?.let { detectedLanguage.value = it }
                notice.value = null
            }
        }
    }

    /** Applies what SubtitleStartup's lookup found (its third form only). */
    fun applyFound(found: Any?) {
        // For the folder and no-argument forms, showFound is null and this call does nothing.
        showFound?.invoke(found)
    }

    /**
     * It suspends until the bound folder save finishes, including its finally step.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        save?.invoke()
    }

    suspend fun saveSubtitle(
        result: LocalSubtitleFile,
        sourceFile: File?,
        subtitleLabel: String,
        subtitleFileName: String,
        store: SubtitleStore,
        source: SubtitleSource,
        mediaId: String,
        settings: SubtitleSettings,
        selection: SubtitleSelection,
        subtitleSaved: MutableState<Boolean>,
        subtitleStatus: MutableState<LocalSubtitleStatus?>,
        subtitleLocalError: MutableState<String>,
        subtitleLocalBusy: MutableState<Boolean>,
        subtitleLocalRequest: MutableState<Any?>,
        subtitleLocalLabel: MutableState<String>,
        subtitleLocalFileName: MutableState<String>,
        subtitleMimeType: MutableState<String>,
        subtitleLocalUri: MutableState<String>,
    ) {
        // The store write happens only when a source file is present, and it runs on the IO
        // dispatcher. The state check below runs either way.
        if (sourceFile != null) {
            withContext(Dispatchers.IO) {
                store.save(source, mediaId, settings, subtitleFileName, result)
            }
        }
        // The saved file is only applied while the current subtitle state still matches this request.
        if (shouldSaveSubtitle(
                subtitleFileName,
                selection,
                subtitleLabel,
                mediaId,
                subtitleSaved,
                subtitleStatus,
                subtitleLocalError,
                subtitleLocalBusy,
                subtitleLocalRequest,
            )
        ) {
            subtitleLocalLabel.value = subtitleLabel
            subtitleLocalFileName.value = subtitleFileName
            subtitleStatus.value = LocalSubtitleStatus(result.file, result.displayName, "saved")
            subtitleMimeType.value = result.mimeType
            // Uri.fromFile yields a file-scheme URI for the saved file, which is stored as a
            // string.
            subtitleLocalUri.value = Uri.fromFile(result.file).toString()
            // The saved flag is set last, after every other subtitle field has been filled in.
            subtitleSaved.value = true
        }
    }

    suspend fun saveFolder(
        repository: NetworkSourceRepository,
        folderPath: NetworkConnection,
        onSaved: (NetworkFolderReference) -> Unit,
        folderPathText: MutableState<String>,
        results: MutableState<List<NetworkFolderReference>>,
        kind: MutableState<MediaKind?>,
        detailsText: MutableState<String?>,
        preview: MutableState<Any?>,
        nodePath: MutableState<String>,
        fileName: MutableState<String>,
        overview: MutableState<String>,
        posterUrl: MutableState<String>,
        saved: MutableState<Boolean>,
        statusMessage: MutableState<String>,
        errorMessage: MutableState<String>,
        resolving: MutableState<Boolean>,
        isLoading: MutableState<Boolean>,
    ) {
        try {
            // resolveMount runs on the caller's dispatcher. Only the mount listing below is moved
            // to IO.
            val folder = repository.resolveMount(folderPath, folderPathText.value)
            val folders = withContext(Dispatchers.IO) {
                repository.listMounts()
            }
            // The resolved folder must appear by id in the fresh listing. Otherwise the thrown
            // error goes to the catch below, and the form fields are left untouched.
            if (folders.none { it.id == folder.id }) {
                throw ConnectionException("The folder could not be confirmed on this device. Try saving it again.")
            }
            // The form is cleared and the full listing is published only after the folder is
            // confirmed.
            results.value = folders
            kind.value = null
            detailsText.value = null
            preview.value = null
            folderPathText.value = ""
            nodePath.value = ""
            fileName.value = ""
            overview.value = ""
            posterUrl.value = ""
            saved.value = true
            // Folders that need resolution get a message pointing to Saved folders for on-demand
            // browsing.
            statusMessage.value =
                if (folder.resolutionRequired) "Folder saved. Open it from Saved folders to browse its media on demand."
                else "Network folder added"
            // onSaved runs last inside the try. If it throws, the catch still records an error
            // even though the state already shows the folder as saved.
            onSaved(folder)
        } catch (error: Exception) {
            // Cancellation is rethrown so that it propagates instead of being shown as a save
            // error.
            if (error is CancellationException) throw error
            errorMessage.value = MediaUtils.errorMessageFor(error)
            // The protocol label is "smb" or "webdav" from the connection type. The path text is
            // normally still the typed value, because clearing happens only after confirmation.
            reportDiagnostic("save", if (folderPath.isSmb()) "smb" else "webdav", folderPath, error, folderPathText.value)
        } finally {
            // The finally block runs on success, failure and cancellation alike, so the busy flags
            // are always cleared.
            finishResolving(resolving)
            isLoading.value = false
        }
    }
}
