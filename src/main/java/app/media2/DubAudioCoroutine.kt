package app.media2

import android.content.Context

/**
 * Voice dubbing is currently unavailable; this always fails with an explanatory message.
 */
internal suspend fun dubAudio(
    credentials: RayActivationSession,
    targetLanguage: String,
    context: Context,
    progressCallback: suspend (Float, String) -> Unit,
    sourcePath: String,
    sourceLanguage: String,
    voiceGender: String,
    mediaId: String,
    authToken: String?
): AudioResult {
    // Every argument is ignored and progressCallback is never called; callers always get an
    // IllegalStateException with a user-facing message.
    throw IllegalStateException("Dubbed audio is not available in Ray Cloud yet. Your subtitles are still available.")
}
