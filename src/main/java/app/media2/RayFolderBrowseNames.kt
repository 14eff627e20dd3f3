package app.media2

import androidx.compose.runtime.MutableState

// The name RayFolderBrowseAction's mode 0 calls that no file holds.

/**
 * Mode 0 is the reference to a local `stillCurrent` check. Its four leading values are, type for
 * type, those of the subtitle restore's check (StillCurrentCheck's, [RayAutoSyncProviderGroup]),
 * and it takes a fifth state; no file makes mode 0 or holds the check's body, so it is read as
 * that check with the fifth state unset too.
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
    ): Boolean = RayAutoSyncProviderGroup.stillCurrent(
        languageCode, client, fileName, trackName, loading, selectedTrack, language, format,
    ) && pending.value == null
}
