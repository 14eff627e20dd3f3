/*
 * Packs one of thirty behaviours into a single no-argument function object. The kind picks the
 * branch, and first and second carry its two operands, which are cast to whatever that branch
 * expects. Branches cover animated image decoding, searching a composition's slot table,
 * preference and database writes, session teardown, activation state, sharing, picture-in-picture
 * and playback control. Operands that do not match the kind fail with a ClassCastException only
 * when invoke runs. Any kind outside 0 to 28 falls through to the last branch.
 */
package app.media

import android.app.Activity
import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.graphics.ImageDecoder
import android.os.Build
import android.util.Log
import android.util.Rational
import android.view.textclassifier.TextClassification
import androidx.media3.exoplayer.ExoPlayer
import app.dispatch2.DispatchLambda
import app.dispatch2.NoArgDispatcher
import app.media2.AccountStateSyncer
import app.media2.ActivationContext2
import app.media2.ApiClient
import app.media2.CacheTrimmer
import app.media2.CancelledSourceImport
import app.media2.ChannelControlStore
import app.media2.ChannelGroupPickerState
import app.media2.ConcurrencyLimiter
import app.media2.GroupOrderStore
import app.media2.GroupWriteLocks
import app.media2.ImportWatchdog
import app.media2.InstallationPrefsListener
import app.media2.MediaItem
import app.media2.PreferenceChangeListener
import app.media2.SessionCredentials
import app.media2.SessionStore
import app.media2.SubtitleLine
import app.media2.Telemetry
import androidx.compose.runtime.RememberObserverHolder as KeyedEntry
import androidx.compose.runtime.MutableState as ValueHolder
import androidx.compose.runtime.CompositionImpl as CompositionInspector
import androidx.compose.runtime.tooling.ObjectLocation as SlotPosition
import kotlinx.coroutines.CompletableDeferred as PendingResult
import org.json.JSONObject
import androidx.media3.exoplayer.ExoPlayer as PlayerEngine
import androidx.media3.common.Player as PlayerBase
import kotlin.coroutines.CoroutineContext as TaskContext
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The kind is fixed when the object is built, so each instance always runs the same branch. The
 * operands stay untyped until invoke casts them.
 */
