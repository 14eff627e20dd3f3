package pipeline

import app.media2.ChannelSettingsFetch
import app.media2.SourceMatchPredicate
import app.media2.SyncAttempt
import java.util.concurrent.CancellationException

/**
 * The runner of RayApiClient.loadChannelSettings (the call the first commit names
 * RaySupport.runExclusive): it runs the settings load only while the account is still current.
 * ChainContinuation keeps its state.
 */
internal object PipelineRunner {
    /** Runs the settings load only while the account is still current. */
    suspend fun run(attempt: SyncAttempt, check: SourceMatchPredicate, fetch: ChannelSettingsFetch): Any? {
        attempt.started = System.currentTimeMillis()
        if (!check()) throw CancellationException("The signed-in account changed")
        return fetch()
    }
}
