package app.media2

import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Helpers that the decompiled code calls on one merged class. Each part adds the members its
 * callers use; these are the audio ones.
 */
object BillingUtils {
    /**
     * The MIME type under which an in-app decoder takes a format the platform lacks, or null when
     * the platform's decoders are to be asked. No in-app decoder (FFmpeg) is in this build, so
     * every format goes to the platform.
     */
    @JvmStatic
    fun normalizeAudioMime(mime: String): String? = null

    /**
     * Opens the decoders named, in order, and returns the first that opens and configures. When
     * none does, the format counts as unsupported.
     */
    @JvmStatic
    fun decodeWithFallback(
        mime: String,
        names: List<String>,
        open: (String) -> MediaCodecWrapper,
        configure: (MediaCodecWrapper) -> MediaCodecWrapper,
    ): MediaCodecWrapper {
        var failure: Exception? = null
        for (name in names) {
            var codec: MediaCodecWrapper? = null
            try {
                codec = open(name)
                return configure(codec)
            } catch (error: CancellationException) {
                runCatching { codec?.release() }
                throw error
            } catch (error: Exception) {
                // A codec that fails to open or configure is released and the next one is tried.
                runCatching { codec?.release() }
                failure = error
            }
        }
        throw UnsupportedAudioFormatException(0, 0, -1, "container_sample", mime).also { error ->
            failure?.let(error::initCause)
        }
    }

    /**
     * Picks the audio track a saved selection names: the one with its track id, else the one
     * whose MIME type, language, label, channel count and sample rate agree with every value the
     * selection holds. Returns the candidate's index; throws when no single track fits.
     */
    @JvmStatic
    fun selectAudioTrack(candidates: List<AudioTrackCandidate>, selection: AudioTrackSelection): Int {
        selection.trackId?.let { id ->
            candidates.singleOrNull { it.trackId == id }?.let { return it.index }
        }
        val matching = candidates.filter { candidate ->
            (selection.mimeType == null || selection.mimeType.equals(candidate.mimeType, ignoreCase = true)) &&
                (selection.language == null || selection.language.equals(candidate.language, ignoreCase = true)) &&
                (selection.label == null || selection.label == candidate.label) &&
                (selection.channelCount == null || selection.channelCount == candidate.channelCount) &&
                (selection.sampleRate == null || selection.sampleRate == candidate.sampleRate)
        }
        return matching.singleOrNull()?.index ?: throw AudioTrackUnavailableException(
            "The selected audio track is no longer available. Choose an audio track and try again.",
            mapOf("audio.selection.reason" to if (matching.isEmpty()) "no_match" else "ambiguous"),
        )
    }

    // The video library's access.

    /** The permissions that give the video library access on this SDK level. */
    @JvmStatic
    fun getMediaPermissions(sdk: Int): Array<String> = when {
        sdk >= 34 -> arrayOf(android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        sdk >= 33 -> arrayOf(android.Manifest.permission.READ_MEDIA_VIDEO)
        else -> arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** The access the user has given: all videos, only the videos they picked, or none. */
    @JvmStatic
    fun getMediaAccess(context: android.content.Context): MediaAccess {
        fun granted(permission: String) =
            androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED
        val sdk = android.os.Build.VERSION.SDK_INT
        return when {
            sdk >= 33 && granted(android.Manifest.permission.READ_MEDIA_VIDEO) -> MediaAccess.Full
            sdk >= 34 && granted(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) -> MediaAccess.Selected
            sdk < 33 && granted(android.Manifest.permission.READ_EXTERNAL_STORAGE) -> MediaAccess.Full
            else -> MediaAccess.None
        }
    }
}