@Suppress("UNCHECKED_CAST")
class DispatchAction(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : () -> Any? {

    /**
     * Builds kind 13, which runs the action only when the predicate returns true.
     */
    constructor(predicate: () -> Boolean, action: () -> Any?) : this(13, predicate, action)

    /**
     * Each branch's last expression is the return value. Most branches return Unit; kinds 0, 1, 4,
     * 6, 12, 15, 17 and 20 return data.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val action = first as AnimatedImageDecoder
            val sourceRef = second as kotlin.jvm.internal.Ref.BooleanRef
            // Filled in by DecoderHeaderListener with the live decoder, so it can be closed below.
            val wrapper = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
            val header = action.input.source()
            // Inputs starting with one of the markers are read through a rewriting wrapper.
            val sourceToRead: ImageInput = if (
                header.rangeMatches(0L, HeaderMarkers.PRIMARY) ||
                header.rangeMatches(0L, HeaderMarkers.SECONDARY)
            ) {
                // The wrapper reads a fresh source taken from the input, not the one used for the
                // marker check above.
                BufferedImageInput(
                    Streams.buffer(RewritingSource(action.input.source())),
                    ContextCallback(action.options.context, 1),
                    null,
                )
            } else {
                action.input
            }
            // Closes the captured decoder, which is null if the header was never decoded, and
            // whichever input was read, even when decoding throws.
            try {
                val listener = DecoderHeaderListener(wrapper, action, sourceRef)
                ImageDecoder.decodeDrawable(action.decoderSource(sourceToRead), listener)
            } finally {
                (wrapper.element as ImageDecoder?)?.close()
                sourceToRead.close()
            }
        }
        // Searches the slot table for the first group whose object key, or one of whose slots, is
        // the given key, directly or as a KeyedEntry's key. It returns that group's values plus
        // the composer's trailing entries. It returns an empty list when inspection is off or
        // nothing matches.
        1 -> {
            val action = first as CompositionInspector
            val typeKey = second
            val composer = action.composer
            val slots = composer.slotTable
            var entries: Collection<Any?> = emptyList()
            if (composer.inspectionEnabled) {
                // Find the first group whose object key or slot holds the key.
                var position: SlotPosition? = null
                val reader = slots.openReader()
                try {
                    var index = 0
                    // Within each group the object key is checked before its slots. The labelled
                    // break leaves both loops on the first match.
                    search@ while (index < slots.groupsSize) {
                        if (reader.hasObjectKey(index)) {
                            val key = reader.objectKey(index)
                            if (key === typeKey ||
                                (key as? KeyedEntry)?.key === typeKey
                            ) {
                                // A null slot records that the match was the group's object key
                                // rather than a slot.
                                position = SlotPosition(index, null)
                                break@search
                            }
                        }
                        val groups = reader.groups
                        // Group records are five ints wide, and field 4 holds where a group's
                        // slots begin. For group 3, the end is groups[4*5+4] = groups[24], so
                        // count = groups[24] - start.
                        val start = GroupLayout.slotAnchor(groups, index)
                        val next = index + 1
                        // The group's slots end where the next group's slots start, or at the end of all slots.
                        val count = (if (next < reader.groupsSize) groups[next * 5 + 4] else reader.slotsSize) - start
                        for (slot in 0 until count) {
                            val key = reader.slotAt(index, slot)
                            if (key === typeKey ||
                                (key as? KeyedEntry)?.key === typeKey
                            ) {
                                position = SlotPosition(index, slot)
                                break@search
                            }
                        }
                        index = next
                    }
                } finally {
                    reader.close()
                }
                if (position != null) {
                    val group = position.group
                    val slot = position.slot
                    // Inspection is checked again before a second reader is opened. If it is off,
                    // the result is only the trailing entries.
                    if (composer.inspectionEnabled) {
                        val groupReader = slots.openReader()
                        try {
                            entries = SlotValues.collect(groupReader, group, slot)
                        } finally {
                            groupReader.close()
                        }
                    }
                    entries = entries + composer.trailingEntries()
                }
            }
            entries
        }
        // Runs second and stores its result in the shared reference, for a caller that reads it
        // afterwards.
        2 -> {
            (first as kotlin.jvm.internal.Ref.ObjectRef<Any?>).element = (second as () -> Any?)()
            Unit
        }
        3 -> {
            (first as EventSink).handler(second as EventData)
            Unit
        }
        // Evaluates the placement lazily, asks the positioner for its position and packs that into
        // a PackedSize.
        4 -> PackedSize(PackedValues.pack((first as Positioner).positionOf((second as () -> Any?)() as Placement)))
        5 -> {
            val context = first as Context
            val classification = second as TextClassification
            // The request code comes from the classified text's hash, or 0 when there is no text.
            // Texts with equal hashes share a PendingIntent, and FLAG_UPDATE_CURRENT refreshes its
            // intent.
            val requestCode = classification.text?.hashCode() ?: 0
            val pendingIntent = PendingIntent.getActivity(
                context,
                requestCode,
                classification.intent,
                PendingIntent.FLAG_UPDATE_CURRENT or
                    PendingIntent.FLAG_IMMUTABLE,
            )
            // From API 34 on, the intent is sent with configured activity options and a cancelled
            // intent is only logged. On older versions a CanceledException propagates to the
            // caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                try {
                    val options = ActivityOptionsHelper
                        .configure(ActivityOptions.makeBasic())
                        .toBundle()
                    pendingIntent.send(options)
                } catch (exception: PendingIntent.CanceledException) {
                    Log.e(
                        "TextClassification",
                        "error sending pendingIntent: " +
                            "$pendingIntent error: $exception",
                    )
                }
            } else {
                pendingIntent.send()
            }
            Unit
        }
        6 -> (first as AccountStateSyncer).fromJson(
            second as JSONObject,
            true,
        )
        // Looks up the source record for the cancelled import's activation and catalogue. If it
        // exists, the record is rewritten with the import's revision and true. A missing record
        // changes nothing.
        7 -> {
            val client = first as ApiClient
            val work = second as CancelledSourceImport
            val database = client.storage.sources()
            val key = work.key
            val activation = database.find(
                key.activationId,
                key.catalogueId,
            )
            if (activation != null) {
                database.update(
                    activation.activationId,
                    activation.catalogueId,
                    work.key.revision,
                    true,
                )
            }
            Unit
        }
        // Builds the request to delete this device's session while holding the session lock. The
        // request is handed out through requestRef, so the caller gets it after the lock is
        // released.
        8 -> {
            val requestRef = first as kotlin.jvm.internal.Ref.ObjectRef<Any?>
            val session = (second as ApiClient).session
            var request: SeatRequest? = null
            kotlin.synchronized(session) {
                val credentials = session.credentials as SessionCredentials?
                val deviceId = ((session.deviceState as StateHolder).state.value as DeviceSnapshot).device.id
                // The session is cleared whether or not a request can be built. A request is built
                // only when both the credentials and the device id were present beforehand.
                session.assign(null, null)
                if (credentials != null && deviceId != null) {
                    // The device id is encoded as a single path segment before it goes into the
                    // path.
                    val path = "device-sessions/" + SessionState.encodeSegment(deviceId)
                    request = SeatRequest(credentials, "DELETE", path, null)
                }
            }
            requestRef.element = request
            Unit
        }
        9 -> {
            // Cancels the job in the given context first, then stops the watchdog.
            JobControl.cancel(first as TaskContext)
            (second as ImportWatchdog).stop()
            Unit
        }
        // Kinds 10 and 11 detach the listener from the same preferences; they differ only in the
        // listener type.
        10 -> {
            val sessionStore = first as SessionStore
            val listener = second as PreferenceChangeListener
            sessionStore.prefs
                .unregisterOnSharedPreferenceChangeListener(listener)
            Unit
        }
        11 -> {
            val sessionStore = first as SessionStore
            val listener = second as InstallationPrefsListener
            sessionStore.prefs
                .unregisterOnSharedPreferenceChangeListener(listener)
            Unit
        }
        // A "signed_out" policy forces signed_out. Otherwise the current account state is kept
        // only if it is signed_out; for example, a null policy with any other current state
        // resolves "not_activated".
        12 -> {
            val policy = first as String?
            val store = second as SessionStore
            val state = if (policy == "signed_out") {
                "signed_out"
            } else {
                val context = Telemetry.activation
                    .current as ActivationContext2?
                context?.accountState?.takeIf { it == "signed_out" }
                    ?: "not_activated"
            }
            try {
                // The resolved fields are copied into a fresh ActivationContext2.
                store.resolve(state).run {
                    ActivationContext2(
                        environment,
                        accountState,
                        platform,
                        deviceId,
                        installationId,
                    )
                }
            } catch (exception: Exception) {
                // Fall back to the last known context when resolving fails.
                val context = Telemetry.activation
                    .current as ActivationContext2?
                ActivationContext2(
                    context?.environment,
                    "unavailable",
                    context?.platform ?: "android",
                    null,
                    null,
                )
            }
        }
        13 -> {
            val predicate = first as () -> Boolean
            val action = second as () -> Any?
            if (predicate()) action()
            Unit
        }
        // Releases the in-flight slot before failing the waiting result, so a new attempt is not
        // held back by this failed one.
        14 -> {
            (first as ConcurrencyLimiter)
                .inFlight.decrementAndGet()
            (second as PendingResult<*>).fail(
                IllegalStateException(
                    "Channel settings could not be saved.",
                ),
            )
            Unit
        }
        // Returns one GroupWriteLocks per canonical database path. Canonicalising makes different
        // spellings of the same file share a lock, and the shared gate makes concurrent callers
        // get the same instance.
        15 -> {
            val path = (first as Context).applicationContext
                .getDatabasePath(second as String)
                .canonicalPath
            kotlin.synchronized(GroupWriteLocks.sharedGate) {
                val references = GroupWriteLocks.registry
                // Weak entries whose lock was collected are dropped on every call, so the registry
                // only holds locks still in use.
                references.keys.removeAll { key ->
                    references.getValue(key).get() == null
                }
                references[path]?.get()
                    ?: GroupWriteLocks().also {
                        references[path] = WeakReference(it)
                    }
            }
        }
        // Looks for one catalogue whose state is not 1. If one exists, a write that trims for it
        // is scheduled with argument 2; otherwise nothing is scheduled.
        16 -> {
            val writers = first as GroupOrderStore
            val database = second as () -> Unit
            val writer = writers.openDatabase(database).rawQuery(
                "SELECT id FROM catalogues " +
                    "WHERE state<>1 LIMIT 1",
                null,
            ).use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
            if (writer != null) {
                GroupOrderStore.scheduleWrite(
                    writers,
                    database,
                    CacheTrimmer(writer, writers, database),
                    2,
                )
            }
            Unit
        }
        // Runs the action inside a transaction and returns its result. If the action throws,
        // setTransactionSuccessful is skipped, so endTransaction rolls the changes back.
        17 -> {
            val writers = first as GroupOrderStore
            val action = second as (SQLiteDatabase) -> Any?
            val database = writers.openDatabase(
                NoArgDispatcher(8),
            )
            database.beginTransaction()
            try {
                val result = action(database)
                database.setTransactionSuccessful()
                result
            } finally {
                database.endTransaction()
            }
        }
        // The edit is committed synchronously, and a failed commit throws instead of being
        // ignored.
        18 -> {
            val store = first as ChannelControlStore
            val edit = second as DispatchLambda
            val editor = store.controlPrefs.edit()
            edit(editor)
            if (!editor.commit()) {
                throw IllegalStateException(
                    "Channel settings could not be saved.",
                )
            }
            Unit
        }
        // Restores a channel-settings backup. A null value removes its key, a String is stored as
        // is, and a Set is stored as a string set. Any other value type raises an error before
        // commit, so none of the map's changes are written.
        19 -> {
            val store = first as ChannelControlStore
            val values = second as LinkedHashMap<String, Any?>
            val editor = store.channelPrefs.edit()
            values.forEach { (key, value) ->
                when (value) {
                    null -> editor.remove(key)
                    is String -> editor.putString(key, value)
                    is Set<*> -> editor.putStringSet(
                        key,
                        value.map { it as String }.toSet(),
                    )
                    else -> error(
                        "Invalid channel settings backup",
                    )
                }
            }
            if (!editor.commit()) {
                throw IllegalStateException(
                    "Channel settings could not be saved.",
                )
            }
            Unit
        }
        // True only when the flag is set and the check passes. The check is not called while the
        // flag is false.
        20 -> {
            val once = first as AtomicBoolean
            val verify = second as ValueHolder<() -> Boolean>
            once.get() && verify.value()
        }
        // The checks run in order, so a dismissed picker does nothing even with a selection. A
        // selection is confirmed before an open edit is discarded, and the fallback runs only when
        // none apply.
        21 -> {
            val state = first as ChannelGroupPickerState
            val deleted = second as () -> Any?
            when {
                state.dismissed -> Unit
                state.selectedGroup != null -> state.onConfirmSelection()
                state.editor.current != null -> state.onDiscardEdit()
                else -> deleted()
            }
            Unit
        }
        22 -> {
            (first as (MenuAction) -> Any?)(
                second as MenuAction,
            )
            Unit
        }
        // Shares the item as plain text through a chooser. A link starting with "http" is added on
        // a second line after the title; otherwise only the title is sent as the text.
        23 -> {
            val item = first as MediaItem
            val context = second as Context
            val captionText = if (item.link.startsWith("http")) {
                "${item.title}\n${item.link}"
            } else {
                item.title
            }
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, item.title)
                putExtra(Intent.EXTRA_TEXT, captionText)
            }
            context.startActivity(
                Intent.createChooser(intent, "Share via"),
            )
            Unit
        }
        // Enters picture-in-picture at 16:9. A missing activity or a failed request sets a status
        // message, and success leaves the status untouched.
        24 -> {
            val activity = first as Activity?
            val status = second as ValueHolder<String?>
            if (activity == null) {
                status.value =
                    "Picture-in-picture isn't available here."
            } else {
                runCatching {
                    activity.enterPictureInPictureMode(
                        PictureInPictureParams.Builder()
                            .setAspectRatio(Rational(16, 9))
                            .build(),
                    )
                }.let { result ->
                    if (result.exceptionOrNull() != null) {
                        status.value =
                            "Picture-in-picture isn't supported on this device."
                    }
                }
            }
            Unit
        }
        // Toggles orientation: landscape releases the lock, and any other orientation forces
        // sensor landscape. A null activity makes this a no-op.
        25 -> {
            val activity = first as Activity?
            val configuration =
                second as Configuration
            activity?.requestedOrientation =
                if (configuration.orientation ==
                    Configuration.ORIENTATION_LANDSCAPE
                ) {
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            Unit
        }
        // A non-null status means playback stopped with a message. It is cleared and the player is
        // prepared again before playing; otherwise the call just toggles play and pause.
        26 -> {
            val player = first as ExoPlayer
            val status = second as ValueHolder<String?>
            if (status.value != null) {
                status.value = null
                val engine = player as PlayerEngine
                engine.prepare()
                engine.play()
            } else {
                val base = player as PlayerBase
                if (base.isPlaying()) {
                    base.pause()
                } else {
                    base.play()
                }
            }
            Unit
        }
        // Kinds 27, 28 and the final branch each pass second to the handler in first.
        27 -> {
            (first as (SubtitleLine) -> Unit)(
                second as SubtitleLine,
            )
            Unit
        }
        28 -> {
            (first as (PlaybackEvent) -> Unit)(
                second as PlaybackEvent,
            )
            Unit
        }
        else -> {
            (first as (PlaybackCommand) -> Unit)(
                second as PlaybackCommand,
            )
            Unit
        }
    }
}
