/*
 * Runs many unrelated coroutine bodies through one suspend-lambda class, n0_2. The bodies cover
 * live subtitle cue polling and session ending, network folder setup, upload job handling, catalog
 * and playlist import, account state refresh, playback position saving, and several Compose focus,
 * animation, back-gesture and text-selection tasks. A constructor records the body number in kind
 * and its captured values in the four untyped slots, first through fourth. invoke calls create,
 * which copies those captures into a fresh instance and, for some kinds, also puts the invoke
 * argument into one slot or into label. invokeSuspend then dispatches on kind; each body is a
 * state machine over label that saves the values it still needs into the slots before a call that
 * may suspend and reads them back on resume.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "NAME_SHADOWING")

package androidx.lifecycle

import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import android.app.Notification
import android.app.job.JobParameters
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.view.textclassifier.TextClassifier
import androidx.media3.exoplayer.ExoPlayer
import app.*
import app.Account
import app.AccountIds
import app.AccountState
import app.AccountStep
import app.AccountSync
import app.AppScope
import app.media2.AppUtils
import app.BackgroundTask
import app.CatalogRepository
import app.ClassifierTask
import app.Connectivity
import app.ContextCheck
import app.EntryLoader
import app.FolderLocation
import app.FrameStep
import app.GestureStep
import app.GroupAction
import app.HttpResult
import app.ImportResult
import app.JsonUtils
import app.LiveApiClient
import app.LiveAudio
import app.LiveAudioTask
import app.LiveClientInfo
import app.LiveCue
import app.LiveCuesPage
import app.LiveEndpoint
import app.LiveJson
import app.LiveMetering
import app.LiveRecorder
import app.LiveSession
import app.LiveSignals
import app.LiveSubtitleController
import app.LiveTermination
import app.DiagnosticsLog
import app.MediaEntry
import app.NetworkCredentialStore
import app.NetworkFolder
import app.NetworkFolderConfig
import app.NetworkFolderException
import app.NetworkFolderStore
import app.NetworkProbeResult
import app.PageQuery
import app.PageResult
import app.PathText
import app.PlaybackPositions
import app.PlaylistSource
import app.ProbeClient
import app.ProbeKind
import app.ProbeTarget
import app.ResponseParser
import app.SavedPosition
import app.ScopeCheck
import app.SeriesItem
import app.SessionKey
import app.StreamPrefix
import app.StreamUtils
import app.SubtitleTrackState
import app.UploadJob
import app.ApiRequest
import app.ApiSession
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import kotlinx.coroutines.Job
import io.garronor.ray.RayUploadJobService
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.SequenceInputStream
import java.net.URI
import java.net.URLEncoder
import java.nio.charset.CodingErrorAction
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.io.closeFinally
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onCompletion
import org.json.JSONArray
import org.json.JSONObject

/** Several coroutine bodies share this class; [kind] selects the body and [label] is its resume point. */
class n0_2 : kotlin.coroutines.jvm.internal.SuspendLambda, Function2<Any?, Any?, Any?> {
  /**
   * Chosen once by the constructor and copied unchanged by create. It never changes while a body
   * runs, so it decides which branch of invokeSuspend handles every resume.
   */
  val kind: Int
  /**
   * The four slots first to fourth mean different things per kind. They hold the constructor's
   * captures at the start, and bodies then overwrite them with locals that must survive a
   * suspension. Reading a slot therefore depends on both kind and label.
   */
  var third: Any? = null
  var fourth: Any? = null
  var second: Any? = null
  var first: Any? = null
  /**
   * Normally the resume point, starting at 0. Kinds 5, 6 and 23 instead carry an integer in it:
   * kind 5 gets the page number from invoke, and kinds 6 and 23 get the count passed to their
   * constructor. Those three bodies never read it as a state.
   */
  var label: Int = 0

  /**
   * Kind 1 keeps the lifecycle in third, the target state in fourth and the repeated block in
   * second. create later places the invoke argument, the coroutine scope, into first.
   */
  constructor(lifecycle: Lifecycle, state: Lifecycle.State, block: Function2<*, *, *>, completion: kotlin.coroutines.Continuation<Any?>?) : super(2, completion) {
    kind = 1
    third = lifecycle
    fourth = state
    second = block
  }

