/*
 * Packs many unrelated click and state callbacks into one function object. Each constructor stores
 * up to five arguments in slot0 to slot4 in its own fixed order and picks a case number. invoke
 * switches on that number and casts the slots back to the types that case expects. The slot order
 * often differs from the parameter order, so a case must read its slots by the mapping its
 * constructor wrote. Most cases write Compose MutableState values, call passed lambdas, or launch
 * work on a session, scope or store; cases 9, 3, 8, 20 and the fallback return a value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Shared callback; [caseIndex] selects which action runs on [invoke]. */
class DispatchLambda3 private constructor(
    val caseIndex: Int,
    val slot0: Any?,
    val slot1: Any?,
    val slot2: Any?,
    val slot3: Any?,
    val slot4: Any?
) : () -> Any? {
    /**
     * Case 19: context and activity go to slot0 and slot1, but launcher lands in slot2 and
     * onPermission in slot3, the reverse of their parameter order; state is slot4.
     */
    constructor(context: Context, activity: Activity, onPermission: () -> Unit, launcher: androidx.activity.result.ActivityResultLauncher<*>, state: MutableState<*>) : this(19, context, activity, launcher, onPermission, state)
    /**
     * Case 3: check goes to slot0, key to slot1, database to slot2, onDone to slot3 and value to
     * slot4.
     */
    constructor(check: ChannelGroupCheck, database: CategoryDatabase, key: String, value: String, onDone: () -> Unit) : this(3, check, key, database, onDone, value)
    /**
     * Case 13: session is slot0 and queueStore slot1, swapped relative to the parameters, followed
     * by scope, onIncomplete and state.
     */
    constructor(queueStore: QueueStore, session: RayActivationSession, onIncomplete: (() -> Unit)?, scope: CoroutineScope, state: MutableState<*>) : this(13, session, queueStore, scope, onIncomplete, state)
    /**
     * The trailing type becomes caseIndex and the five values keep their order, so a caller must
     * match the slot layout of whichever case it selects.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, type: Int) : this(type, first, second, third, fourth, fifth)
    /**
     * Like the form above, except text is moved into slot1 and third, fourth and fifth shift into
     * slot2 to slot4.
     */
    constructor(first: Any?, third: Any?, fourth: Any?, fifth: Any?, text: String, type: Int) : this(type, first, text, third, fourth, fifth)
    /**
     * The three states are rotated: state2 goes to slot2, state3 to slot3 and state to slot4.
     */
    constructor(first: Any?, second: Any?, state: MutableState<*>, state2: MutableState<*>, state3: MutableState<*>, type: Int) : this(type, first, second, state2, state3, state)
    /**
     * Case 4: repository is slot2, state2 slot3 and state slot4, so case 4 writes its message into
     * state2 and compares against state.
     */
    constructor(first: Any?, text: String, repository: SubtitleRepository2, state: MutableState<*>, state2: MutableState<*>) : this(4, first, text, repository, state2, state)
    /**
     * state goes last to slot4 while state2, state3 and fifth each move up one slot.
     */
    constructor(first: Any?, state: MutableState<*>, state2: MutableState<*>, state3: MutableState<*>, fifth: Any?, type: Int) : this(type, first, state2, state3, fifth, state)
    /**
     * Case 18: videoId becomes slot0 and activeId slot1, and message is slot4, so case 18 writes
     * its refusal text into message and clears state.
     */
    constructor(activeId: String, videoId: String, session: PlaybackSession, message: MutableState<*>, state: MutableState<*>) : this(18, videoId, activeId, session, state, message)
    /**
     * Case 2: counter is slot0, sourceId slot1, repository slot2, channels slot3 and validator
     * slot4.
     */
    constructor(counter: IntRef, repository: SubtitleRepository2, sourceId: String, channels: ArrayList<*>, validator: RequestValidator) : this(2, counter, sourceId, repository, channels, validator)
    /**
     * Case 8: last is slot0, state2 slot1, onSelect slot2, first slot3 and state slot4, so first
     * runs before both states are cleared and last runs after.
     */
    constructor(first: () -> Unit, onSelect: (Nothing?) -> Unit, last: () -> Unit, state: MutableState<*>, state2: MutableState<*>) : this(8, last, state2, onSelect, first, state)
    /**
     * Case 10: keyboard is slot0, state2 slot1, onQuery slot2, counter slot3 and state slot4.
     */
    constructor(onQuery: (String) -> Unit, keyboard: androidx.compose.ui.platform.SoftwareKeyboardController?, state: MutableState<*>, state2: MutableState<*>, counter: androidx.compose.runtime.MutableIntState) : this(10, keyboard, state2, onQuery, counter, state)
    /**
     * Case 16: session is slot0, onName slot1, onEmail slot2, state2 slot3 and state slot4; case
     * 16 calls onEmail with the email and onName with the first name.
     */
    constructor(onEmail: (String) -> Unit, session: RayPlanDetails?, onName: (String) -> Unit, state: MutableState<*>, state2: MutableState<*>) : this(16, session, onName, onEmail, state2, state)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Every branch uses unchecked casts, so a slot holding the wrong type fails with
        // ClassCastException only when that branch runs.
        return when (caseIndex) {
            20 -> {
                // material3's date input field (DateInputTextField's error text), R8-merged in: its
                // validator, calendar model and input format; the field's identifier, which R8
                // folded in, is the single date input's (the app's only date input, as the else
                // branch is rememberDatePickerState's).
                val other = slot0 as androidx.compose.material3.DateInputValidator
                val delegate = slot1 as androidx.compose.material3.internal.CalendarModel
                val other2 = slot2 as androidx.compose.material3.internal.DateInputFormat
                val old = slot3 as Locale
                val s = slot4 as MutableState<*>
                // Returns a new state holding the error text. An empty field gives an empty string
                // without validating. Otherwise the text is parsed in the given locale using the
                // format's pattern without delimiters, and the parse result is validated.
                androidx.compose.runtime.mutableStateOf(
                    if ((s.value as androidx.compose.ui.text.input.TextFieldValue).text.length > 0) {
                        other.validate(delegate.parse((s.value as androidx.compose.ui.text.input.TextFieldValue).text, other2.patternWithoutDelimiters, old), androidx.compose.material3.InputIdentifier.SingleDateInput, old)
                    } else {
                        ""
                    }
                )
            }

            // Passes the slots to a in the order context, activity, callback, launcher, state,
            // which undoes the constructor's swap of slot2 and slot3.
            19 -> io.intercom.android.sdk.m5.conversation.utils.audio.AudioPermissionHandlerKt.a(slot0 as Context, slot1 as Activity, slot3 as () -> Unit, slot2 as androidx.activity.result.ActivityResultLauncher<*>, slot4 as MutableState<Any?>)
            18 -> {
                val other = slot1 as String?
                val delegate = slot0 as String
                val other2 = slot2 as PlaybackSession
                val old = slot4 as MutableState<Any?>
                val s = slot3 as MutableState<Any?>
                // When the video is the active one, only the message state is set and nothing is
                // launched. Otherwise removal is launched on the session and both states are
                // cleared. For example, active "a" and video "b" launches removal of "b".
                if (other == delegate) {
                    old.value = "Pause the queue before removing the active video."
                } else {
                    other2.launchTask(RemoveVideoCoroutine(other2, delegate, null, 1))
                    s.value = null
                    old.value = null
                }
                Unit
            }

            17 -> {
                val other = slot0 as PlaybackSession
                val delegate = slot1 as String
                val other2 = slot4 as MutableState<*>
                val old = slot2 as MutableState<Any?>
                val s = slot3 as MutableState<Any?>
                // Applies the plan for the id in slot1 with the language that slot4's state holds
                // at invoke time, then clears the slot2 and slot3 states.
                other.launchUpdate(ApplyPlanTask(other, delegate, other2.value as SubtitleLanguage, null))
                old.value = null
                s.value = null
                Unit
            }

            16 -> {
                val other = slot2 as (String) -> Unit
                val delegate = slot0 as RayPlanDetails?
                val other2 = slot1 as (String) -> Unit
                val old = slot4 as MutableState<Any?>
                val s = slot3 as MutableState<Any?>
                // A null plan gives empty strings, so both callbacks still run and receive ""
                // rather than being skipped.
                val f = delegate?.emailAddress ?: ""
                other.invoke(f)
                val k = delegate?.firstName ?: ""
                other2.invoke(k)
                old.value = false
                s.value = true
                Unit
            }

            15 -> {
                val other = slot0 as UUID
                val delegate = slot1 as SubtitleRepository2
                val other2 = slot4 as MutableState<Any?>
                val old = slot2 as MutableState<*>
                val s = slot3 as MutableState<Any?>
                // Acts only while slot4's state still holds this UUID and the store's current
                // account passes BillingUtils.isComplete; otherwise nothing changes.
                if (other2.value == other) {
                    val f = delegate.store.currentAccount()
                    if (f != null) {
                        val f2 = f.takeIf { BillingUtils.isComplete(it) }
                        if (f2 != null) {
                            (old.value as (RayActivationSession) -> Unit).invoke(f2)
                            s.value = false
                            other2.value = null
                        }
                    }
                }
                Unit
            }

            14 -> {
                val other = slot0
                val delegate = slot1
                val other2 = slot2
                val old = slot3
                val s = slot4 as MutableState<Any?>
                // The state is set to false before the share is built, so it ends false even when
                // no intent is built or the chooser fails to start.
                s.value = false
                val f = other2 as MediaItem
                val c = (old as PlaybackFailure).diagnosticId
                val file = other as Context
                // The video's share intent, as the TV Studio's share builds it (ActionDispatcher5 kind 24).
                val b2 = ChannelRenderer.buildShareIntent(file, f.uri, c)
                if (b2 != null) {
                    // The chooser copies the share's clipData and adds flag 1,
                    // Intent.FLAG_GRANT_READ_URI_PERMISSION, so the chosen app can read the URI. A
                    // null share intent ends the case without any effect.
                    val intent = Intent.createChooser(b2, delegate as String?)
                    intent.clipData = b2.clipData
                    intent.addFlags(1)
                    // runCatching keeps a failure to start the chooser from propagating out of
                    // invoke; the failure is only reported.
                    val m = runCatching {
                        file.startActivity(intent)
                    }
                    if (m.exceptionOrNull() != null) {
                        Analytics.report("Studio video share chooser unavailable", emptyMap())
                    }
                }
                Unit
            }

            13 -> {
                val f = slot0 as RayActivationSession
                val other = slot1 as QueueStore
                val delegate = slot3 as (() -> Unit)?
                val s = slot2 as CoroutineScope
                val f2 = slot4 as MutableState<Any?>
                // The removal block is built before the check but is used only on the complete
                // branch.
                val remove = RemoveVideoBlock(other, null, 1)
                // An incomplete session calls onIncomplete, and nothing happens when that is null.
                // A complete one launches the removal, with progress tracked through slot4's
                // state.
                if (!BillingUtils.isComplete(f)) {
                    delegate?.invoke()
                } else {
                    launchWithProgress(s, f2, remove)
                }
                Unit
            }

            12 -> {
                val f = slot0 as CoroutineScope
                val other = slot4 as MutableState<Any?>
                val delegate = slot1 as MutableState<Any?>
                val old = slot2 as MutableState<Any?>
                val s = slot3 as androidx.compose.ui.focus.FocusRequester
                // The order is: clear slot4, keep the preference's nearbyFirst while setting its
                // second field to true, select the Tv tab, then launch the focus request on the
                // scope.
                other.value = null
                val f2 = delegate.value as SignInTabPreference
                delegate.value = SignInTabPreference(f2.nearbyFirst, true)
                old.value = SignInTab.Tv
                // CoroutineTask: the field's focus request as it enters composition.
                f.launch(block = CoroutineTask(s, null, 1) as suspend CoroutineScope.() -> Unit)
                Unit
            }

            11 -> {
                val f = slot0 as List<*>
                // LanguageItem, the one maker of this kind, hands its TvLanguageSelector (invoked
                // with the language), its CinemaLanguage and LazyCatalogContent's StateUpdater3
                // (kind 6, which folds a key).
                val other = slot2 as (Any?) -> Any?
                val delegate = slot3 as CinemaLanguage
                val old = slot4 as StateUpdater3
                val s = slot1 as String
                // An empty list hands the language to the selector. Any entries route the key in
                // slot1 to the updater instead.
                if (f.isEmpty()) {
                    other.invoke(delegate)
                } else {
                    old.invoke(s)
                }
                Unit
            }

            10 -> {
                val onQuery = slot2 as (String) -> Unit
                val other = slot0 as androidx.compose.ui.platform.SoftwareKeyboardController?
                val delegate = slot4 as MutableState<Any?>
                val old = slot1 as MutableState<Any?>
                val s = slot3 as androidx.compose.runtime.MutableIntState
                // Clears the query and sets both states to false. It hides the keyboard only when
                // one is present, and raises the counter by one on every call so its readers see a
                // change each time.
                onQuery.invoke("")
                delegate.value = false
                old.value = false
                if (other != null) {
                    other.hide()
                }
                s.intValue += 1
                Unit
            }

            9 -> {
                val f = slot4 as MutableState<*>
                val other = slot1 as SubtitleRepository2
                val delegate = slot0 as PipelineState
                val old = slot2 as MutableState<*>
                val s = slot3 as MutableState<*>
                // Returns true only when slot4 holds null, slot2 equals the pipeline state and
                // slot3 equals the repository's current account key. This case has no side
                // effects.
                f.value == null && old.value == delegate && s.value == SubtitleRepository2.currentAccountKey(other)
            }

            8 -> {
                val f = slot1 as MutableState<Any?>
                val other = slot4 as MutableState<Any?>
                val delegate = slot2 as Function1<Any?, Unit>
                val old = slot3 as Function0<Unit>
                val s = slot0 as Function0<Unit>
                old.invoke()
                delegate.invoke(null)
                other.value = null
                f.value = null
                // The result of last becomes the case's return value.
                s.invoke()
            }

            7 -> {
                val f = slot2 as SubtitleRepository2
                val other = slot1 as State<*>
                val delegate = slot3 as kotlin.jvm.functions.Function2<Any?, Any?, Any?>
                val old = slot4 as MutableState<Any?>
                val s = slot0 as CoroutineScope
                // With no outcome yet, loading starts at position 0.
                // The state holds the import's last result; its imported count is carried on.
                val position = (other.value as ChannelUploadResult?)?.importedCount ?: 0
                // The import's pause (ImportPauseCoroutine.kt): cancel, wait, then emit the paused result.
                s.launch { importPauseCoroutine(f, delegate as suspend (ChannelUploadResult) -> Unit, position, old as MutableState<kotlinx.coroutines.Job?>) }
                Unit
            }

            6 -> {
                val f = slot0
                val other = slot4 as MutableState<Any?>
                val delegate = slot1 as String
                val old = slot2 as SubtitleRepository2
                val s = slot3 as State<*>
                // The channels screens' check that the request is still the signed-in account's
                // (BrowseNames.kt, as AccountActionCheck runs it).
                if (f.matchesValue(delegate, old, s)) {
                    // Only a match writes the message; a mismatch leaves the state as it was.
                    other.value = "Sync failed"
                }
                Unit
            }

            5 -> {
                val f = slot4 as MutableState<Any?>
                val other = slot2 as MutableState<Any?>
                val old = slot3 as MutableState<Any?>
                f.value = (slot0 as SourceRecord).id
                (slot1 as MutableState<Any?>).value = BrowseSection.LiveTv
                other.value = ""
                old.value = null
                Unit
            }

            4 -> {
                val f = slot0
                val other = slot1 as String
                val delegate = slot2 as SubtitleRepository2
                val old = slot3 as MutableState<Any?>
                val s = slot4 as MutableState<*>
                // The same check, compiled inline: the client's stored account key and the state.
                if (f.matchesState(other, delegate, s)) {
                    old.value = "Sync failed"
                }
                Unit
            }

            3 -> {
                val f = slot4 as String
                val other = slot2 as CategoryDatabase
                val delegate = slot1 as String
                val old = slot0 as ChannelGroupCheck
                val s = slot3 as () -> Unit
                // The check runs before the lookup, and the lookup's result is what invoke
                // returns.
                old.invoke()
                // The catalogue's id for this owner and signature (null when none is ready).
                other.findCatalogueId(delegate, f, s)
            }

            2 -> {
                val f = slot0 as IntRef
                val other = slot2 as SubtitleRepository2
                val delegate = slot1 as String
                val old = slot3 as ArrayList<*>
                val s = slot4 as RequestValidator
                // The running total in the IntRef grows by the number of channels saved. For
                // example, 10 before and 25 saved leaves 35.
                val before = f.element
                val f2 = other.store
                val generation = s.generation
                // The store's lock covers the space check, the removal, the replace and the cache
                // and dirty-flag resets, so code synchronising on the store sees them as one step.
                val imported = synchronized(f2) {
                    // Refuse the import when less than 256 MiB of storage is free.
                    if (f2.context.filesDir.usableSpace < 268435456L) {
                        // Throwing here skips every later step, so nothing under the key is
                        // removed or replaced and the counter is not increased.
                        throw LowStorageException()
                    }
                    f2.remove("ray.channels.custom.v1")
                    // The channel database's save of a source's channels for this generation (DeferredTask
                    // kind 9 replaces them the same way).
                    val count = f2.openChannelStorage().replacePlaylistChannels("ray.channels.custom.v1", delegate, old as ArrayList<RayChannel>, generation, RayStore::channelJson)
                    f2.cache.remove("ray.channels.custom.v1")
                    f2.changes.setDirty(false)
                    count
                }

                f.element = before + imported
                Unit
            }

            1 -> {
                val f = slot4 as MutableState<Any?>
                val other = slot0 as RayStore
                val delegate = slot1 as MutableState<Any?>
                val old = slot2 as MutableState<Any?>
                val s = slot3 as MutableState<Any?>
                // Sets the mode to cloudFirst and reloads all three readings from the store in the
                // same call.
                f.value = "cloudFirst"
                delegate.value = other.localQuality()
                old.value = other.cloudQuality()
                s.value = other.languageCoverage()
                Unit
            }

            0 -> {
                val f = slot0 as RayPlanDetails?
                val other = slot1 as String
                val delegate = slot2 as Function1<String?, Unit>
                val old = slot3 as Function0<Unit>
                val s = slot4 as MutableState<Any?>
                // With a plan present, a blank string in slot1 makes the plan's accountId be
                // passed on, while a non-blank one skips that. The slot3 callback runs for any
                // non-null plan, and the page switches to AccountDetails even when the plan is
                // null.
                if (f != null && other.isBlank()) {
                    delegate.invoke(f.accountId)
                }
                if (f != null) {
                    old.invoke()
                }
                s.value = AccountPage.AccountDetails
                Unit
            }

            // material3's rememberDatePickerState initialiser (the state in picker mode), which R8
            // merged in: run the library's own lambda.
            else -> Class.forName("androidx.compose.material3.DatePickerKt").declaredMethods
                .first { it.name == "rememberDatePickerState_EU0dCGE\$lambda\$5\$lambda\$4" }
                .apply { isAccessible = true }
                .invoke(null, slot0 as Long?, slot1 as Long?, slot2 as IntRange, 0, slot3 as androidx.compose.material3.SelectableDates, slot4 as Locale)
        }
    }
}
