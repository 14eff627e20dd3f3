package app.media2

import androidx.compose.runtime.MutableState

// The name RayFolderBrowseAction's mode 0 calls that no file holds.

/**
 * Mode 0 is the reference to a local `stillCurrent` check. Its four leading values are, type for
 * type, those of the subtitle restore's check (StillCurrentCheck, SubtitleLoader4's), and it takes
 * a fifth state; no file makes mode 0 or holds the check's body, so it is read as the restore's:
 * still current while nothing was chosen ([languageCode], [fileName], [trackName]) and no state was
 * set meanwhile.
 */
object RayFolderLoad {
    fun stillCurrent(
        languageCode: String,
        client: RayAndroidRepository,
        fileName: String,
        trackName: String,
        loading: MutableState<Any?>,
        selectedTrack: MutableState<Any?>,
        language: MutableState<Any?>,
        format: MutableState<Any?>,
        pending: MutableState<Any?>,
    ): Boolean = languageCode.isBlank() && fileName.isBlank() && trackName.isBlank() &&
        loading.value != true && selectedTrack.value == null && language.value == null &&
        format.value == null && pending.value == null
}