  /**
   * Kind 15 expects first to hold the LiveSession, second the LiveApiClient, third the
   * LiveClientInfo and fourth the cursor string. It sends one long-poll GET and turns the JSON
   * reply into a LiveCuesPage. Malformed cues are filtered out and counted, not thrown.
   */
  private fun fetchCues(result: Any?): Any? {
    val session = first as LiveSession
    val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    val response: Any?
    when (label) {
      0 -> {
        throwOnFailure(result)
        val cuesUrl = session.cuesUrl
        val options = session.options
        // The separator character depends on whether cuesUrl already contains '?'. That way the
        // added parameters either start a query string or extend the existing one.
        val separator = if (cuesUrl.contains('?')) 38 else 63
        val after = fourth as String
        val builder = StringBuilder()
        builder.append(session.cuesUrl)
        builder.append(separator.toChar())
        // A blank cursor leaves out the after parameter entirely. A non-blank cursor is
        // URL-encoded as UTF-8 and followed by '&' so that wait comes next.
        if (!after.isBlank()) {
          builder.append("after=")
          builder.append(URLEncoder.encode(after, Charsets.UTF_8.name()))
          builder.append('&')
        }
        // The wait value sent to the server is clamped to 0..25. For example, pollWaitSeconds 40
        // gives wait=25 and -3 gives wait=0. The layout parameter is always two_line.
        val url = builder.append("wait=").append(options.pollWaitSeconds.coerceIn(0, 25)).append("&layout=two_line").toString()
        val client = second as LiveApiClient
        val endpoint = LiveEndpoint.Cues
        // Headers come from the session token plus the client info held in third.
        val headers = LiveApiClient.buildHeaders(client, session.token, third as LiveClientInfo)
        // The read timeout is the poll wait plus 5 seconds, never below 30 s. A 20 s wait gives
        // 30000 ms and a 40 s wait gives 45000 ms. The timeout uses the raw pollWaitSeconds, not
        // the value that coerceIn produced for the URL.
        val timeout = Math.max(30000, (options.pollWaitSeconds + 5) * 1000)
        label = 1
        // label is set to 1 before the call. If request suspends, the resume enters branch 1 and
        // takes the HttpResult from result.
        response = client.request(endpoint, "GET", url, headers, null, timeout, this)
        if (response === suspended) {
          return suspended
        }
      }
      1 -> {
        throwOnFailure(result)
        response = result
      }
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    // The body must parse as a JSON object. Otherwise the JSONObject constructor throws and the
    // whole poll fails.
    val httpResult = response as HttpResult
    val json = JSONObject(httpResult.body)
    var requestId = httpResult.requestId
    // A missing cues field, or one that is not an array, is read as an empty list. The page then
    // has no cues and a dropped count of 0.
    var cuesArray = json.optJSONArray("cues")
    if (cuesArray == null) {
      cuesArray = JSONArray()
    }
    val builder = ArrayList<LiveCue>()
    val length = cuesArray.length()
    for (index in 0 until length) {
      val item = cuesArray.optJSONObject(index)
      if (item != null) {
        // A cue is kept only if it passes every check. Each required flag must be absent or equal
        // its expected Boolean, and each present status key must be an allowed status. cue_id,
        // text, start_ms and end_ms must all be readable, and end must be greater than start. Any
        // failed check yields null and skips the entry.
        val cue: LiveCue? = run parse@{
          for (flag in LiveJson.requiredFlags) {
            val pair = flag as Pair<*, *>
            val key = pair.first as String
            val expected = pair.second as Boolean
            // An absent flag key is accepted. Only a present key with the wrong value rejects the
            // cue.
            if (!item.has(key)) {
              continue
            }
            val value = item.opt(key)
            // The safe cast gives null for a non-Boolean value, so the comparison fails. A string
            // "true", for example, rejects the cue just like the wrong Boolean does.
            if (kotlin.jvm.internal.Intrinsics.areEqual(value as? Boolean, expected)) {
              continue
            }
            return@parse null
          }
          for (statusKey in LiveJson.statusKeys) {
            val key = statusKey as String
            if (item.has(key)) {
              // A status key holding a non-string rejects the cue. A string is trimmed and
              // lowercased with Locale.ROOT before the lookup, so " Final " is checked as "final".
              val text = item.opt(key) as? String ?: return@parse null
              val trimmed = text.trim().toString()
              val locale = Locale.ROOT
              val lower = trimmed.lowercase(locale)
              if (!LiveJson.allowedStatuses.contains(lower)) {
                return@parse null
              }
            }
          }
          val cueId = LiveJson.stringOrNull(item.opt("cue_id")) ?: return@parse null
          val rawText = LiveJson.stringOrNull(item.opt("text")) ?: return@parse null
          // Only the text is trimmed. cue_id is used exactly as parsed.
          val cueText = rawText.trim().toString()
          val start = LiveJson.longOrNull(item.opt("start_ms")) ?: return@parse null
          val end = LiveJson.longOrNull(item.opt("end_ms")) ?: return@parse null
          // Zero-length and inverted cues are rejected. start 2000 with end 2000, or with end
          // 1500, both give null.
          if (end <= start) {
            return@parse null
          }
          LiveCue(start, end, cueId, cueText, false)
        }
        if (cue != null) {
          builder.add(cue)
        }
      }
    }
    val cues = builder.toList()
    // A missing horizon or pending object becomes an empty object. Its numeric fields below then
    // fall back to 0.
    var horizon = json.optJSONObject("horizon")
    if (horizon == null) {
      horizon = JSONObject()
    }
    var pending = json.optJSONObject("pending")
    if (pending == null) {
      pending = JSONObject()
    }
    val sessionJson = json.optJSONObject("session")
    val sessionObject = sessionJson ?: JSONObject()
    val terminalError = sessionObject.optJSONObject("terminal_error")
    // state must be a lowercase identifier of 1 to 64 characters; anything else becomes null. For
    // example, "ended" is kept but "Ended" or "ended-now" is dropped.
    var state = sessionObject.opt("state") as? String
    if (state == null || !Regex("[a-z][a-z0-9_]{0,63}").matches(state)) {
      state = null
    }
    var endedReason = sessionObject.opt("ended_reason") as? String
    // The literal string "null" counts as absent in the same way as a missing or non-matching
    // value.
    if (endedReason == null || endedReason == "null" || !Regex("[a-z][a-z0-9_]{0,63}").matches(endedReason)) {
      endedReason = null
    }
    val codeValue = terminalError?.opt("code")
    var code = codeValue as? String
    // The error code must be an uppercase identifier of 1 to 96 characters, and the literal "NULL"
    // counts as absent. When there is no terminal_error object, code and retryable are both null.
    if (code == null || code == "NULL" || !Regex("[A-Z][A-Z0-9_]{0,95}").matches(code)) {
      code = null
    }
    val retryableValue = terminalError?.opt("retryable")
    val retryable = retryableValue as? Boolean
    // The session field's status string is later compared with "null" and "invalid" to decide
    // whether the session object is usable.
    val sessionField = LiveApiClient.fieldStatus(json, "session", sessionJson != null)
    val terminalKeys = listOf("ended_reason", "terminal_error")
    var hasTerminalField = false
    // The flag becomes true when ended_reason or terminal_error is present and not JSON null. It
    // separates a session with no state, which counts as active, from one that reports an ending
    // but has no valid state.
    if (!terminalKeys.isEmpty()) {
      for (terminalKey in terminalKeys) {
        val key = terminalKey as String
        if (sessionObject.has(key) && !sessionObject.isNull(key)) {
          hasTerminalField = true
          break
        }
      }
    }
    // A usable session with neither a state nor a terminal field gives "active". A valid state is
    // used as-is, and everything else gives "invalid". For example, {} gives "active",
    // {"state":"ended"} gives "ended", and {"ended_reason":"x"} gives "invalid".
    val status: String = if (!setOf("null", "invalid").contains(sessionField)) {
      if (!sessionObject.has("state") && !hasTerminalField) {
        "active"
      } else if (state != null) {
        state
      } else {
        "invalid"
      }
    } else {
      "invalid"
    }
    val sessionFieldPair = Pair("live.session_field", sessionField)
    // Any status outside this list is logged as "other" in diagnostics; "draining", for example,
    // is logged as "other". The status value placed in the page stays unchanged.
    var knownState = if (setOf(
        "active", "ended", "expired", "terminated", "failed", "cancelled", "canceled",
        "stopped", "completed", "closed", "quota_exhausted", "fair_use_paused", "paused", "invalid"
      ).contains(status)) status else null
    if (knownState == null) {
      knownState = ""
    }
    val stateLabel = if (knownState.length == 0) "other" else knownState
    val statePair = Pair("live.session_state", stateLabel)
    // The state field is reported as unavailable when the session object itself is null or
    // invalid. Otherwise it gets its own field status.
    val stateField = if (setOf("null", "invalid").contains(sessionField)) "unavailable"
      else LiveApiClient.fieldStatus(sessionObject, "state", state != null)
    val stateFieldPair = Pair("live.session_state_field", stateField)
    val endedReasonField = LiveApiClient.fieldStatus(sessionObject, "ended_reason", endedReason != null)
    val endedReasonPair = Pair("live.ended_reason_field", endedReasonField)
    val terminalErrorField = LiveApiClient.fieldStatus(sessionObject, "terminal_error", terminalError != null)
    val terminalErrorPair = Pair("live.terminal_error_field", terminalErrorField)
    val codeField = LiveApiClient.fieldStatus(terminalError, "code", code != null)
    val codePair = Pair("live.terminal_code_field", codeField)
    val retryableField = LiveApiClient.fieldStatus(terminalError, "retryable", retryable != null)
    val retryablePair = Pair("live.retryable_field", retryableField)
    // The origin records whether a valid code came from the server. Without one, the termination
    // below falls back to LIVE_SESSION_ENDED.
    val origin = if (code != null) "backend" else "client_fallback"
    val originPair = Pair("live.error_code_origin", origin)
    val pairs = arrayOf(
      sessionFieldPair, statePair, stateFieldPair, endedReasonPair,
      terminalErrorPair, codePair, retryablePair, originPair
    )
    // These eight diagnostic pairs are attached only to a LiveTermination. An active page does not
    // carry them.
    val diagnostics = mapOf(*pairs)
    val output = json.optJSONObject("output")
    val sourceLanguage = output?.optJSONObject("source_language")
    val cursorValue = json.opt("cursor") as? String
    // A missing or non-string cursor becomes an empty string.
    val cursor = cursorValue ?: ""
    val finalMs = LiveJson.longOrNull(horizon.opt("final_ms")) ?: 0L
    val receivedMs = LiveJson.longOrNull(horizon.opt("received_ms")) ?: 0L
    val chunks = LiveJson.intOrNull(pending.opt("chunks")) ?: 0
    val languageTag = LiveJson.stringOrNull(sourceLanguage?.opt("tag"))
    val details = LiveApiClient.parseDetails(json)
    val sourceFinalMs = LiveJson.longOrNull(horizon.opt("source_final_ms")) ?: 0L
    val provisionalMs = LiveJson.longOrNull(horizon.opt("provisional_ms")) ?: 0L
    val meteringJson = json.optJSONObject("metering")
    // Metering is parsed only when a metering object exists. Each value that fails its check
    // becomes null on its own, so one bad value does not discard the rest. For example, an unknown
    // state gives a null state while span_ms is still kept.
    val metering: LiveMetering? = if (meteringJson == null) {
      null
    } else {
      val charged = meteringJson.optJSONArray("charged")
      val sittingRaw = meteringJson.opt("sitting_id") as? String
      val sittingId = if (sittingRaw != null && LiveMetering.sittingIdPattern.d(sittingRaw)) sittingRaw else null
      val stateRaw = meteringJson.opt("state") as? String
      val meteringState = if (stateRaw != null && LiveMetering.knownStates.contains(stateRaw)) stateRaw else null
      val spanMs = LiveJson.longOrNull(meteringJson.opt("span_ms"))
      val firstCharge = JsonUtils.chargedEntry(charged, "first")
      val upgradeCharge = JsonUtils.chargedEntry(charged, "upgrade")
      val nextRaw = meteringJson.opt("next_charge") as? String
      val nextCharge = if (nextRaw != null && LiveMetering.knownNextCharges.contains(nextRaw)) nextRaw else null
      val nextChargeAt = LiveJson.longOrNull(meteringJson.opt("next_charge_at_ms"))
      LiveMetering(sittingId, meteringState, spanMs, firstCharge, upgradeCharge, nextCharge, nextChargeAt)
    }
    // Counts every rejected entry, including non-object entries. For example, 5 entries of which 3
    // pass give a dropped count of 2.
    val droppedCues = cuesArray.length() - cues.size
    val termination: LiveTermination?
    if (status == "active") {
      termination = null
    } else {
      val errorCode = code ?: "LIVE_SESSION_ENDED"
      // The request id is kept only if it is 16 to 64 hex digits or dashes. Otherwise it is left
      // out of the termination.
      if (requestId == null || !Regex("[A-Fa-f0-9-]{16,64}").matches(requestId)) {
        requestId = null
      }
      termination = LiveTermination(errorCode, endedReason, retryable, diagnostics, requestId)
    }
    return LiveCuesPage(
      cursor, cues, finalMs, receivedMs, chunks, status, languageTag, details,
      sourceFinalMs, provisionalMs, metering, termination, droppedCues
    )
  }

  /**
   * Kind 18 expects second to hold the controller, third the session and fourth a BooleanRef. It
   * sends the end request and records whether it was acknowledged. It then logs the outcome and
   * passes Unit to LiveSignals.events.d.
   */
  private fun acknowledgeTermination(result: Any?): Any? {
    val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    val controller: LiveSubtitleController
    var outcome = result
    when (label) {
      0 -> {
        throwOnFailure(result)
        controller = second as LiveSubtitleController
        val client = controller.client
        val session = third as LiveSession
        // A true flag sends "still_watching", and false sends "switched_off".
        val reason = if ((fourth as kotlin.jvm.internal.Ref.BooleanRef).element) "still_watching" else "switched_off"
        // The controller is saved in first, so branch 1 can restore it after the end request
        // suspends.
        first = controller
        label = 1
        // Runs kind 16 on the IO dispatcher. That body turns any throw from the request into
        // false, so outcome here is true or false, never an exception from the request.
        val ended = withContext(kotlinx.coroutines.Dispatchers.IO, n0_2(client, session, reason, null, 16), this)
        if (ended === suspended) {
          return suspended
        }
        outcome = ended
      }
      1 -> {
        controller = first as LiveSubtitleController
        throwOnFailure(result)
      }
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    controller.endAcknowledged = outcome as Boolean?
    val sessionId = (third as LiveSession).sessionId
    val acknowledged = (second as LiveSubtitleController).endAcknowledged
    val fields = arrayOf(
      Pair("live.session_id", sessionId),
      Pair("live.end_acknowledged", acknowledged)
    )
    DiagnosticsLog.record("Live subtitle termination acknowledgement", mapOf(*fields))
    val unit = Unit
    LiveSignals.events.d(unit)
    return unit
  }

  /**
   * Kind 19 expects second to hold the store, third a sub path and fourth the base config. It
   * builds the folder address, probes it, stores the credentials and probe listing under a new
   * random id, and then adds the folder to the front of the saved list.
   */
  private fun addNetworkFolder(result: Any?): Any? {
    val store = second as NetworkFolderStore
    val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    val config: NetworkFolderConfig
    val probed: Any?
    when (label) {
      0 -> {
        throwOnFailure(result)
        // The limit check comes before any network work. With 128 folders already saved, the call
        // throws at once.
        if (store.folders().size >= 128) {
          throw NetworkFolderException("You can save up to 128 network folders. Remove one before adding another.")
        }
        val subPath = PathText.cleanPath(third as String)
        val base = fourth as NetworkFolderConfig
        val address = base.address
        val scheme = address.scheme
        val host = address.host
        val port = address.port
        // The cleaned sub path is appended to the base path as-is. For example, base path "/media"
        // plus "/movies" gives "/media/movies".
        val path = address.path + subPath
        // The multi-argument URI constructor quotes characters that are illegal in a path, and
        // toASCIIString percent-encodes non-ASCII text. A space or "Ü" in the path is therefore
        // stored encoded.
        val ascii = URI(scheme, null, host, port, path, null, null).toASCIIString()
        config = NetworkFolderConfig(ascii, base.username, base.password, base.domain, base.allowHttp)
        first = config
        label = 1
        // config is saved in first before probing, so branch 1 can rebuild the folder from it
        // after a resume.
        probed = NetworkFolderStore.probe(store, config, this)
        if (probed === suspended) {
          return suspended
        }
      }
      1 -> {
        config = first as NetworkFolderConfig
        throwOnFailure(result)
        probed = result
      }
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    val probe = probed as NetworkProbeResult
    val noHost = ""
    var displayName = "".trim().toString().take(100)
    // When the name is blank it comes from the last non-empty path segment. For example,
    // "/media/movies/" gives "movies", and a path of "/" gives "Network folder".
    if (displayName.isBlank()) {
      val path = config.address.path
      val trimmed = path.trimEnd('/')
      val lastSegment = trimmed.substringAfterLast('/', trimmed)
      displayName = if (lastSegment.isBlank()) "Network folder" else lastSegment
    }
    val appContext = store.appContext
    val credentials = NetworkCredentialStore(appContext)
    val ignoreEntries = probe.ignoreEntries
    // When the probe sets ignoreEntries, an empty listing is stored instead of the probe's
    // entries.
    val entries = if (ignoreEntries) emptyList() else probe.entries
    val id = UUID.randomUUID().toString()
    val entry = JSONObject().put("address", config.address.toASCIIString()).put("username", config.username)
      .put("password", config.password).put("domain", config.domain).put("allow_http", config.allowHttp)
    // prefs is a Lazy, and reading its value gives the SharedPreferences that receive the entry.
    val editor = ((credentials.prefs as Lazy<*>).value as SharedPreferences).edit()
    NetworkCredentialStore.writeEntry(editor, id, entry, entries, 0)
    // commit writes synchronously and returns false on failure. In that case the folder is not
    // added and nothing is written to the folder list.
    if (!editor.commit()) {
      throw NetworkFolderException("Could not save this network folder securely. Please try again.")
    }
    // The random id becomes the host of the folder URI. The rollback below reads it back from
    // there to find the credential entry.
    val uri = "ray-network://" + id
    val name = if (displayName.isBlank()) (if (config.isSmb()) "SMB folder" else "WebDAV folder") else displayName
    val createdAt = System.currentTimeMillis()
    val folder = NetworkFolder(uri, name, createdAt, ignoreEntries)
    try {
      // The new folder goes first, so the list is kept newest first.
      store.saveFolders(listOf(folder) + store.folders())
      return folder
    } catch (e: Exception) {
      // If saving the list fails, the credential entry written above is removed before the
      // exception is rethrown. This leaves no stored credentials without a folder.
      val host = Uri.parse(folder.uri).host
      credentials.removeEntry(host ?: noHost)
      throw e
    }
  }

  /**
   * Kind 20 runs FolderCheck on the IO dispatcher, using the context in first and the location in
   * second. It puts the returned message into the state in third. The state in fourth becomes true
   * exactly when that message is null.
   */
  private fun checkFolder(result: Any?): Any? {
    val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    var outcome = result
    when (label) {
      0 -> {
        throwOnFailure(result)
        val check = FolderCheck(first as Context, second as FolderLocation)
        label = 1
        outcome = withContext(kotlinx.coroutines.Dispatchers.IO, check, this)
        if (outcome === suspended) {
          return suspended
        }
      }
      1 -> throwOnFailure(result)
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    val message = outcome as String?
    (third as androidx.compose.runtime.MutableState<Any?>).value = message
    (fourth as androidx.compose.runtime.MutableState<Any?>).value = message == null
    return Unit
  }

  /**
   * Kind 21 starts one async probe for each entry in ProbeKind.kinds in the scope from second. It
   * then awaits them in list order. Non-null results are gathered in that order, not in completion
   * order.
   */
  private fun probeAll(result: Any?): Any? {
    val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    val iterator: Iterator<*>
    val found: MutableCollection<Any?>
    when (label) {
      0 -> {
        throwOnFailure(result)
        val scope = second as kotlinx.coroutines.CoroutineScope
        val kinds = ProbeKind.kinds
        val client = third as ProbeClient
        val target = fourth as ProbeTarget
        val pending = ArrayList<Any?>(kinds.size)
        val cursor = kinds.iterator()
        while (cursor.hasNext()) {
          val probeKind = cursor.next() as ProbeKind
          // Every probe is started before the first await, so all of them run at the same time.
          pending.add(scope.async(block = BackgroundTask(client, probeKind, target, null, 0)))
        }
        found = ArrayList()
        iterator = pending.iterator()
      }
      1 -> {
        iterator = first as Iterator<*>
        found = second as MutableCollection<Any?>
        throwOnFailure(result)
        val probeKind = result as ProbeKind?
        if (probeKind != null) {
          found.add(probeKind)
        }
      }
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    while (iterator.hasNext()) {
      val deferred = iterator.next() as kotlinx.coroutines.Deferred<*>
      // The list and iterator are saved before each await. Branch 1 can then add the resumed
      // result and continue the loop.
      second = found
      first = iterator
      label = 1
      val value = deferred.awaitFor(this)
      if (value === suspended) {
        return suspended
      }
      val probeKind = value as ProbeKind?
      if (probeKind != null) {
        found.add(probeKind)
      }
    }
    // Returns a copy of the collected list.
    return (found as List<*>).toList()
  }

  /**
   * Kind 22 runs MapLoader with the context in second and the string in third on the IO
   * dispatcher. It then puts the resulting map into the state held in fourth, saving that state in
   * first across the suspension.
   */
  private fun loadMap(result: Any?): Any? {
    val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    val state: androidx.compose.runtime.MutableState<Any?>
    var outcome = result
    when (label) {
      0 -> {
        throwOnFailure(result)
        state = fourth as androidx.compose.runtime.MutableState<Any?>
        val loader = MapLoader(second as Context, third as String)
        first = state
        label = 1
        val loaded = withContext(kotlinx.coroutines.Dispatchers.IO, loader, this)
        if (loaded === suspended) {
          return suspended
        }
        outcome = loaded
      }
      1 -> {
        state = first as androidx.compose.runtime.MutableState<Any?>
        throwOnFailure(result)
      }
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    state.value = outcome as Map<*, *>
    return Unit
  }

  /**
   * Kind 23 never suspends. first holds the UploadJob, second the service, third the JobParameters
   * and fourth the Notification.
   */
  private fun finishUploadJob(result: Any?): Any? {
    throwOnFailure(result)
    // Only an unfinished job gets the notification. label holds the value given to the
    // constructor, not a resume point.
    if (!(first as UploadJob).finished) {
      app.media2.setJobNotification(second as RayUploadJobService, third as JobParameters, label, fourth as Notification)
    }
    return Unit
  }

  /**
   * Kind 24 sends a stop report for the UploadJob in third on the IO dispatcher. The reason is
   * "android_stop_" plus the JobParameters stop reason, so a stop reason of 1 gives
   * "android_stop_1".
   */
  private fun reportStop(result: Any?): Any? {
    val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    val unit = Unit
    val failure: Throwable = if (label == 0) {
      throwOnFailure(result)
      val service = second as RayUploadJobService
      val job = third as UploadJob
      val parameters = fourth as JobParameters
      try {
        val jobId = job.jobId
        val uploadKey = job.uploadKey
        val reason = "android_stop_" + parameters.stopReason
        label = 1
        val sent = withContext(kotlinx.coroutines.Dispatchers.IO, BackgroundTask(jobId, uploadKey, reason, service, null), this)
        if (sent === suspended) {
          return suspended
        }
        return unit
      } catch (e: Throwable) {
        // A throw from the report, caught here or at the resume, is turned into a failure value
        // and dropped. The body returns Unit either way.
        e
      }
    } else if (label == 1) {
      try {
        throwOnFailure(result)
        return unit
      } catch (e: Throwable) {
        e
      }
    } else {
      throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    createFailure(failure)
    return unit
  }

  /**
   * Kind 25 expects first to hold the wanted value, second the Animatable, third a state holding
   * the animation spec and fourth a state holding an optional callback.
   */
  private fun syncSelection(result: Any?): Any? {
    val holder = second as androidx.compose.animation.core.Animatable<Any?, *>
    val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    when (label) {
      0 -> {
        throwOnFailure(result)
        // Nothing happens when the wanted value already matches holder.targetValue, and the callback
        // is not called either.
        if (kotlin.jvm.internal.Intrinsics.areEqual(first, holder.targetValue)) {
          return Unit
        }
        val target = second as androidx.compose.animation.core.Animatable<Any?, *>
        val wanted = first
        // The spec is read from its state when the animation starts. Later changes to that state
        // do not affect an animation already running.
        val spec = (third as androidx.compose.runtime.MutableState<Any?>).value as androidx.compose.animation.core.AnimationSpec<Any?>
        label = 1
        if (resumeThrough { target.animateTo(wanted, spec) } === suspended) {
          return suspended
        }
      }
      1 -> throwOnFailure(result)
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    // After the animation finishes, the callback receives holder.value as it is at that moment.
    val callback = (fourth as androidx.compose.runtime.MutableState<Any?>).value as Function1<Any?, Any?>?
    if (callback != null) {
      callback.invoke(holder.value)
    }
    return Unit
  }

  /**
   * Kind 26 repeats frame steps without end, starting with progress at 1.0. Whenever a step leaves
   * progress at 0, it waits for the first value above 0 from the snapshot flow of
   * ScopeCheck(scope) before continuing. It ends only by cancellation or a throw.
   */
  private fun runFrameLoop(result: Any?): Any? {
    val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    val progress: kotlin.jvm.internal.Ref.FloatRef
    val scope: kotlinx.coroutines.CoroutineScope
    when (label) {
      0 -> {
        throwOnFailure(result)
        scope = second as kotlinx.coroutines.CoroutineScope
        progress = kotlin.jvm.internal.Ref.FloatRef()
        progress.element = 1.0f
      }
      1 -> {
        progress = first as kotlin.jvm.internal.Ref.FloatRef
        scope = second as kotlinx.coroutines.CoroutineScope
        throwOnFailure(result)
        // Branch 1 is a resume after a frame. It makes the same zero-progress check as the loop,
        // so a pause can begin right after a resumed frame.
        if (progress.element == 0.0f) {
          val active = androidx.compose.runtime.snapshotFlow(ScopeCheck(scope))
          val waitFor: suspend (Float) -> Boolean = { it > 0f }
          second = scope
          first = progress
          label = 2
          if (resumeThrough { active.first(waitFor) } === suspended) {
            return suspended
          }
        }
      }
      2 -> {
        progress = first as kotlin.jvm.internal.Ref.FloatRef
        scope = second as kotlinx.coroutines.CoroutineScope
        throwOnFailure(result)
      }
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    while (true) {
      val state = third as androidx.compose.runtime.MutableState<Any?>
      val animation = fourth as androidx.compose.animation.core.InfiniteTransition
      val frame = FrameStep(state, animation, progress, scope, 15)
      // The scope and progress ref are saved before each frame. Branches 1 and 2 then resume with
      // the same objects, so progress changes made by FrameStep stay visible.
      second = scope
      first = progress
      label = 1
      if (context[InfiniteAnimationPolicy] != null) {
        throw ClassCastException()
      }
      if (resumeThrough { androidx.compose.runtime.withFrameNanos(frame) } === suspended) {
        break
      }
      if (progress.element == 0.0f) {
        val active = androidx.compose.runtime.snapshotFlow(ScopeCheck(scope))
        val waitFor: suspend (Float) -> Boolean = { it > 0f }
        second = scope
        first = progress
        label = 2
        if (resumeThrough { active.first(waitFor) } === suspended) {
          break
        }
      }
    }
    return suspended
  }

  /**
   * Kind 27 runs GestureStep in a coroutineScope, using the pointer scope in first, the handler in
   * second and the values in third and fourth. The body has no normal return: if coroutineScope
   * completes, it throws KotlinNothingValueException.
   */
  private fun runGesture(result: Any?): Any? {
    val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    when (label) {
      0 -> {
        throwOnFailure(result)
        val pointerScope = first as androidx.compose.ui.input.pointer.PointerInputScope
        val step = GestureStep(pointerScope, second as Function1<*, *>, third, fourth, null, 22, false)
        label = 1
        if (coroutineScope(step, this) === suspended) {
          return suspended
        }
      }
      1 -> throwOnFailure(result)
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    throw KotlinNothingValueException()
  }

  /**
   * owner.classifier is reused while it is not destroyed; otherwise a classifier is created within
   * 300 ms. Both happen under owner.mutex, so concurrent callers cannot both create one.
   * The lock is released before the task runs, and on any throw while it is held.
   */
  private fun classifyText(result: Any?): Any? {
    val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
    val mutex: kotlinx.coroutines.sync.Mutex
    var classifier: TextClassifier?
    when (label) {
      0, 1 -> {
        val owner: TextClassifierOwner
        if (label == 0) {
          throwOnFailure(result)
          owner = fourth as TextClassifierOwner
          val lock = owner.mutex
          mutex = lock
          first = mutex
          third = owner
          label = 1
          // owner and mutex are saved in third and first before locking, so branch 1 can continue
          // inside the lock after a suspended acquire.
          if (lock.lockFor(this) === suspended) {
            return suspended
          }
        } else {
          owner = third as TextClassifierOwner
          mutex = first as kotlinx.coroutines.sync.Mutex
          throwOnFailure(result)
        }
        try {
          val current = owner.classifier
          if (current != null && !current.isDestroyed) {
            classifier = current
          } else {
            val factory = ClassifierFactory(owner)
            first = mutex
            // third is cleared because the owner is not needed once the factory has it. first
            // keeps the mutex so branch 2 can release it.
            third = null
            label = 2
            // withTimeoutOrNull gives null when creation takes longer than 300 ms. The task below
            // then receives a null classifier.
            val created = withTimeoutOrNull(300L, factory, this)
            if (created === suspended) {
              return suspended
            }
            classifier = created as TextClassifier?
          }
        } catch (e: Throwable) {
          (mutex as kotlinx.coroutines.sync.Mutex).unlock(null)
          throw e
        }
      }
      2 -> {
        mutex = first as kotlinx.coroutines.sync.Mutex
        try {
          throwOnFailure(result)
          classifier = result as TextClassifier?
        } catch (e: Throwable) {
          (mutex as kotlinx.coroutines.sync.Mutex).unlock(null)
          throw e
        }
      }
      3 -> {
        throwOnFailure(result)
        return result
      }
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    (mutex as kotlinx.coroutines.sync.Mutex).unlock(null)
    // The task gets the classifier, possibly null, and the block from second, and must finish
    // within 200 ms. On timeout this body returns null; branch 3 returns the task's value after a
    // resume.
    val task = ClassifierTask(classifier, second as Function2<*, *, *>, null)
    first = null
    third = null
    label = 3
    val outcome = withTimeoutOrNull(200L, task, this)
    if (outcome !== suspended) {
      return outcome
    }
    return suspended
  }

  /**
   * Builds a fresh instance of the same kind from the current captures. Kinds 1, 3, 8, 12, 14, 16,
   * 24 and 27 also put the invoke argument into first; kinds 4, 21 and 26 into second; and kind 17
   * into third. Kind 5 turns it into the page number in label. All other kinds ignore it.
   */
  override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> {
    val continuation = completion as kotlin.coroutines.Continuation<Any?>
    when (kind) {
      // For kind 0 the mutex sits in fourth and the block in third, which matches the order the
      // lock constructor stores them in.
      0 -> return n0_2(fourth as kotlinx.coroutines.sync.Mutex, third as Function2<*, *, *>, continuation)
      1 -> {
        val task = n0_2(third as Lifecycle, fourth as Lifecycle.State, second as Function2<*, *, *>, continuation)
        task.first = value
        return task
      }
      2 -> return n0_2(second, third, fourth, continuation, 2)
      3 -> {
        val task = n0_2(second as Function1<*, *>, third as AtomicReference<*>, fourth as Function2<*, *, *>, continuation)
        task.first = value
        return task
      }
      4 -> {
        val task = n0_2(third as AccountSync, continuation)
        task.second = value
        return task
      }
      5 -> {
        val task = n0_2(first, second, third, fourth, continuation, 5)
        task.label = (value as Number).toInt()
        return task
      }
      // Kinds 6 and 23 pass label on as the count, so their integer value carries over into the
      // new instance.
      6 -> return n0_2(first, second, third, label, fourth, continuation, 6)
      7 -> return n0_2(second, third, fourth, continuation, 7)
      8 -> {
        val task = n0_2(second, third, fourth, continuation, 8)
        task.first = value
        return task
      }
      9 -> return n0_2(second, third, fourth, continuation, 9)
      10 -> return n0_2(first, second, third, fourth, continuation, 10)
      11 -> return n0_2(first, second, third, fourth, continuation, 11)
      12 -> {
        val task = n0_2(second, third, fourth, continuation, 12)
        task.first = value
        return task
      }
      13 -> return n0_2(second, third, fourth, continuation, 13)
      14 -> {
        val task = n0_2(second, third, fourth, continuation, 14)
        task.first = value
        return task
      }
      15 -> return n0_2(first, second, third, fourth, continuation, 15)
      16 -> {
        val task = n0_2(second, third, fourth, continuation, 16)
        task.first = value
        return task
      }
      17 -> {
        val task = n0_2(fourth as LiveRecorder, second as Function1<*, *>, continuation)
        task.third = value
        return task
      }
      18 -> return n0_2(second, third, fourth, continuation, 18)
      19 -> return n0_2(second, third, fourth, continuation, 19)
      20 -> return n0_2(first, second, third, fourth, continuation, 20)
      21 -> {
        val task = n0_2(third, fourth, continuation, 21)
        task.second = value
        return task
      }
      22 -> return n0_2(second, third, fourth, continuation, 22)
      23 -> return n0_2(first, second, third, label, fourth, continuation, 23)
      24 -> {
        val task = n0_2(second, third, fourth, continuation, 24)
        task.first = value
        return task
      }
      25 -> return n0_2(first, second, third, fourth, continuation, 25)
      26 -> {
        val task = n0_2(third, fourth, continuation, 26)
        task.second = value
        return task
      }
      27 -> {
        val task = n0_2(second, third, fourth, continuation, 27)
        task.first = value
        return task
      }
      28 -> return n0_2(fourth as TextClassifierOwner, second as Function2<*, *, *>, continuation)
      else -> return n0_2(first, second, third, fourth, continuation, 29)
    }
  }

  /**
   * Kind 5 unboxes the argument to an Int page first. Kinds 6 and 23 run their body and then
   * return Unit, even if it suspended. Kinds 26 and 27 run their body and then return
   * COROUTINE_SUSPENDED, whatever the body returned.
   */
  override fun invoke(p1: Any?, p2: Any?): Any? {
    val continuation = p2 as kotlin.coroutines.Continuation<*>
    when (kind) {
      5 -> {
        val page = (p1 as Number).toInt()
        return (create(page, continuation) as n0_2).invokeSuspend(Result.success(Unit))
      }
      6, 23 -> {
        val task = create(p1, continuation) as n0_2
        val unit = Unit
        task.invokeSuspend(Result.success(unit))
        return unit
      }
      26, 27 -> {
        (create(p1, continuation) as n0_2).invokeSuspend(Result.success(Unit))
        return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
      }
      else -> return (create(p1, continuation) as n0_2).invokeSuspend(Result.success(Unit))
    }
  }

  /**
   * Dispatches on kind. Each branch checks label itself, and an unexpected label throws
   * IllegalStateException.
   */
  override fun invokeSuspend(result: Result<Any?>): Any? {
    val result: Any? = result.value
    when (kind) {
      // Kind 0 runs the block from third under the mutex in fourth. The lock is held through the
      // whole block and released after it finishes or throws. The mutex stays in first through
      // every suspension so that both paths can release it.
      0 -> {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val mutex: kotlinx.coroutines.sync.Mutex
        when (label) {
          0, 1 -> {
            val block: kotlin.coroutines.jvm.internal.SuspendLambda
            if (label == 0) {
              throwOnFailure(result)
              val lock = fourth as kotlinx.coroutines.sync.Mutex
              val action = third as kotlin.coroutines.jvm.internal.SuspendLambda
              first = lock
              second = action
              label = 1
              if (lock.lockFor(this) === suspended) {
                return suspended
              }
              mutex = lock
              block = action
            } else {
              block = second as kotlin.coroutines.jvm.internal.SuspendLambda
              mutex = first as kotlinx.coroutines.sync.Mutex
              throwOnFailure(result)
            }
            try {
              // The block is wrapped by j and run in coroutineScope. second is then cleared,
              // because only the mutex is needed after this point.
              val scoped = j(block, null, 1)
              first = mutex
              second = null
              label = 2
              val outcome = coroutineScope(scoped, this)
              if (outcome === suspended) {
                return suspended
              }
            } catch (e: Throwable) {
              (mutex as kotlinx.coroutines.sync.Mutex).unlock(null)
              throw e
            }
          }
          2 -> {
            mutex = first as kotlinx.coroutines.sync.Mutex
            try {
              throwOnFailure(result)
            } catch (e: Throwable) {
              (mutex as kotlinx.coroutines.sync.Mutex).unlock(null)
              throw e
            }
          }
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        (mutex as kotlinx.coroutines.sync.Mutex).unlock(null)
        return Unit
      }
      1 -> {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
          0 -> {
            throwOnFailure(result)
            val scope = first as kotlinx.coroutines.CoroutineScope
            // Main.immediate runs the block at once when the caller is already on the main thread,
            // with no re-dispatch.
            val dispatcher = kotlinx.coroutines.Dispatchers.Main.immediate
            // The library's repeatOnLifecycle runs the block each time the lifecycle reaches the state.
            val inner: suspend kotlinx.coroutines.CoroutineScope.() -> Unit = {
              (third as Lifecycle).repeatOnLifecycle(fourth as Lifecycle.State, second as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
            }
            label = 1
            if (withContext(dispatcher, inner, this) === suspended) {
              return suspended
            }
          }
          1 -> throwOnFailure(result)
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
      }
      // Kind 2 does nothing if the back callback in second is disabled. Otherwise it gives the
      // handler in third a flow over the OnBackInstance channel. If that flow never completed
      // while the handler ran, the body throws afterwards.
      2 -> {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val collected: kotlin.jvm.internal.Ref.BooleanRef
        when (label) {
          0 -> {
            throwOnFailure(result)
            if (!(second as androidx.activity.OnBackPressedCallback).isEnabled) {
              return Unit
            }
            collected = kotlin.jvm.internal.Ref.BooleanRef()
            val handler = third as Function2<Any?, Any?, Any?>
            val events = (fourth as androidx.activity.compose.OnBackInstance).channel.consumeAsFlow()
            // onCompletion runs when collection finishes normally, by exception or by
            // cancellation. The ref therefore records whether the handler collected the flow to an
            // end at all.
            val onEach: suspend kotlinx.coroutines.flow.FlowCollector<Any?>.(Throwable?) -> Unit = { collected.element = true }
            val flow = events.onCompletion(onEach)
            first = collected
            label = 1
            if (handler.invoke(flow, this) === suspended) {
              return suspended
            }
          }
          1 -> {
            collected = first as kotlin.jvm.internal.Ref.BooleanRef
            throwOnFailure(result)
          }
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        if (!collected.element) {
          throw IllegalStateException("You must collect the progress flow")
        }
        return Unit
      }
      // Kind 3 keeps one active run in the AtomicReference from third. Each run records its
      // scope's job and the value from the factory in second. It then runs the block in fourth
      // with that value.
      3 -> {
        val reference = third as AtomicReference<Any?>
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val current: SessionSlot
        var output: Any? = null
        when (label) {
          0, 1 -> {
            if (label == 0) {
              throwOnFailure(result)
              val scope = first as kotlinx.coroutines.CoroutineScope
              current = SessionSlot(scope.coroutineContext.job, (second as Function1<Any?, Any?>).invoke(scope))
              // getAndSet makes this run the current one. An earlier run found there is cancelled
              // and joined before this run's block starts.
              val previous = reference.getAndSet(current) as SessionSlot?
              if (previous != null) {
                val previousJob = previous.job
                first = current
                label = 1
                if (cancelAndJoin(previousJob, this) === suspended) {
                  return suspended
                }
              }
            } else {
              current = first as SessionSlot
              throwOnFailure(result)
            }
            try {
              val block = fourth as Function2<Any?, Any?, Any?>
              val value = current.value
              first = current
              label = 2
              output = block.invoke(value, this)
              if (output === suspended) {
                return suspended
              }
            } catch (e: Throwable) {
              // The loop stops once the slot is cleared, or once it holds a different run. A newer
              // run's slot is therefore left alone.
              while (!reference.compareAndSet(current, null) && reference.get() === current) {
              }
              throw e
            }
          }
          2 -> {
            current = first as SessionSlot
            try {
              throwOnFailure(result)
              output = result
            } catch (e: Throwable) {
              while (!reference.compareAndSet(current, null) && reference.get() === current) {
              }
              throw e
            }
          }
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Clear the slot only if it still holds this run.
        while (!reference.compareAndSet(current, null) && reference.get() === current) {
        }
        return output
      }
      // Kind 4 refreshes the account state while holding sync.lock. A missing account, a secret
      // that fails to load or is null, a session check that is not exactly true, or any
      // non-cancellation exception during the request all give null. The lock is released on every
      // path.
      4 -> {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val mutex: kotlinx.coroutines.sync.Mutex
        val sync: AccountSync
        when (label) {
          0 -> {
            throwOnFailure(result)
            val scope = second as kotlinx.coroutines.CoroutineScope
            sync = third as AccountSync
            mutex = sync.lock
            // The scope, mutex and sync are saved in second, fourth and first, so branch 1 can
            // continue after waiting for the lock.
            second = scope
            fourth = mutex
            first = sync
            label = 1
            if (mutex.lockFor(this) === suspended) {
              return suspended
            }
          }
          1 -> {
            sync = first as AccountSync
            mutex = fourth as kotlinx.coroutines.sync.Mutex
            throwOnFailure(result)
          }
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val state: Any?
        try {
          val account = sync.store.loadAccount()
          state = if (account != null) {
            var secret: Any?
            try {
              // A throw from loadSecret is stored as a failure value and then read as a null
              // token. It does not escape the lock.
              secret = sync.store.loadSecret(account)
            } catch (e: Throwable) {
              secret = createFailure(e)
            }
            val token = (if (secret is Result.Failure) null else secret) as String?
            if (token != null) {
              val key = SessionKey(AccountIds.keyFor(account), token)
              if (kotlin.jvm.internal.Intrinsics.areEqual(sync.store.withSession(account, token, AccountStep(4, sync, account, key)), true)) {
                try {
                  (context).ensureActive()
                  val body = JSONObject().put("email_address", account.email)
                    .put("license_key", account.licenseKey).put("installation_id", sync.store.installationId())
                  val response = sync.post("account-state-requests", body)
                  (context).ensureActive()
                  sync.store.withSession(account, token, AccountStep(5, sync, response, key)) as AccountState?
                } catch (e: CancellationException) {
                  throw e
                } catch (e: Exception) {
                  null
                }
              } else {
                null
              }
            } else {
              null
            }
          } else {
            null
          }
        } catch (e: Throwable) {
          mutex.unlock(null)
          throw e
        }
        mutex.unlock(null)
        return state
      }
      // Kind 5 requests one page of a series' ordered list. label holds the page number, so page 3
      // sends p="3". A null movieId throws IllegalArgumentException before any request is sent.
      5 -> {
        throwOnFailure(result)
        val page = label
        val api = second as ApiSession
        val pageParam = Pair("p", page.toString())
        val movieId = (third as SeriesItem).movieId
          ?: throw IllegalArgumentException("Required value was null.")
        return CatalogRepository.callApi(api, "series", "get_ordered_list", mapOf(pageParam, Pair("movie_id", movieId)),
          fourth as ResponseParser)
      }
      // Kind 6 runs one grouped request through the store with the account, group and count. A
      // non-null Long result increments requestCount and, when there is an account, starts an
      // ImportStepJob in AppScope.scope. A null result changes nothing.
      6 -> {
        throwOnFailure(result)
        val callContext = context
        val repository = first as CatalogRepository
        val store = repository.store
        val account = second as Account?
        val group = third as String
        val count = label
        val request = fourth as ApiRequest
        val contextCheck = ContextCheck(4, callContext)
        if ((store.runRequest(account, ApiRequest.withDefaults(request, 57), contextCheck, GroupAction(account, store, group, count)) as Long?) != null) {
          (repository.counters.requestCount as AtomicLong).incrementAndGet()
          if (account != null) {
            AppScope.scope.launch { app.media2.ImportStepJob(repository, account, 1).run() }
          }
        }
        return Unit
      }
      // Kind 7 imports a playlist file from a content URI. An unreadable or unopenable file
      // returns a failed ImportResult with a message rather than throwing. Other failures close
      // the stream and rethrow.
      7 -> {
        val repository = third as CatalogRepository
        val noItems = emptyList<Nothing>()
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val stream: InputStream
        var imported: Any? = null
        when (label) {
          0 -> {
            throwOnFailure(result)
            val fileUri = (second as PlaylistSource).fileUri
              ?: throw IllegalArgumentException("Required value was null.")
            var opened: InputStream? = null
            try {
              val store = repository.store
              // Any exception from openInputStream is ignored, so it is treated the same as a null
              // stream.
              opened = store.context.contentResolver.openInputStream(fileUri)
            } catch (e: Exception) {
            }
            if (opened == null) {
              return ImportResult(false, "Ray could not read that playlist file. Choose it again.", noItems)
            }
            stream = opened
            val account = fourth as Account?
            val source = second as PlaylistSource
            var failure: ImportResult? = null
            try {
              run read@{
                val prefix: StreamPrefix = try {
                  // readUpTo reads at most 5000000 bytes. Cancellation is rethrown so it is not
                  // reported as an unreadable file.
                  StreamUtils.readUpTo(stream, 5000000)
                } catch (e: CancellationException) {
                  throw e
                } catch (e: Exception) {
                  failure = ImportResult(false, "Ray could not read that playlist file. Choose it again.", noItems)
                  return@read
                }
                // A complete prefix is decoded as a whole and imported as text. Otherwise the rest
                // of the stream is read through a reader on the IO dispatcher.
                if (prefix.complete) {
                  val text = try {
                    StreamUtils.decodeUtf8(prefix)
                  } catch (e: Exception) {
                    failure = ImportResult(false, "That playlist file is not valid UTF-8 text.", noItems)
                    return@read
                  }
                  val updated = PlaylistSource.withText(source, text, 123)
                  // The stream is saved in first before each suspension, so branches 1 and 2 can
                  // still close it.
                  first = stream
                  label = 1
                  imported = repository.importPlaylist(account, updated, null, null, null, this)
                  if (imported === suspended) {
                    return suspended
                  }
                } else {
                  // Re-read the already consumed prefix ahead of the rest of the stream.
                  val combined = SequenceInputStream(ByteArrayInputStream(prefix.bytes), stream)
                  // REPORT makes malformed or unmappable bytes throw instead of being replaced.
                  val action = CodingErrorAction.REPORT
                  val reader = InputStreamReader(combined,
                    Charsets.UTF_8.newDecoder().onMalformedInput(action).onUnmappableCharacter(action))
                  val location = fileUri.toString()
                  // The cache key is built from the first 20 characters of the digest of the URI
                  // string, so the same file URI always gives the same key.
                  val cacheKey = "local-playlist-file-" + AppUtils.digest(location).take(20)
                  first = stream
                  label = 2
                  val loaded = withContext(kotlinx.coroutines.Dispatchers.IO,
                    PlaylistReaderImport(repository, cacheKey, source, reader, "playlist_upload", null), this)
                  if (loaded === suspended) {
                    return suspended
                  }
                  imported = loaded as ImportResult
                }
              }
            } catch (e: Throwable) {
              stream.closeFinally(e)
              throw e
            }
            // Early failures close the stream directly. Every other exit passes it to closeFinally, with
            // the throwable on failure paths.
            val early = failure
            if (early != null) {
              stream.close()
              return early
            }
          }
          1 -> {
            stream = first as InputStream
            try {
              throwOnFailure(result)
              imported = result
            } catch (e: Throwable) {
              stream.closeFinally(e)
              throw e
            }
          }
          2 -> {
            stream = first as InputStream
            try {
              throwOnFailure(result)
              imported = result as ImportResult
            } catch (e: Throwable) {
              stream.closeFinally(e)
              throw e
            }
          }
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        stream.closeFinally(null)
        return imported
      }
      // Kind 8 loads a page for the query in third, using the items in first. It stores the
      // PageResult in the state held in fourth and also returns it.
      8 -> {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val page: Any?
        when (label) {
          0 -> {
            throwOnFailure(result)
            val items = first as List<*>
            val repository = second as CatalogRepository
            val query = third as PageQuery
            label = 1
            page = repository.loadPage(query, items, true, this)
            if (page === suspended) {
              return suspended
            }
          }
          1 -> {
            throwOnFailure(result)
            page = result
          }
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val state = fourth as androidx.compose.runtime.MutableState<Any?>
        state.value = page as PageResult
        return page
      }
      9 -> {
        // Kind 9 expects second to hold the media id, third the PlaybackPositions and fourth the
        // ExoPlayer.
        val player = fourth as ExoPlayer
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val mediaId: String
        when (label) {
          0 -> {
            throwOnFailure(result)
            // A null media id returns at once, with no seek and no saving.
            mediaId = second as String? ?: return Unit
            val saved = (third as PlaybackPositions).positions().get(mediaId) as SavedPosition?
            if (saved != null) {
              val position = saved.positionMs
              // Only a saved position above 15 s moves the player. For example, 12000 ms leaves it
              // where it is, and 90000 ms seeks to 90 s.
              if (position > 15000L) {
                player.seekTo(position)
              }
            }
            first = mediaId
            label = 1
            if (delay(5000L, this) === suspended) {
              return suspended
            }
          }
          1 -> {
            mediaId = first as String
            throwOnFailure(result)
          }
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // The position is saved every 5 s while isPlaying is true, with the first save 5 s after
        // start. A negative duration is stored as 0. The loop ends only through cancellation.
        do {
          if (player.isPlaying) {
            val positions = third as PlaybackPositions
            val exoPlayer = player
            val position = exoPlayer.currentPosition
            val duration = exoPlayer.duration
            positions.save(mediaId, position, if (duration < 0L) 0L else duration)
          }
          first = mediaId
          label = 1
        } while (delay(5000L, this) !== suspended)
        return suspended
      }
      // Kind 10 shuts down the optional controller in first, then stops the optional audio in
      // second. It releases the controller in third only if it is still the one held by the state
      // in fourth.
      10 -> {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        run stop@{
          when (label) {
            0 -> {
              throwOnFailure(result)
              val controller = first as LiveSubtitleController?
              if (controller != null) {
                label = 1
                if (controller.shutdown(this) === suspended) {
                  return suspended
                }
              }
            }
            1 -> throwOnFailure(result)
            2 -> {
              throwOnFailure(result)
              // Branch 2 resumes after the audio step and jumps straight to the final release
              // check.
              return@stop
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          val audio = second as LiveAudio?
          if (audio != null) {
            label = 2
            audio.stop()
            // NonCancellable lets the audio task finish even when this coroutine is being
            // cancelled.
            if (withContext(kotlinx.coroutines.NonCancellable, LiveAudioTask(audio, null, 1), this) === suspended) {
              return suspended
            }
          }
        }
        (context).ensureActive()
        val current = (fourth as androidx.compose.runtime.MutableState<Any?>).value as LiveSubtitleController?
        val controller = third as LiveSubtitleController
        // The identity check skips the release when the state already holds a different
        // controller.
        if (current === controller) {
          controller.release()
        }
        return Unit
      }
      // Kind 11 loads entries on the IO dispatcher using the context in first, whether a network
      // is available and the selection in third. It places the entry from second at the front and
      // removes later duplicates by id before storing the list in fourth.
      11 -> {
        val appContext = first as Context
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val loaded: Any?
        when (label) {
          0 -> {
            throwOnFailure(result)
            val connected = AppUtils.networkType(appContext) != Connectivity.None
            val selected = (third as androidx.compose.runtime.MutableState<Any?>).value as Set<*>
            label = 1
            loaded = withContext(kotlinx.coroutines.Dispatchers.IO, EntryLoader(appContext, connected, selected, null, 1), this)
            if (loaded === suspended) {
              return suspended
            }
          }
          1 -> {
            throwOnFailure(result)
            loaded = result
          }
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val list = loaded as List<*>
        val state = fourth as androidx.compose.runtime.MutableState<Any?>
        val merged = listOf(second as MediaEntry) + list
        val seen = HashSet<Any?>()
        val unique = ArrayList<Any?>()
        // The first occurrence of each id wins. For example, the entry A followed by the loaded
        // list [B, A, C] gives [A, B, C].
        for (item in merged) {
          if (seen.add((item as MediaEntry).id)) {
            unique.add(item)
          }
        }
        state.value = unique
        return Unit
      }
      // Kind 12 does nothing when the busy state in second is true or the map in third is empty.
      // Otherwise it waits 450 ms and asks the FocusRequester in fourth for focus. A throw from
      // requestFocus is caught and dropped.
      12 -> {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
          0 -> {
            throwOnFailure(result)
            val scope = first as kotlinx.coroutines.CoroutineScope
            val busy = second as androidx.compose.runtime.MutableState<Any?>
            if (busy.value as Boolean || ((third as androidx.compose.runtime.MutableState<Any?>).value as Map<*, *>).isEmpty()) {
              return Unit
            }
            first = scope
            label = 1
            if (delay(450L, this) === suspended) {
              return suspended
            }
          }
          1 -> throwOnFailure(result)
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val target = fourth as androidx.compose.ui.focus.FocusRequester
        try {
          target.requestFocus()
        } catch (e: Throwable) {
          createFailure(e)
        }
        return Unit
      }
      // Kind 13 first updates the message state in third from the track's failed flag. It then
      // loads the track on the Default dispatcher when it has a source and is neither loaded nor
      // failed, and puts the list into the state in fourth.
      13 -> {
        val track = second as SubtitleTrackState
        val failed = track.failed
        val message = third as androidx.compose.runtime.MutableState<Any?>
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
          0 -> {
            throwOnFailure(result)
            if (failed) {
              message.value = "Could not load this subtitle track. Select it again to retry, or choose another track."
            } else if (kotlin.jvm.internal.Intrinsics.areEqual(message.value as String?,
                "Could not load this subtitle track. Select it again to retry, or choose another track.")) {
              message.value = null
            }
            if (track.source != null && !track.loaded && !failed) {
              val target = fourth as androidx.compose.runtime.MutableState<Any?>
              val dispatcher = kotlinx.coroutines.Dispatchers.Default
              val loader = SubtitleTrackLoader(track)
              first = target
              label = 1
              val loaded = withContext(dispatcher, loader, this)
              if (loaded === suspended) {
                return suspended
              }
              target.value = loaded as List<*>
            }
          }
          1 -> {
            val target = first as androidx.compose.runtime.MutableState<Any?>
            throwOnFailure(result)
            target.value = result as List<*>
          }
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
      }
      // Kind 14 waits for one frame with an empty callback. It then asks the FocusRequester stored
      // under the key in third of the map in second for focus.
      14 -> {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        when (label) {
          0 -> {
            throwOnFailure(result)
            val scope = first as kotlinx.coroutines.CoroutineScope
            val awaiter: (Long) -> Unit = {}
            first = scope
            label = 1
            if (resumeThrough { androidx.compose.runtime.withFrameNanos(awaiter) } === suspended) {
              return suspended
            }
          }
          1 -> throwOnFailure(result)
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val sessions = second as Map<*, *>
        val key = third as String
        var outcome: Any? = null
        try {
          val entry = sessions.get(key) as androidx.compose.ui.focus.FocusRequester?
          if (entry != null) {
            outcome = entry.requestFocus()
          }
        } catch (e: Throwable) {
          // A throw from the keyed entry is captured rather than propagated. fallback runs
          // whenever the outcome is a failure for the outcome.
          outcome = createFailure(e)
        }
        val fallback = fourth as androidx.compose.ui.focus.FocusRequester
        if ((outcome as? Result.Failure)?.exception != null) {
          fallback.requestFocus()
        }
        return Unit
      }
      15 -> return fetchCues(result)
      // Kind 16 sends the end request for the session in third with the reason in fourth, as a
      // JSON body such as {"reason":"switched_off"}, with a 10000 ms timeout. It returns true
      // whenever request returned without throwing, and false after any throw.
      16 -> {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        var response: Any?
        when (label) {
          0 -> {
            throwOnFailure(result)
            val client = second as LiveApiClient
            val session = third as LiveSession
            val reason = fourth as String
            try {
              val endpoint = LiveEndpoint.End
              val url = session.endUrl
              val authorization = "Bearer " + session.token
              val headers = mapOf(Pair("Authorization", authorization),
                Pair("Content-Type", "application/json"))
              val body = JSONObject().put("reason", reason).toString()
              val bytes = body.toByteArray(Charsets.UTF_8)
              label = 1
              val sent = client.request(endpoint, "POST", url, headers, bytes, 10000, this)
              if (sent === suspended) {
                return suspended
              }
              response = sent as HttpResult
            } catch (e: Throwable) {
              // Every throw, including one at resume, becomes a failure value. The body therefore
              // always returns a Boolean instead of throwing.
              response = createFailure(e)
            }
          }
          1 -> {
            try {
              throwOnFailure(result)
              response = result as HttpResult
            } catch (e: Throwable) {
              response = createFailure(e)
            }
          }
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return response !is Result.Failure
      }
      // Kind 17 runs the block in second while a watcher coroutine tied to the LiveRecorder in
      // fourth is active. The watcher is cancelled on every exit path.
      17 -> {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val watcher: kotlinx.coroutines.Job
        val done: AtomicBoolean
        var value: Any? = null
        when (label) {
          0 -> {
            throwOnFailure(result)
            val scope = third as kotlinx.coroutines.CoroutineScope
            done = AtomicBoolean(false)
            // The watcher starts undispatched, holding the done flag, before the block runs. On
            // success done is set before watcher.cancel(null); on failure cancel(null) runs without done
            // being set.
            watcher = scope.launch(kotlinx.coroutines.Dispatchers.IO, kotlinx.coroutines.CoroutineStart.UNDISPATCHED, j(done, fourth as LiveRecorder, null, 28))
            try {
              (context).ensureActive()
              // A recorder that is already closed aborts with CancellationException before the
              // block runs.
              if ((fourth as LiveRecorder).closed) {
                throw CancellationException("Live recorder closed")
              }
              val block = second as Function1<Any?, Any?>
              // The done flag and watcher are saved in third and first, so branch 1 can finish the
              // same steps after the block suspends.
              third = done
              first = watcher
              label = 1
              value = block.invoke(this)
              if (value === suspended) {
                return suspended
              }
            } catch (e: Throwable) {
              watcher.cancel(null)
              throw e
            }
          }
          1 -> {
            watcher = first as Job
            done = third as AtomicBoolean
            try {
              throwOnFailure(result)
              value = result
            } catch (e: Throwable) {
              watcher.cancel(null)
              throw e
            }
          }
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        try {
          done.set(true)
        } catch (e: Throwable) {
          watcher.cancel(null)
          throw e
        }
        watcher.cancel(null)
        return value
      }
      18 -> return acknowledgeTermination(result)
      19 -> return addNetworkFolder(result)
      20 -> return checkFolder(result)
      21 -> return probeAll(result)
      22 -> return loadMap(result)
      23 -> return finishUploadJob(result)
      24 -> return reportStop(result)
      25 -> return syncSelection(result)
      26 -> return runFrameLoop(result)
      27 -> return runGesture(result)
      28 -> return classifyText(result)
      else -> {
        // The default branch handles a smart-selection request. With no classifierOwner it does
        // nothing. Otherwise it asks for a suggested range for the current text and range, then
        // applies that range only if it differs from the current one and the selectable still
        // shows the same text.
        val unit = Unit
        val rangeRef = third as kotlin.jvm.internal.Ref.ObjectRef<*>
        val textRef = second as kotlin.jvm.internal.Ref.ObjectRef<*>
        val idRef = fourth as kotlin.jvm.internal.Ref.LongRef
        val state = first as SmartSelectionState
        val registry = state.registry
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val found: androidx.compose.ui.text.TextRange?
        when (label) {
          0 -> {
            throwOnFailure(result)
            val manager = state.classifierOwner
            if (manager == null) {
              found = null
            } else {
              val text = textRef.element as CharSequence
              val range = (rangeRef.element as androidx.compose.ui.text.TextRange).packedValue
              label = 1
              // Empty text, or a collapsed range, skips the lookup and yields no
              // result.
              val computed: Any? = if (text.length == 0 || androidx.compose.ui.text.TextRange(range).collapsed) {
                null
              } else {
                val work = SelectionSuggestion(text, range, manager)
                // The lookup runs as kind 28 on the owner's context, so it gets the shared
                // classifier and its time limits.
                withContext(manager.context, n0_2(manager, work as Function2<*, *, *>, null), this)
              }
              if (computed === suspended) {
                return suspended
              }
              found = computed as androidx.compose.ui.text.TextRange?
            }
          }
          1 -> {
            throwOnFailure(result)
            found = result as androidx.compose.ui.text.TextRange?
          }
          else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        if (found != null) {
          val packed = found.packedValue
          // An unchanged range is not reapplied, which avoids a redundant selection change.
          if (androidx.compose.ui.text.TextRange(packed) != rangeRef.element) {
            val layout = registry.selectables[idRef.element]
            // Identity comparison against the text ref means the suggestion is dropped if the
            // selectable now shows another text object.
            if (layout != null && layout.text === textRef.element) {
              val textLayout = layout.layout.invoke()
              if (textLayout != null) {
                // The range packs its start in the high 32 bits and its end in the low 32 bits.
                val start = (packed shr 32).toInt()
                val end = (packed and 0xffffffffL).toInt()
                val selectableId = idRef.element
                val selection = androidx.compose.foundation.text.selection.Selection(
                  androidx.compose.foundation.text.selection.Selection.AnchorInfo(textLayout.getBidiRunDirection(start), start, idRef.element),
                  androidx.compose.foundation.text.selection.Selection.AnchorInfo(textLayout.getBidiRunDirection(end), end, selectableId),
                  false
                )
                // The new map holds only this selectable, so any earlier subselections are
                // replaced rather than merged.
                val selections = androidx.collection.MutableLongObjectMap<androidx.compose.foundation.text.selection.Selection>()
                selections[selectableId] = selection
                registry.subselections.value = selections
                state.onSelectionChange.invoke(selection)
                // pending is cleared only after a selection was actually applied.
                state.pending = null
              }
            }
          }
        }
        return unit
      }
    }
  }

  /**
   * Kind 4 keeps the AccountSync in third. create then puts the invoke argument, the scope, into
   * second.
   */
  constructor(sync: AccountSync, completion: kotlin.coroutines.Continuation<Any?>?) : super(2, completion) {
    kind = 4
    third = sync
  }

  /**
   * Kind 17 keeps the recorder in fourth and the block in second. create puts the invoke argument,
   * the scope, into third.
   */
  constructor(recorder: LiveRecorder, block: Function1<*, *>, completion: kotlin.coroutines.Continuation<Any?>?) : super(2, completion) {
    kind = 17
    fourth = recorder
    second = block
  }

  /**
   * Kind 28 keeps the classifier owner in fourth and the block in second, which are the slots
   * classifyText reads at label 0.
   */
  constructor(owner: TextClassifierOwner, block: Function2<*, *, *>, completion: kotlin.coroutines.Continuation<Any?>?) : super(2, completion) {
    kind = 28
    fourth = owner
    second = block
  }

  /**
   * Used by kinds 6 and 23. count goes straight into label, so those bodies start with their
   * integer already in place.
   */
  constructor(
    firstValue: Any?,
    secondValue: Any?,
    thirdValue: Any?,
    count: Int,
    fourthValue: Any?,
    completion: kotlin.coroutines.Continuation<Any?>?,
    kind: Int,
  ) : super(2, completion) {
    this.kind = kind
    first = firstValue
    second = secondValue
    third = thirdValue
    label = count
    fourth = fourthValue
  }

  /**
   * General four-slot constructor. label starts at 0.
   */
  constructor(
    firstValue: Any?,
    secondValue: Any?,
    thirdValue: Any?,
    fourthValue: Any?,
    completion: kotlin.coroutines.Continuation<Any?>?,
    kind: Int,
  ) : super(2, completion) {
    this.kind = kind
    first = firstValue
    second = secondValue
    third = thirdValue
    fourth = fourthValue
  }

  /**
   * Leaves first null for create or the body to fill, for example with the invoke argument.
   */
  constructor(secondValue: Any?, thirdValue: Any?, fourthValue: Any?, completion: kotlin.coroutines.Continuation<Any?>?, kind: Int) : super(2, completion) {
    this.kind = kind
    second = secondValue
    third = thirdValue
    fourth = fourthValue
  }

  /**
   * Leaves first and second empty. Kinds 21 and 26 put the invoke argument into second through
   * create.
   */
  constructor(thirdValue: Any?, fourthValue: Any?, completion: kotlin.coroutines.Continuation<Any?>?, kind: Int) : super(2, completion) {
    this.kind = kind
    third = thirdValue
    fourth = fourthValue
  }

  /**
   * Kind 0 keeps the lock in fourth and the block in third, and label 0 reads them from there.
   */
  constructor(lock: kotlinx.coroutines.sync.Mutex, block: Function2<*, *, *>, completion: kotlin.coroutines.Continuation<Any?>?) : super(2, completion) {
    kind = 0
    fourth = lock
    third = block
  }

  /**
   * Kind 3 keeps the factory in second, the shared reference in third and the block in fourth.
   * create then puts the scope into first.
   */
  constructor(factory: Function1<*, *>, reference: AtomicReference<*>, block: Function2<*, *, *>, completion: kotlin.coroutines.Continuation<Any?>?) : super(2, completion) {
    kind = 3
    second = factory
    third = reference
    fourth = block
  }
}
