package app.callbacks

import app.media2.DownloadItem
import app.media2.RayActivationSession

/**
 * R8-merged track entry updates (CloudSubtitleRequest's refusal). Kind 20, the only one called, marks
 * the entry refused for [value], the account that failed the check: none signed in (or no licence)
 * asks for sign-in, else the video has no address to send (a reading: the request's other refusal).
 */
class CallbackGroup(private val kind: Int, private val value: Any?) : (DownloadItem) -> DownloadItem {
    override fun invoke(track: DownloadItem): DownloadItem = when (kind) {
        20 -> {
            val message = if (value as RayActivationSession? == null) "Sign in to Ray before creating cloud subtitles."
            else "This video has no address Ray Cloud can read."
            track.copy(message = message, error = message, isComplete = false)
        }
        else -> throw IllegalStateException("CallbackGroup kind $kind")
    }
}
