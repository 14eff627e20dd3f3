package app.media2

import android.net.Uri
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import r2.b1_2

/**
 * Writes a picked subtitle to the store and a network folder to the repository, then mirrors the
 * outcome into the given state holders.
 */
class FolderSaveJob {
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
        subtitleSaved: b1_2<Boolean>,
        subtitleStatus: b1_2<LocalSubtitleStatus?>,
        subtitleLocalError: b1_2<String>,
        subtitleLocalBusy: b1_2<Boolean>,
        subtitleLocalRequest: b1_2<Any?>,
        subtitleLocalLabel: b1_2<String>,
        subtitleLocalFileName: b1_2<String>,
        subtitleMimeType: b1_2<String>,
        subtitleLocalUri: b1_2<String>,
    ) {
        // With no source file nothing is written to the store, but the state below can still be
        // updated from result.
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
            subtitleLocalUri.value = Uri.fromFile(result.file).toString()
            subtitleSaved.value = true
        }
    }

    suspend fun saveFolder(
        repository: NetworkSourceRepository,
        folderPath: NetworkConnection,
        onSaved: (NetworkFolderReference) -> Unit,
        folderPathText: b1_2<String>,
        results: b1_2<List<NetworkFolderReference>>,
        kind: b1_2<MediaKind?>,
        detailsText: b1_2<String?>,
        preview: b1_2<Any?>,
        nodePath: b1_2<String>,
        fileName: b1_2<String>,
        overview: b1_2<String>,
        posterUrl: b1_2<String>,
        saved: b1_2<Boolean>,
        statusMessage: b1_2<String>,
        errorMessage: b1_2<String>,
        resolving: b1_2<Boolean>,
        isLoading: b1_2<Boolean>,
    ) {
        try {
            val folder = repository.resolveMount(folderPath, folderPathText.value)
            val folders = withContext(Dispatchers.IO) {
                repository.listMounts()
            }
            // The resolved folder must appear, by id, in a fresh listing of mounts. If it does
            // not, the save is treated as failed and goes through the same error path as any other
            // failure.
            if (folders.none { it.id == folder.id }) {
                throw ConnectionException("The folder could not be confirmed on this device. Try saving it again.")
            }
            // The form fields are cleared only on success, so a failed attempt keeps what the user
            // typed.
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
            statusMessage.value =
                if (folder.resolutionRequired) "Folder saved. Open it from Saved folders to browse its media on demand."
                else "Network folder added"
            onSaved(folder)
        } catch (error: Exception) {
            // Cancellation is rethrown so it stops the coroutine instead of showing as a user
            // error. The finally block still clears the busy flags.
            if (error is CancellationException) throw error
            errorMessage.value = userFacingMessage(error)
            // folderPathText still holds the entered text here, because it is cleared only after a
            // successful save.
            reportDiagnostic("save", if (folderPath.isSmb()) "smb" else "webdav", folderPath, error, folderPathText.value)
        } finally {
            // Runs on success, failure and cancellation, so the loading state never stays stuck.
            finishResolving(resolving)
            isLoading.value = false
        }
    }
}
