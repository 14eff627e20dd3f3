/*
 * Runs one of several small suspending tasks, chosen by the integer kind, using two untyped slots
 * and a boolean whose meaning depends on that kind. Kind 0 returns a tier's language list: from
 * the shared-preferences cache while it is fresh, otherwise fetched, parsed and cached again with
 * a timestamp. Kinds 1 to 5 update Compose state, select a track or resume a player session. Any
 * other kind tears down a job in the job service. Each branch casts first and second to its own
 * types, so constructor arguments must match the kind, and only kind 0 returns something other
 * than Unit.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import android.app.NotificationManager
import io.garronor.ray.RayUploadJobService
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import player.PlayerSession
import java.util.Locale

class BackgroundWorker(private val kind: Int, private val flag: Boolean, private var first: Any? = null, private val second: Any? = null) : suspend (CoroutineScope) -> Any? {
    /** The job service's end of a job (kind 6): [reschedule] asks the scheduler to run it again. */
    constructor(service: RayUploadJobService, job: JobWrapper, reschedule: Boolean, completion: Continuation<*>?, kind: Int) :
        this(kind, reschedule, service, job)

    override suspend fun invoke(scope: CoroutineScope): Any? = run(scope)

    suspend fun run(scope: CoroutineScope): Any? {
        when (kind) {
            0 -> {
                val code = SyncUtils.getTierName(first as String)
                val repo = second as SubtitleRepository2
                val store = repo.store

                val cached = store.cachedLanguages(code)
                // A true flag bypasses the cache, and an empty cache always leads to a fetch.
                if (!flag && cached.isNotEmpty()) {
                    val now = System.currentTimeMillis()
                    // The tier code is trimmed, given hyphens for underscores and lowercased, and
                    // anything but "extended" becomes "standard", so " Extended " reads the
                    // extended key and "pro_x" reads the standard one; a missing timestamp reads
                    // as 0, which fails the age test.
                    val last = store.prefs.getLong("cinema_languages_v1_${code.trim().replace('_', '-').lowercase(Locale.ROOT).let { if (it == "extended") "extended" else "standard" }}_refreshed", 0L)
                    // Six hours is 21,600,000 ms, so a list refreshed five hours ago is returned
                    // without fetching.
                    if (now - last < 6 * 60 * 60 * 1000L) return cached
                }

                val langs = SyncUtils.parseLanguages(repo.fetch("https://api.example/lingua/v1/languages?tier=$code"))
                // Cache the fetched list under its tier key together with the refresh time
                val key = "cinema_languages_v1_" + code.trim().replace('_', '-').lowercase(Locale.ROOT).let { if (it == "extended") "extended" else "standard" }
                val editor = store.prefs.edit()
                val array = JSONArray()
                for (lang in langs) {
                    val item = JSONObject().put("catalog_code", lang.catalogCode).put("language_code", lang.languageCode)
                        .put("language_locale_code", lang.languageLocaleCode).put("language_name_en", lang.languageNameEn)
                        .put("language_name_local", lang.languageNameLocal).put("flag_url", lang.flagUrl)
                        .put("transcribe_only", lang.transcribeOnly)
                    val locales = JSONArray()
                    for (locale in lang.locales) {
                        locales.put(JSONObject().put("bcp_47_code", locale))
                    }
                    array.put(item.put("locales", locales))
                }
                // The timestamp goes under key + "_refreshed", the same name read above, so calls
                // within six hours hit the cache; apply writes in the background.
                editor.putString(key, array.toString()).putLong(key + "_refreshed", System.currentTimeMillis()).apply()
                return langs
            }
            1 -> {
                val context = first as Context
                val stateHolder = second as MutableState<Any?>
                // A true flag leaves the held state untouched.
                if (!flag) stateHolder.value = ContextUtils.readState(context)
            }
            2 -> {
                val granted = second as MutableState<Any?>
                val requestState = first as MutableState<Any?>
                // An unset request clears the grant; otherwise a true flag sets the grant, and an
                // existing grant clears the request; both slots must hold Booleans or the casts
                // fail.
                if (!(requestState.value as Boolean)) granted.value = false
                else if (flag) granted.value = true
                else if (granted.value as Boolean) requestState.value = false
            }
            3 -> {
                if (first != null && flag) {
                    val switcher = second as TrackSwitcher?
                    switcher?.select("generated")
                }
            }
            4 -> {
                // Resumes only when flagged and the request is not yet handled.
                if (flag && !(first as RequestState).handled) {
                    PlayerSession.resume(second as PlayerSession)
                }
            }
            5 -> {
                if (flag) {
                    val session = second as PlayerSession
                    // Any failure from resuming is swallowed.
                    runCatching {
                        PlayerSession.resume(session)
                    }
                }
            }
            else -> {
                val svc = first as RayUploadJobService
                val job = second as JobWrapper
                // The identity check acts only if this exact job is still registered under its id
                // and unfinished, so a replaced job or a repeated call does nothing.
                if (svc.transfers[job.jobId] === job && !job.finished) {
                    if (!flag) {
                        // The job's notification, if it still shows.
                        svc.getSystemService(NotificationManager::class.java)?.cancel(job.jobId)
                    }
                    svc.transfers.remove(job.jobId)
                    svc.networks.remove(job.jobId)
                    // The flag is passed through as the reschedule request, and the notification
                    // above is cancelled only when not rescheduling.
                    svc.jobFinished(job.params, flag)
                }
            }
        }
        return Unit
    }
}
