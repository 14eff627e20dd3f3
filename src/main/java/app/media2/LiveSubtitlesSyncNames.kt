package app.media2

// The names LiveSubtitlesSync (the live subtitles' reconciler with the account, run by
// LiveSubtitleOverlay) reads: the pipeline's state is the first commit's SubtitleState, and the pipeline's stage
// its SubtitleStage (by an import alias there, as is ExternalMediaUtils.externalTrackAttributes).

/** The signed-in account's key ("" signed out), as the player remembers it at a start. */
internal fun currentAccountKey(client: RayApiClient): String = client.currentAccountKey()

/** Progress of the live subtitles, shown as their status: [message] at [progress]. */
@Suppress("UNUSED_PARAMETER")
internal fun Transcribing(
    progress: Float,
    message: String,
    finishImmediately: Boolean,
    smoothContinuousProgress: Boolean,
    promptForOtherDevices: Boolean,
    detailUrl: String?,
): Transcribing = Transcribing(fraction = progress, stage = message)
