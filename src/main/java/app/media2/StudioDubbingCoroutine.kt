/*
 * Runs one studio subtitle job as a suspend function object. It first requires that the signed-in
 * account's guestKey equals expectedAccountId. It then builds a subtitle flow from the job's media
 * and options and collects it with a SubtitleSaveCollector, which records the latest update in a
 * shared reference. After collection that last update decides what to report: a completed job for
 * which a dub language was requested gets a message that dubbed audio is unavailable.
 */
package app.media2

import android.content.Context
import java.net.URI
import java.util.Locale
import java.util.concurrent.CancellationException

class StudioDubbingCoroutine(
    private val account: RequestIdentity?,
    private val expectedAccountId: String,
    private val context: Context?,
    private val progressCallback: Lazy<*>,
    private val sessionProvider: Lazy<RayStore>,
) : suspend (StudioJob, ProgressCallback, suspend () -> Unit) -> Unit {
    override suspend fun invoke(
        job: StudioJob,
        report: ProgressCallback,
        save: suspend () -> Unit
    ) {
        val user = account?.user
        // A missing account gives a null user, and any account whose guestKey differs from
        // expectedAccountId stops the job before any work starts.
        if (guestKey(user) != expectedAccountId) {
            throw IllegalStateException("Sign in to Ray before creating cloud subtitles.")
        }
        // This reference is shared with the collector, so whatever it last stored can be read here
        // after collect returns.
        val latest = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
        val media = job.media
        val uri = media.uri
        val sourceLanguage = job.sourceLanguage
        val quality = job.quality
        val label = job.label
        val mj = media.toDisplayModel()
        // null is in the set, so a URI with no scheme, or one that fails to parse (runCatching
        // gives null), counts like file or content.
        val contentHasSiblingOutput = setOf(null, "file", "content")
        val scheme = runCatching { URI(media.uri).scheme?.lowercase(Locale.ROOT) }
            .getOrNull()
        val sourceOwned = media.externalSource == null && scheme in contentHasSiblingOutput
        val subtitleSource = if (sourceOwned) mj.copy(remoteUrl = null) else mj
        val description = job.description
        // context!! throws if no Context was supplied. The flag passed after label is simply
        // whether a description exists.
        val subtitleFlow = createSubtitleFlow(
            context!!,
            uri,
            sourceLanguage,
            quality,
            account,
            label,
            description != null,
            description,
            subtitleSource,
            SubtitleOrigin.Studio,
            job.batchId,
            job.priority,
            job.retries
        )
        // Every update is reported (a completed one saved first, SubtitleSaveCollector mode 1); only
        // the last one is kept to decide what follows.
        subtitleFlow.collect(
            SubtitleSaveCollector(
                latest,
                report as suspend (Any?, Any?) -> Unit,
                expectedAccountId,
                account,
                job,
                progressCallback as Lazy<SubtitleCache>,
            )
        )
        // The safe cast yields null for any last update that is not a CompletedSubtitleJob,
        // including when the flow emitted nothing.
        val completed = latest.element as? CompletedSubtitleJob
        // With both a completed result and a requested dub language, the unavailability message is
        // reported against that result and the job ends.
        if (completed != null && job.dubLanguage != null) {
            report(completed, "Dubbed audio is not available in Ray Cloud yet. Your subtitles are still available.")
            return
        }
        if (completed == null || job.dubLanguage == null) return
        check(guestKey(sessionProvider.value.currentAccount()) == expectedAccountId)
        save()
        report(completed, "Preparing dubbed audio")
        try {
            val dubContext = context!!
            val dubMedia = job.media
            val dubUri = dubMedia.uri
            val title = dubMedia.title
            val language = job.dubLanguage
            requireNotNull(user)
            val token = sessionProvider.value.authToken()
            val result = AudioDubber.runDubbing(
                dubContext,
                dubUri,
                title,
                "auto",
                language,
                user,
                token,
                "female",
                { _, progress -> report(completed, progress) }
            )
            report(completed, "Dubbed audio saved to ${result.path}")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            RayTelemetry.recordError(
                e,
                "Studio dubbing failed",
                mapOf("ray.studio.batch_id" to job.batchId)
            )
            report(
                PlaybackFailure(
                    "Email Ray Support and include your Installation ID so the team can diagnose the issue faster."
                ), null
            )
        }
    }
}
