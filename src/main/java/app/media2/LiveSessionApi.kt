package app.media2

/** The live subtitle service's session calls that LiveSubtitlePipeline makes. */
object LiveSessionApi {
    /**
     * The signed-in device's activation a live session is created for: its device session must be
     * set, or the user must sign in again. Returns the activation.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun liveActivationSession(session: RayActivationSession, installationId: String): Any? {
        if (session.deviceSessionId.isNullOrBlank()) {
            throw IllegalStateException("Sign in to Ray again before starting live subtitles.")
        }
        return session
    }
}
