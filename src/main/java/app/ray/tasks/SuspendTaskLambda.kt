// SuspendLambda is internal to the standard library, so it is reached through suppressed visibility checks.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.ray.tasks

import android.media.MediaExtractor
import android.view.textclassifier.TextClassificationContext
import android.view.textclassifier.TextClassificationManager
import app.coroutines.ClickState
import app.media2.AudioOutput2
import app.media2.AudioPresence
import app.media2.BillingUtils
import app.media2.CompletedSubtitleJob
import app.media2.CueExportResult
import app.media2.DashSidecarState
import app.media2.FieldComparator
import app.media2.ImportCounts
import app.media2.PlanBillingManager
import app.media2.PlayerController
import app.media2.RayApiClient
import app.media2.RayCloudClient
import app.media2.ReferralClient
import app.media2.ReferralProgram
import app.media2.RestoreQueueCoroutine
import app.media2.launchUpdate
import app.media2.SrtParser
import app.media2.StudioQueueRunner
import app.media2.SubtitleCue
import app.media2.SubtitleLine
import app.media2.SubtitleTrackSource
import app.media2.TvTranscriptLine
import binding.LifecycleBindingOwner
import dialogs.ShowableDialog
import io.garronor.ray.MainActivity
import io.garronor.ray.RayAndroidApplication
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import okio.blackholeSink
import okio.buffer
import org.json.JSONObject
import textclassifier.TextClassifierHolder
import textclassifier.WidgetKind

/**
 * Coroutine body shared by several background tasks; [taskId] selects which one runs on [taskInput].
 */
