package app.media2

import java.util.UUID
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Turns live subtitles on for the pipeline's channel: checks the signed-in activation, creates the
 * live session (loadLiveSubtitles, behind the licence), then polls its cues and runs the local
 * stages (record, decode, cut, upload: runStages). A refusal or a failed stage is shown as the
 * pipeline's failed state with its message.
 */
internal suspend fun LiveSubtitlePipeline.start() {
    stateFlow.update {
        it.copy(stage = PreparationState.Creating, message = "Starting live subtitles\u2026", progress = 0.05F)
    }
    try {
        val account = account ?: throw IllegalStateException("Sign in to Ray to create live subtitles.")
        activateLiveSession(account, installationId)
        val session = loadLiveSubtitles(
            account, installationId, UUID.randomUUID().toString(), sessionId, false,
            targetLanguage, "standard", SubtitleApi(),
        ) as LiveCloudSession
        activationSession = session
        sessionId = session.sessionId
        startPolling()
        scope.launch {
            try {
                runStages(session)
            } catch (error: kotlinx.coroutines.CancellationException) {
                throw error
            } catch (error: Throwable) {
                fail(error)
            }
        }
    } catch (error: kotlinx.coroutines.CancellationException) {
        throw error
    } catch (error: Throwable) {
        fail(error)
    }
}

/** The start as SuspendAction names it. */
internal suspend fun LiveSubtitlePipeline.process() = start()

/** Shows why live subtitles stopped: the service's or the stage's message. */
internal fun LiveSubtitlePipeline.fail(error: Throwable) {
    val message = when (error) {
        is ProviderException -> error.safeMessage
        else -> error.message ?: "Live subtitles stopped. Retry live subtitles."
    }
    stateFlow.update {
        it.copy(stage = PreparationState.Failed, message = message, detail = "", progress = null)
    }
}
