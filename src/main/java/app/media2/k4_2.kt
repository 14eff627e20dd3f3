/*
 * Acts as a dispatcher function object whose type picks one small callback that closes over data1
 * and data2 and takes one argument. The callbacks cover preference-backed state toggles, M3U entry
 * mapping, JSON parsing, activation-session merging, screen-capture requests, subtitle-job
 * progress states, graphics-layer animation, a recorder buffer check and a checked deletion of a
 * source plan inside a database. Branches that receive a DisposableEffectScope first register an
 * observer, listener or server and then return an object built from those same values. Most other
 * branches return Unit or a copied value. The secondary constructor builds a type 1 instance that
 * maps M3U entries into items using baseUrl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.lifecycleScope
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.foundation.lazy.LazyListScope
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.ensureActive
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.media.projection.MediaProjectionManager
import android.os.SystemClock
import androidx.media3.exoplayer.ExoPlayer
import io.garronor.ray.RayExternalPlaybackActivity
import java.io.IOException
import java.io.Reader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.coroutines.CoroutineContext
import androidx.compose.runtime.internal.ComposableLambdaImpl
import kotlinx.coroutines.launch

class MultiCaseLambda(
    val type: Int,
    val data1: Any?,
    val data2: Any?,
) : (Any?) -> Any? {
    constructor(items: MutableList<*>, apiClient: RayApiClient, baseUrl: String) : this(1, items, baseUrl)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (type) {
            0 -> {
                val cache = data1 as VodCategoryCache
                val enabledState = data2 as MutableState<Any?>
                val enabled = arg as Boolean
                // The state is set before the preference write, and apply() writes in the
                // background, so the UI shows the toggle at once.
                enabledState.value = enabled
                cache.preferences.edit().putBoolean("enabled", enabled).apply()
                Unit
            }
                1 -> {
                    val items = data1 as MutableList<Any?>
                    val baseUrl = data2 as String
                    val entry = arg as M3uEntry
                    items.add(RayApiClient.mapEntry(entry, baseUrl))
                    Unit
                }

            2 -> {
                val context = data1 as CoroutineContext
                val monitor = data2 as ImportMonitor
                val reader = arg as Reader
                // Cancellation of the coroutine context is checked first and throws before any
                // text is read.
                context.ensureActive()
                monitor.checkpoint()
                try {
                    val jsonText = reader.readText()
                    JSONObject(jsonText)
                } catch (_: JSONException) {
                    // The whole reader is read into memory, and malformed JSON comes out as an
                    // Unreadable episode-list error instead of a JSONException.
                    throw EpisodeListException(EpisodeListError.Unreadable)
                }
            }

            3 -> {
                val response = data1 as JSONObject
                val fallbackEmail = data2 as String
                val session = arg as RayActivationSession
                // optString returns an empty string for a missing field, so blank fields keep the
                // old value. An empty email_address becomes the trimmed fallbackEmail, and an
                // empty license_key keeps the session's key.
                session.copy(
                    emailAddress = response.optString("email_address").ifBlank { fallbackEmail.trim() },
                    licenseKey = response.optString("license_key").ifBlank { session.licenseKey },
                )
            }

            4 -> {
                data1 as SessionStore
                val json = data2 as JSONObject
                // optJSONArray yields null when the key is absent or not an array, and that null
                // is passed to readList as it is.
                val array: JSONArray? = json.optJSONArray(arg as String)
                SessionStore.readList(array).asSequence()
            }

            5 -> {
                val context = data1 as Context
                val launcher = data2 as ActivityResultLauncher<Any?>
                arg as Boolean
                // Each call asks the system for a fresh screen-capture consent intent. The Boolean
                // argument is only cast.
                val mediaProjectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                launcher.launch(mediaProjectionManager.createScreenCaptureIntent(), null)
                Unit
            }

            6 -> {
                val holder = data1 as fe.q_2
                val entry = data2 as CatalogueEntry
                arg as Throwable?
                synchronized(holder.V) {
                    // The check uses reference identity under the lock, so Z is cleared only when
                    // it still holds this exact entry. The throwable is never inspected.
                    if (holder.Z as CatalogueEntry? === entry) {
                        holder.Z = null
                    }
                }
                Unit
            }

            7 -> {
                val observed = data1 as AtomicBoolean
                val onHandoff = data2 as (Any?) -> Any?
                val lines = arg as List<*>
                // Sequences are lazy, and firstOrNull takes the first mapped element, so only the
                // first line is parsed. If that parse yields null, no later line is tried.
                val handoff = lines.asSequence()
                    .map(KeySelectorLambda(4) as (Any?) -> String)
                    .map(RaySourceHandoffQR.Companion::parse)
                    .firstOrNull()
                // compareAndSet lets onHandoff run at most once for each AtomicBoolean, even when
                // several scans arrive.
                if (handoff != null && observed.compareAndSet(false, true)) {
                    onHandoff(handoff)
                }
                Unit
            }

            8 -> {
                val atomicBoolean = data1 as AtomicBoolean
                val state = data2 as MutableState<Any?>
                arg as DisposableEffectScope
                DisposableHandle(1, atomicBoolean, state)
            }

            9 -> {
                val list = data1 as List<*>
                val onItem = data2 as (Any?) -> Any?
                val scope = arg as LazyListScope
                // Keys and content types are both read from list by index, and each row is drawn
                // by a renderer that also holds onItem.
                val size: Int = list.size
                val keys = ListItemAccessor(list) as (Int) -> Any
                val contentTypes = ListItemAccessor(1, list)
                val renderer = ListItemContent2(list, onItem, 4)
                scope.items(size, keys, contentTypes, ComposableLambdaImpl(802480018, true, renderer).asFunction())
                Unit
            }

            10 -> {
                val lifecycleOwner = data1 as LifecycleOwner
                val target = data2 as LifecycleTarget
                arg as DisposableEffectScope
                // The observer is added at once, and the returned DisposeAction carries the owner,
                // the observer and the target together.
                val observer = StateObserver(0, target)
                lifecycleOwner.lifecycle.addObserver(observer)
                app.dispatch2.DisposeAction(2, lifecycleOwner, observer, target)
            }

            11 -> {
                val favorites = data1 as FavoritesStore
                val selection = data2 as MutableState<Any?>
                val selected = arg as MediaItem
                // The selection becomes whatever toggleFavorite returns for the item's id.
                selection.value = favorites.toggleFavorite(selected.id)
                Unit
            }

            12 -> {
                val onProgress = data1 as (Any?) -> Any?
                val widthState = data2 as MutableFloatState
                // The upper 32 bits of the packed offset hold the x coordinate as float bits.
                // Dividing x by the width gives a fraction clamped to 0..1: x 150 over width 600
                // gives 0.25, and any x past the right edge gives 1.
                val x = Float.fromBits(((arg as Offset).packedValue shr 32).toInt())
                onProgress((x / (widthState as MutableFloatState).floatValue).coerceIn(0f, 1f))
                Unit
            }

            13 -> {
                val preferences = data1 as SharedPreferences
                val sizeState = data2 as MutableIntState
                val textSize = arg as Int
                (sizeState as MutableIntState).intValue = textSize
                preferences.edit().putInt("subtitle_text_size", textSize).apply()
                Unit
            }

            14 -> {
                val stopReason = data1 as SubtitleStopReason
                val error = data2 as Exception
                val state = arg as Dim
                // Any stop reason other than Stopped counts as a failure. The job is reset to an
                // empty id, 0 percent and no results.
                val phase = if (stopReason == SubtitleStopReason.Stopped) ProgressStatus.Cancelled else ProgressStatus.Failed
                val job = SubtitleJobResult("", phase, "cloud", 0, emptyList())
                state.copy(job = job, message = error.message ?: "Ray Cloud subtitle processing failed.")
            }

            15 -> {
                val progress = data1 as SubtitleProgress
                val messageState = data2 as MutableState<Any?>
                val state = arg as Dim
                val jobId = progress.jobId ?: ""
                val phase = if (progress.stage == JobStage.Queued) ProgressStatus.Queued else ProgressStatus.Processing
                // A missing fraction shows as 1 percent, and clamping to 1..99 keeps a running job
                // from reading 0 or complete. A fraction of 0.999 gives 99, and 0.004 truncates to
                // 0 and is raised to 1.
                val percent = ((progress.fraction ?: 0.01f) * 100).toInt().coerceIn(1, 99)
                val job = SubtitleJobResult(jobId, phase, "cloud", percent, emptyList())
                // The message comes from messageState, which must hold a String here or the cast
                // throws.
                state.copy(job = job, message = messageState.value as String)
            }

            16 -> {
                val progress = data1 as SubtitleProgress
                val selectedJobId = data2 as String
                val state = arg as Dim
                val jobStage = progress.stage
                val jobId = progress.jobId ?: selectedJobId
                val phase = if (jobStage == JobStage.Queued) ProgressStatus.Queued else ProgressStatus.Processing
                // Unlike the previous branch, a missing fraction here defaults to 5 percent, and a
                // missing job id keeps selectedJobId.
                val percent = ((progress.fraction ?: 0.05f) * 100).toInt().coerceIn(1, 99)
                val job = SubtitleJobResult(jobId, phase, "cloud", percent, emptyList())
                // Labels are chosen by enum position, so reordering JobStage changes which stages
                // get them. Only ordinals 3, 5 and 6 have their own text.
                val label = when (jobStage.ordinal) {
                    3 -> "Queued"
                    5 -> "Translating"
                    6 -> "Downloading"
                    else -> "Processing on Ray Cloud"
                }
                state.copy(job = job, message = label)
            }

            17 -> {
                val panelMotion = data1 as TvCinemaPanelMotion?
                val placement = data2 as TvCinemaFloatingPlacement?
                val layer = arg as GraphicsLayerScope
                // The panel animates only when motion exists and there is no floating placement.
                // Otherwise the layer is left untouched.
                if (panelMotion != null && placement == null) {
                    layer.alpha = (panelMotion.opacity.value as Number).toFloat()
                    if (panelMotion.docked) {
                        val slideProgress = (panelMotion.placement.value as Number).toFloat()
                        // At slide progress 0 the panel sits 21 dp lower at scale 0.985, and at 1
                        // it rests in place at full scale. Progress 0.5 gives 10.5 dp and 0.9925.
                        // The transform origin places the pivot near the bottom-right corner.
                        layer.translationY = (1f - slideProgress) * (layer.density * 21)
                        layer.scaleY = slideProgress * 0.015f + 0.985f
                        layer.scaleX = layer.scaleY
                        layer.transformOrigin = TransformOrigin(0.9583333f, 0.9444444f)
                    }
                }
                Unit
            }

            18 -> {
                val expanded = data1 as SnapshotStateList<Any?>
                val step = data2 as Step
                val layer = arg as GraphicsLayerScope
                // The layer is turned 180 degrees while the step's id is absent from expanded, and
                // stays upright once it is present.
                layer.rotationZ = if (!expanded.contains(step.id)) 180f else 0f
                Unit
            }

            19 -> {
                val onFocused = data1 as TagCallback
                val tag = data2 as String
                val focusState = arg as FocusState
                if (focusState.isFocused) {
                    onFocused.invoke(tag)
                }
                Unit
            }

            20 -> {
                val activity = data1 as RayExternalPlaybackActivity
                val apiClient = data2 as RayApiClient
                val id = arg as String?
                (activity.lifecycleScope).launch(block = ClientLaunchTask(apiClient, id, null, 3))
                Unit
            }

            21 -> {
                val baseOffset = data1 as Ref.LongRef
                val recorder = data2 as ChannelRecorder
                val requestOffset = arg as Long
                // baseOffset holds the offset the recorder was last reset at, and a negative value
                // always forces a reset. With a base of 1000, a request at 50000 falls inside the
                // window, while 70000 or 500 resets the recorder.
                val startOffset = baseOffset.element
                // Close to the previous offset the recorder is only restarted when its buffer would overflow.
                if (startOffset >= 0L && requestOffset >= startOffset && requestOffset - startOffset < 65536L) {
                    val overflow = synchronized(recorder.lock) {
                        recorder.bufferedBytes + requestOffset > recorder.bufferLimit
                    }
                    if (overflow) {
                        recorder.resetAt(requestOffset, 0L)
                        baseOffset.element = requestOffset
                    }
                } else {
                    recorder.resetAt(requestOffset, 0L)
                    baseOffset.element = requestOffset
                }
                if (recorder.output != null) {
                    synchronized(recorder.lock) {
                        // The oldest segments are deleted first until the buffer plus the offset
                        // fits, but at least one segment is kept. The check below can therefore
                        // still fail.
                        while (recorder.segments.size > 1 && recorder.bufferedBytes + requestOffset > recorder.bufferLimit) {
                            val deleted = recorder.segments.removeAt(0) as BufferedSegment
                            // The count is clamped at 0, so subtracting a file length can never
                            // make it negative.
                            recorder.bufferedBytes = maxOf(0L, recorder.bufferedBytes - deleted.file.length())
                            deleted.file.delete()
                        }
                    }
                }
                val bufferFull = synchronized(recorder.lock) {
                    recorder.bufferedBytes + requestOffset > recorder.bufferLimit
                }
                // The failure is raised only after a reset and pruning have both been tried.
                if (bufferFull) throw IOException("Live subtitle processing filled its temporary buffer. Retry live subtitles.")
                Unit
            }

            22 -> {
                val keyboard = data1 as SoftwareKeyboardController
                val focusManager = data2 as FocusManager
                arg as KeyboardActionScope
                KeyboardFocus.move(keyboard, focusManager, 1)
                Unit
            }

            23 -> {
                val exoPlayer = data1 as ExoPlayer
                val activity = data2 as Activity
                arg as DisposableEffectScope
                DisposableHandle(2, exoPlayer, activity)
            }

            24 -> {
                val exoPlayer = data1 as ExoPlayer?
                val isPlayerActive = data2 as MutableState<Any?>
                arg as DisposableEffectScope
                if (exoPlayer == null) {
                    // Without a player, nothing is registered and EffectLambda(3) is returned
                    // instead.
                    EffectLambda(3)
                } else {
                    val listener = PlayerListener(exoPlayer, isPlayerActive)
                    // The state is synced before the listener is added, so it is correct even
                    // before any player event arrives.
                    ChannelRenderer.syncPlayerState(exoPlayer, isPlayerActive)
                    (exoPlayer as ExoPlayer).addListener(listener)
                    DisposableHandle(3, exoPlayer, listener)
                }
            }

            25 -> {
                val lifecycle = data1 as Lifecycle
                val state = data2 as MutableState<Any?>
                arg as DisposableEffectScope
                val observer = StateObserver(1, state)
                lifecycle.addObserver(observer)
                app.dispatch2.DisposeAction(7, lifecycle, observer, state)
            }

            26 -> {
                val sourceDeletionStore = data1 as SourceDeletionStore
                val deletionPlan = data2 as SourceDeletionPlan
                val db = arg as SQLiteDatabase
                // The checks run in order before the plan row is removed, and any mismatch throws
                // before the delete is reached.
                sourceDeletionStore.verifyPlan(db, deletionPlan)
                val owner = deletionPlan.owner
                val wrapper = deletionPlan.wrapper
                val totalTargets = SourceDeletionStore.digestTargets(db, owner, wrapper)
                // The current targets must reproduce the plan's digest and count exactly, or the
                // store reports corruption.
                if (totalTargets != Pair(deletionPlan.targetDigest, deletionPlan.count)) SourceDeletionStore.throwCorrupt()
                db.rawQuery(
                    "SELECT COUNT(*) FROM targets WHERE owner=? AND wrapper=? AND (state NOT IN (1,2) OR state IS NULL)",
                    arrayOf(owner, wrapper),
                ).use {
                    it.moveToFirst()
                    // Any target whose state is not 1 or 2 is a conflict. The explicit IS NULL is
                    // needed because NULL NOT IN (1,2) evaluates to NULL, not true.
                    if (it.getLong(0) != 0L) SourceDeletionStore.throwConflict()
                }
                // Deleting exactly one plan row with matching intent and generation shows the plan
                // was not replaced. Zero rows, or more than one, is a conflict.
                if (db.delete(
                        "plans",
                        "owner=? AND wrapper=? AND intent=? AND generation=?",
                        arrayOf(owner, wrapper, deletionPlan.id, deletionPlan.generation.toString()),
                    ) != 1
                ) {
                    SourceDeletionStore.throwConflict()
                }
                Unit
            }

            27 -> {
                val previousServer = data1 as PairingServer?
                val pairingServer = data2 as PairingServer
                arg as DisposableEffectScope
                // The server is started only when there was no previous one, and both servers go
                // into the returned handle.
                if (previousServer == null) pairingServer.start()
                DisposableHandle(7, pairingServer, previousServer)
            }

            28 -> {
                val repeatState = data1 as KeyRepeatState
                val onFocusChange = data2 as ((Any?) -> Any?)?
                val focusState = arg as FocusState
                // Any focus change resets key-repeat tracking and stamps the current uptime.
                repeatState.lastEventMillis = SystemClock.uptimeMillis()
                repeatState.repeatKey = null
                repeatState.repeatJob = null
                if (onFocusChange != null) {
                    val state = focusState
                    // The callback reports true when this node or any of its children has focus.
                    onFocusChange(state.hasFocus || state.isFocused)
                }
                Unit
            }

            else -> {
                val item = data1 as DownloadItem
                val selection = data2 as MutableState<Any?>
                // Only a true argument selects the item, and false leaves the selection as it is.
                if (arg as Boolean) selection.value = item
                Unit
            }
        }
    }
}