internal class SuspendTaskLambda(
    private val taskInput: Any,
    completion: Continuation<Any?>?,
    private val taskId: Int,
) : SuspendLambda(2, completion), Function2<Any?, Continuation<Any?>, Any?> {

    /**
     * Builds a fresh instance with the same taskInput and taskId, so each run gets its own
     * continuation object; the value argument is not used.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val completion = completion as Continuation<Any?>
        return SuspendTaskLambda(taskInput, completion, taskId)
    }

    override fun invoke(p1: Any?, p2: Continuation<Any?>): Any? {
        // Calls create and then runs invokeSuspend at once with a successful Unit result, so p1
        // never reaches any task body.
        return (create(p1, p2) as SuspendTaskLambda).invokeSuspend(Result.success(Unit))
    }

    /**
     * Dispatches on taskId: ids 0 through 18 each select a branch, and any other id falls through
     * to the final ClickState branch. Every branch returns directly without suspending, and the
     * result parameter is never read. Each branch casts taskInput to the type its id expects, so a
     * mismatched id and input throws ClassCastException.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val task = taskId
        if (task == 0) {
            val viewMode = taskInput as ViewMode
            // The whole step holds the ViewMode monitor, so refresh and rebuild cannot interleave
            // with other code that synchronizes on the same instance.
            synchronized(viewMode) {
                // An inactive or closed mode is left untouched and the task returns Unit.
                if (!viewMode.active || viewMode.closed) {
                    return Unit
                }
                try {
                    viewMode.refresh()
                } catch (error: IOException) {
                    // A failed refresh only records the flag, and the rebuild check below still
                    // runs.
                    viewMode.refreshFailed = true
                }
                try {
                    // Rebuild once enough operations have piled up.
                    if (viewMode.pendingOperations >= 2000) {
                        // With 1999 pending operations nothing happens; at 2000 or more rebuild
                        // runs.
                        viewMode.rebuild()
                    }
                } catch (error: IOException) {
                    viewMode.persistFailed = true
                    // After a failed rebuild, errorSink becomes a buffered okio sink over
                    // blackholeSink, so anything written to it afterwards is discarded.
                    viewMode.errorSink = blackholeSink().buffer()
                }
            }
            return Unit
        } else if (task == 1) {
            (taskInput as ShowableDialog).show()
            return Unit
        } else if (task == 2) {
            val activity = taskInput as MainActivity
            val application = activity.application
            val lab = (application as RayAndroidApplication).component
            // The client is built from the application's component, and migrateLegacyChannels runs
            // before the referral link is handled.
            val _repairAccountIdentity = RayApiClient(lab)
            _repairAccountIdentity.migrateLegacyChannels()
            val intent = activity.intent
            // The launch intent may be null, in which case null is passed on as the link.
            _repairAccountIdentity.handleReferralLink(intent?.data)
            // The client itself is the task result.
            return _repairAccountIdentity
        } else if (task == 3) {
            val file = taskInput as File
            // A missing path, a non-regular file or an empty file yields Unknown without opening
            // an extractor.
            return if (!file.isFile || file.length() == 0L) {
                AudioPresence.Unknown
            } else {
                // Any exception from setDataSource or from reading track formats is caught here
                // and mapped to Unknown.
                runCatching {
                    val extractor = MediaExtractor()
                    try {
                        extractor.setDataSource(file.absolutePath)
                        val trackCount = extractor.trackCount
                        var video = false
                        var presence: AudioPresence? = null
                        var i = 0
                        // The loop stops at the first audio track; video tracks are only noted.
                        while (i < trackCount) {
                            val mime = extractor.getTrackFormat(i).getString("mime").orEmpty()
                            if (mime.startsWith("audio/", ignoreCase = true)) {
                                presence = AudioPresence.Present
                                break
                            }
                            if (mime.startsWith("video/", ignoreCase = true)) {
                                video = true
                            }
                            i++
                        }
                        // Tracks [video/avc] give Absent, [video/avc, audio/mp4a] give Present,
                        // and no tracks or only other kinds give Unknown.
                        presence ?: if (video) AudioPresence.Absent else AudioPresence.Unknown
                    } finally {
                        // The extractor is released in finally, so it is freed on both success and
                        // failure.
                        extractor.release()
                    }
                }.getOrDefault(AudioPresence.Unknown)
            }
        } else if (task == 4) {
            (taskInput as PlayerController).release()
            return Unit
        } else if (task == 5) {
            val srtFile = (taskInput as CompletedSubtitleJob).srtFile
            // Any failure while reading or parsing the SRT file yields an empty list.
            return runCatching {
                val text = srtFile.readText(Charsets.UTF_8)
                // Blocks are separated by a blank line, with either LF or CRLF line endings
                // accepted.
                val blocks = text.split("\\r?\\n\\r?\\n".toRegex())
                val result = ArrayList<SubtitleLine>()
                blocks.forEach { block: String ->
                    val lines = block.lines().filter { line: String -> line.isNotBlank() }
                    // The timing line is located by its arrow rather than by its position, so
                    // blocks with or without an index line both parse.
                    val index = lines.indexOfFirst { line: String -> line.contains("-->") }
                    if (index >= 0) {
                        val start = ImportCounts.parseTimeMs(lines[index].substringBefore("-->").trim())
                        // The end text is cut at its first space, dropping trailing settings. For
                        // example, "00:00:01,000 --> 00:00:02,500 X1:10" passes "00:00:02,500" to
                        // parseTimeMs.
                        val end = ImportCounts.parseTimeMs(lines[index].substringAfter("-->").trim().substringBefore(' '))
                        if (start != null && end != null) {
                            val text = lines.drop(index + 1).joinToString(" ")
                            // Tag markup such as <i> is stripped after the text lines are joined
                            // with spaces.
                            val cleanText = "<[^>]+>".toRegex().replace(text, "").trim()
                            // Cues that are empty after cleaning, or whose end is not after their
                            // start, are skipped.
                            if (cleanText.isNotBlank() && end > start) {
                                result.add(SubtitleLine(start, cleanText, end))
                            }
                        }
                    }
                }
                result
            }.getOrDefault(emptyList())
        } else if (task == 6) {
            // Each subtitle becomes a TvTranscriptLine with the same start, text and end, and the
            // list is sorted by FieldComparator(13).
            return (taskInput as SubtitleTrackSource).options.subtitles
                .map { TvTranscriptLine(it.startTime, it.text, it.endTime) }
                .sortedWith(FieldComparator(13))
        } else if (task == 7) {
            val file = (taskInput as CueExportResult).file
            // Parsing is delegated entirely to SrtParser.parseFile.
            return SrtParser.parseFile(file)
        } else if (task == 8) {
            return (taskInput as AudioOutput2).readVolumeState()
        } else if (task == 9) {
            // Null data or a null segment list gives an empty result, and the millisecond values
            // are widened to Long.
            return (((taskInput as DashSidecarState).data?.textSegments ?: emptyList<SubtitleCue>()) as List<SubtitleCue>).map {
                TvTranscriptLine(it.startMs.toLong(), it.text, it.endMs.toLong())
            }
        } else if (task == 10) {
            val synchronized2 = taskInput as PlanBillingManager
            (synchronized2.connectGuard.value as AtomicBoolean).set(false)
            synchronized2.setLoading(false)
            return Unit
        } else if (task == 11) {
            // This is a blocking GET for the program. Each field below falls back to
            // DEFAULT_PROGRAM when it is absent.
            val root = (taskInput as ReferralClient).sendRequest("program", "GET", null)
            val fallback = ReferralProgram.DEFAULT_PROGRAM
            // Missing sections are replaced by empty JSONObjects, so every lookup below falls back
            // instead of failing.
            val eligibility = root.optJSONObject("qualification") ?: JSONObject()
            val reward = root.optJSONObject("rewards")
            val referrerReward = reward?.optJSONObject("inviter") ?: JSONObject()
            val invitationLimits = root.optJSONObject("invitation_limits") ?: JSONObject()
            // optString returns an empty string for an absent key, and ifBlank then substitutes
            // the default text.
            val description = root.optString("description").ifBlank { fallback.description }
            val attributionModel = eligibility.optString("attribution_model").ifBlank { fallback.attributionModel }
            val requiresNewAccount = eligibility.optBoolean("requires_new_account", fallback.requiresNewAccount)
            val requiresVerifiedActivation = eligibility.optBoolean("requires_verified_activation", fallback.requiresVerifiedActivation)
            val selfReferralsAllowed = eligibility.optBoolean("self_referrals_allowed", fallback.selfReferralsAllowed)
            val rewardType = referrerReward.optString("reward_type").ifBlank { fallback.rewardType }
            val rewardDisplayName = referrerReward.optString("display_name").ifBlank { fallback.rewardDisplayName }
            val rewardDurationMonths = referrerReward.optInt("duration_months", fallback.rewardDurationMonths)
            // The three limits are clamped to at least 1, so a server value of 0 or -5 becomes 1.
            val recipientsPerRequest = invitationLimits.optInt("recipients_per_request", fallback.recipientsPerRequest).coerceAtLeast(1)
            val recipientsPerDay = invitationLimits.optInt("recipients_per_day", fallback.recipientsPerDay).coerceAtLeast(1)
            val recipientsLifetime = invitationLimits.optInt("recipients_lifetime", fallback.recipientsLifetime).coerceAtLeast(1)
            return ReferralProgram(description, attributionModel, requiresNewAccount, requiresVerifiedActivation, selfReferralsAllowed, rewardType, rewardDisplayName, rewardDurationMonths, recipientsPerRequest, recipientsPerDay, recipientsLifetime)
        } else if (task == 12) {
            (taskInput as () -> Unit).invoke()
            return Unit
        } else if (task == 13) {
            val connection = (taskInput as RayCloudClient).openConnection("product-catalog?store=google_play", "GET")
            try {
                val code = connection.responseCode
                // Only a 2xx response is read; any other status throws with the code in its
                // message.
                if (code in 200..299) {
                    // The body is read in full as UTF-8 text before it is parsed as a JSON object.
                    val text = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8), 8192).use { stream: BufferedReader -> stream.readText() }
                    return BillingUtils.parseProducts(JSONObject(text))
                }

                throw IllegalStateException("Ray plans are unavailable (HTTP $code).")
            } finally {
                // disconnect runs after either the return value or the exception has been
                // produced.
                connection.disconnect()
            }
        } else if (task == 14) {
            val runner = taskInput as StudioQueueRunner
            // Starts a RestoreQueueCoroutine on the runner with arguments false, false and null.
            runner.launchUpdate(RestoreQueueCoroutine(runner, false, false, null))
            return Unit
        } else if (task == 15) {
            // Task 15 does nothing.
            return Unit
        } else if (task == 16) {
            val classificationProxy = taskInput as TextClassifierHolder
            val localContext = classificationProxy.context
            val kind = classificationProxy.widgetKind
            // The !! throws NullPointerException if the TextClassificationManager service is
            // unavailable.
            val systemService = localContext.getSystemService<TextClassificationManager>(TextClassificationManager::class.java)!!
            // The when is exhaustive over WidgetKind and maps each kind to its widget-type string.
            val widgetType = when (kind) {
                WidgetKind.EditText -> "edittext"
                WidgetKind.TextView -> "textview"
            }
            val _createSession = systemService.createTextClassificationSession(
                TextClassificationContext.Builder(localContext.packageName, widgetType).build()
            )
            // The new session is stored on the holder and also returned as the task result.
            classificationProxy.session = _createSession
            return _createSession
        } else if (task == 17) {
            val owner = taskInput as LifecycleBindingOwner
            // When a binding exists, its state is set to null, the extra observer is removed if
            // there is one, and then the binding itself is unregistered from the lifecycle.
            owner.binding?.let {
                val lifecycle = it.lifecycle
                it.state.setValue(null)
                it.extraObserver?.let { it1 -> lifecycle.removeObserver(it1) }
                lifecycle.removeObserver(it)
            }
            // The reference is cleared even when no binding was present.
            owner.binding = null
            return Unit
        } else if (task == 18) {
            // Task 18 does nothing.
            return Unit
        } else {
            (taskInput as ClickState).perform()
            return Unit
        }
    }
}
