/*
 * Routes one incoming value into five shared Compose states, with mode choosing how, so a single
 * callback type serves several playlist and subtitle events. Mode 0 takes a picked Uri, mode 1 a
 * list of SourceRecord, and mode 2 or any higher value a single SourceRecord. Modes 2 and up
 * differ only in the helper applied to flagState.
 */
package app.media2

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class PlaylistLoadCallback(
    private val nameState: MutableState<Any?>,
    private val uriState: MutableState<Any?>,
    private val flagState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val sourceState: MutableState<Any?>,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // A null Uri returns at once and leaves every state unchanged.
                val uri = value as Uri? ?: return
                // Uses the text after the last slash of the last path segment, or playlist.m3u
                // when there is none; for example, a segment of primary:Lists/tv.m3u gives tv.m3u.
                nameState.value = uri.lastPathSegment?.substringAfterLast('/') ?: "playlist.m3u"
                uriState.value = uri
                // Clears the flag text, the error text and the selected source so no value from an
                // earlier pick carries over.
                flagState.value = ""
                errorState.value = ""
                sourceState.value = null
            }

            1 -> {
                val sources = value as List<SourceRecord>
                AuthFormActions.setSubtitleLists(
                    nameState = nameState,
                    uriState = uriState,
                    flagState = flagState,
                    errorState = errorState,
                    subtitleUris = sources,
                )
                // An empty list leaves sourceState as it was, and a non-empty one sets it to
                // false.
                if (sources.isNotEmpty()) {
                    sourceState.value = false
                }
            }

            2 -> {
                val source = value as SourceRecord
                AuthHelpers.setFlag(nameState, true)
                AuthHelpers.setBooleanValue(uriState, false)
                AuthHelpers.setFlagState(flagState, false)
                errorState.value = null
                sourceState.value = source
            }

            else -> {
                // Same as mode 2, except that flagState goes through setBooleanState2 instead of
                // setFlagState.
                val source = value as SourceRecord
                AuthHelpers.setFlag(nameState, true)
                AuthHelpers.setBooleanValue(uriState, false)
                AuthHelpers.setBooleanState2(flagState, false)
                errorState.value = null
                sourceState.value = source
            }
        }
    }
}
