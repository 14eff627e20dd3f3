/*
 * Wraps many small UI and storage actions into one callable, so that a single class can serve as
 * every no-argument callback. Each instance holds an integer selector and three untyped captured
 * values. `invoke` casts those values to the types its branch expects, then runs that branch's
 * work. That work includes updating Compose state, launching coroutines, writing stores and
 * databases, and building Android intents. A selector outside 0..28 falls through to the `else`
 * branch. A value of the wrong type for its selector fails with a ClassCastException at the first
 * cast.
 */
package app.media2

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Rational
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.media3.exoplayer.ExoPlayer
import app.codec.DownloadManager
import app.codec.ItemScope
import app.dispatch2.NoArgDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.time.Instant
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.CoroutineContext

/**
 * Deferred action picked by [selector]; each branch reads the values it captured
 * from [first], [second] and [third].
 */
class DeferredTask(
    val selector: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Function0<Any?> {

    /**
     * Takes its arguments in the order first, third, second, selector and passes them on in
     * primary-constructor order, so call sites can use either parameter order and still get the
     * same fields.
     */
    constructor(first: Any?, third: Any?, second: MutableState<*>, selector: Int) :
        this(selector, first, second, third)

    /**
     * Returns Unit for pure side-effect branches. Other branches return a value (a JSONObject,
     * settings, a source, a flow, a LockResult, or true) or null when their precondition does not
     * hold.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (selector) {
            // Stops the pairing server before moving on. Reads the Boolean in `state` to pick the
            // next onboarding step: true goes to the welcome step, false goes to home.
            0 -> {
                val server = first as PairingServer
                val state = second as MutableState<Any?>
                val state2 = third as MutableState<Any?>
                server.stop()
                state2.value =
                    if (state.value as Boolean) {
                        OnboardingStep.OnboardingWelcome
                    } else {
                        OnboardingStep.Home
                    }
                Unit
            }

            // Launches a coroutine on the captured scope and returns at once, without waiting for
            // the coroutine's result.
            1 -> {
                val scope = first as CoroutineScope
                val api = third as RayApiClient
                val state = second as MutableState<Any?>
                scope.launch(block = androidx.lifecycle.j(api, state, null, 6))
                Unit
            }

            2 -> {
                val server = first as PairingServer
                val api = second as RayApiClient
                val session = third as RayActivationSession
                // Does nothing if no device is selected or a search is already running.
                val value = (server.selectedDevice.value as NearbySignInRequest?) ?: return Unit
                if (server.searching.value as Boolean) {
                    return Unit
                }
                // Search is marked as running and the old pairing code is cleared before the
                // coroutine starts. A second call made in the meantime therefore hits the
                // searching guard instead of launching a duplicate.
                server.setSearching(true)
                server.pairingCode.value = null
                server.scope.launch(block = RayTaskCoroutine(api, value, session, server, null, 16))
                Unit
            }

            // Records the account owner, then builds an upload payload from the local section
            // timestamps. It returns null when both timestamps are zero or missing, because there
            // is nothing to send.
            3 -> {
                val account = first as AccountStateSyncer
                val session = second as RayActivationSession
                val s = third as String
                val guest = SyncUtils.guestKey(session)
                account.updateAccountMarker(session, RayAccountStateOwner(guest, s))
                val store = account.store
                val prefs = account.prefs
                val settingsUpdatedAt = prefs.getLong("settings.updated_at", 0L)
                val profilesUpdatedAt = prefs.getLong("profiles.updated_at", 0L)
                // A section is present only when its timestamp is positive. With settings at 5000
                // and profiles at 0, only "settings" is written.
                if (settingsUpdatedAt <= 0L && profilesUpdatedAt <= 0L) {
                    null
                } else {
                    val sections = JSONObject()
                    if (settingsUpdatedAt > 0L) {
                        // Falls back to an empty object if the loader yields null, so the two
                        // subtitle keys below are always written into the settings data.
                        val settingsData = account.withAccount(store.accountOwner(), RemoteConfigLoader(account, 3)) as JSONObject?
                            ?: JSONObject()
                        // Maps store values to labels. For cloud quality, "moonlight" becomes
                        // "Standard" and every other value becomes "Extended". For language
                        // coverage, "extended" becomes "Extended" and every other value becomes
                        // "Standard".
                        settingsData.put(
                            "preferences/subtitle/cloudQuality",
                            if (store.cloudQuality() == "moonlight") "Standard" else "Extended",
                        )
                        settingsData.put(
                            "preferences/subtitle/languageCoverage",
                            if (store.languageCoverage() == "extended") "Extended" else "Standard",
                        )
                        // Timestamps are stored as epoch milliseconds and sent as ISO-8601 instant
                        // strings.
                        sections.put(
                            "settings",
                            JSONObject()
                                .put("updated_at", Instant.ofEpochMilli(settingsUpdatedAt).toString())
                                .put("data", settingsData),
                        )
                    }
                    if (profilesUpdatedAt > 0L) {
                        val profileData = account.loadCachedProfiles()
                        // The profiles section is also skipped when no cached profiles exist, even
                        // if its timestamp is positive. In that case "sections" can be an empty
                        // object.
                        if (profileData != null) {
                            sections.put(
                                "profiles",
                                JSONObject()
                                    .put("updated_at", Instant.ofEpochMilli(profilesUpdatedAt).toString())
                                    .put("data", profileData),
                            )
                        }
                    }
                    // `base_version` defaults to 0 when no server version has been stored.
                    JSONObject()
                        .put("email_address", session.emailAddress)
                        .put("license_key", session.licenseKey)
                        .put("installation_id", store.installationId())
                        .put("base_version", prefs.getInt("server.version", 0))
                        .put("sections", sections)
                }
            }

            // Updates the account marker and always reports true.
            4 -> {
                val account = first as AccountStateSyncer
                val session = second as RayActivationSession
                val owner = third as RayAccountStateOwner
                account.updateAccountMarker(session, owner)
                true
            }

            5 -> {
                val account = first as AccountStateSyncer
                val payload = second as JSONObject
                val owner = third as RayAccountStateOwner
                // If the payload is not applied, the result is null. If it is applied, the store
                // is reloaded before the three reads, so the returned settings reflect the
                // reloaded store.
                if (!account.applySyncPayload(payload, force = false)) {
                    null
                } else {
                    val store = account.store
                    store.reloadSettings()
                    val localQuality = store.localQuality()
                    val cloudQuality = store.cloudQuality()
                    val languageCoverage = store.languageCoverage()
                    RayAccountSyncedSettings(localQuality, cloudQuality, languageCoverage, owner)
                }
            }

            // Returns the first source of this session whose id equals the captured string, or
            // null if none matches.
            6 -> {
                val api = first as RayApiClient
                val session = second as RayActivationSession
                val s = third as String
                api.store.sourcesFor(session).firstOrNull { it.id == s }
            }

            7 -> {
                val context = first as CoroutineContext
                val api = second as RayApiClient
                val session = third as RayActivationSession
                // Throws if the surrounding coroutine job is cancelled. The java.util.concurrent
                // CancellationException thrown below is the same type coroutines use for
                // cancellation on the JVM, so an account switch is treated as a cancel and not as
                // a failure.
                context.ensureActive()
                if (!api.isCurrentAccount(session)) {
                    throw CancellationException("The signed-in account changed")
                }
                Unit
            }

            8 -> {
                val session = first as RayActivationSession?
                val api = second as RayApiClient
                val channel = third as RayChannel
                // Without a session the channel goes to the general channel storage. With a
                // session it is saved under that account's email and license key. A single channel
                // is wrapped in a one-element list either way.
                if (session == null) {
                    api.store.storeChannels(listOf(channel))
                } else {
                    api.store.saveForAccount(session.emailAddress, session.licenseKey, listOf(channel))
                }
                Unit
            }

            9 -> {
                val api = first as RayApiClient
                val s = second as String
                val sourceImport = third as SourceImport
                val store = api.store
                val generation = sourceImport.fingerprint
                // Replace the custom channel entries for this source and drop the cached copy.
                synchronized(store) {
                    // The source import's fingerprint is passed as the generation for the replaced
                    // entries. The dirty flag is reset inside the same lock.
                    store.entries().replaceIdentified("ray.channels.custom.v1", s, generation)
                    store.cache.remove("ray.channels.custom.v1")
                    store.changes.setDirty(false)
                }
                Unit
            }

            10 -> {
                val session = first as RayActivationSession?
                val store = (second as RayApiClient).store
                val list = third as ArrayList<*>
                // Same account routing as selector 8, but it saves the whole captured list instead
                // of one channel.
                if (session == null) {
                    store.storeChannels(list)
                } else {
                    store.saveForAccount(session.emailAddress, session.licenseKey, list)
                }
                Unit
            }

            11 -> {
                val store = first as LanguageCache
                val s = second as String
                val loader = third as Function0<Any?>
                // A missing preference is treated as an empty string before it reaches the
                // collector. The returned value is a cold flow, so nothing runs until it is
                // collected.
                val string = store.prefs.getString(s, null)
                val stored = if (string != null) string else ""
                val collector = JsonPairCollector(stored, loader, null)
                flow(collector)
            }

            12 -> {
                val context = first as Context
                val permissions = third as ActivityResultLauncher<String>
                val state = second as MutableState<Any?>
                // A result of 0 is PackageManager.PERMISSION_GRANTED. If the camera is already
                // allowed, state is set to true immediately. Otherwise state is left unchanged and
                // the launcher asks the user.
                if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0) {
                    state.value = true
                } else {
                    permissions.launch("android.permission.CAMERA", null)
                }
                Unit
            }

            13 -> {
                val store = first as GroupOrderStore
                val cursor = second as MoveCursor
                val s = third as String
                // Deleting journal rows and checking the epoch share one transaction. If the epoch
                // has changed, `check` throws IllegalStateException before
                // `setTransactionSuccessful`, so `endTransaction` rolls the delete back.
                val database = store.writableDatabase(NoArgDispatcher(8))
                database.beginTransaction()
                try {
                    check(cursor.epoch == store.readMoveEpoch())
                    // Removes only this owner's rows with sequence up to and including the
                    // cursor's `through` value. For example, through = 7 deletes sequences 1..7
                    // and keeps 8.
                    database.delete("move_journal", "owner=? AND sequence<=?", arrayOf(s, cursor.through.toString()))
                    database.setTransactionSuccessful()
                    Unit
                } finally {
                    database.endTransaction()
                }
            }

            14 -> {
                val locks = first as GroupWriteLocks
                val prepare = second as Function0<Any?>
                val compute = third as Function0<Any?>
                val lock: ReentrantLock = locks.writerLock
                // `tryLock` does not wait. If another thread holds the writer lock, the result is
                // null and neither function runs. Because the lock is reentrant, the holding
                // thread itself can still enter.
                if (lock.tryLock()) {
                    try {
                        // Runs prepare before compute, both under the lock. The lock is released
                        // in `finally` even if either of them throws.
                        prepare()
                        val o = compute()
                        LockResult(o)
                    } finally {
                        lock.unlock()
                    }
                } else {
                    null
                }
            }

            15 -> {
                val store = first as ChannelControlStore
                val s = second as String
                val record = third as RayChannelControlRecord
                // Replaces the cached snapshot with this key and record as one pair.
                store.cachedSnapshot = Pair(s, record)
                Unit
            }

            16 -> {
                val item = first as MediaItem
                val state = second as MutableState<Any?>
                val state2 = third as MutableState<Any?>
                // Adds the item to the named group typed into `state`. For example, "  kids " is
                // trimmed to "kids", and {kids={a}} becomes {kids={a, b}} for item b. A blank or
                // whitespace-only name changes nothing.
                val s = (state.value as String).trim()
                if (s.length > 0) {
                    val value = state2.value as Map<Any?, Any?>
                    val set = (state2.value as Map<*, *>).get(s) as Set<Any?>?
                    val updated = (if (set != null) set else emptySet()) + item.id
                    state2.value = value + Pair(s, updated)
                    // The input text is cleared only after a successful add.
                    state.value = ""
                }
                Unit
            }

            17 -> {
                val source = first as RayChannelSource
                val state = second as MutableState<Any?>
                val state2 = third as MutableState<Any?>
                // Clears `state` first, then stores the chosen source in `state2`.
                state.value = null
                state2.value = source
                Unit
            }

            18 -> {
                val player = first as PlayerController
                val idle = player.isIdle
                val onSelect = second as Function1<Any?, Any?>
                val channel = third as RayChannel
                // While the player is loading, the tap is forwarded as a channel selection.
                // Otherwise it flips `isIdle` and mutes or unmutes.
                if (player.isLoading()) {
                    onSelect(channel)
                } else {
                    idle.value = (idle.value as Boolean) == false
                    val exo: ExoPlayer? = player.getPlayer()
                    if (exo != null) {
                        // After the flip, idle true gives volume 0.0 and idle false gives 1.0.
                        // Without a player, only the flag changes.
                        val f = if (idle.value as Boolean) 0.0f else 1.0f
                        exo.setVolume(f)
                    }
                }
                Unit
            }

            19 -> {
                val callback = first as Function0<Any?>
                val onSelect = second as Function1<Any?, Any?>
                val entry = third as Pair<*, *>
                // Runs the callback before handing the pair's first element to `onSelect`.
                callback()
                onSelect(entry.first)
                Unit
            }

            20 -> {
                val onSelect = first as Function1<Any?, Any?>
                val type = third as SourceType
                val state = second as MutableState<Any?>
                // Selects the type first, then sets the flag to false.
                onSelect(type)
                state.value = false
                Unit
            }

            21 -> {
                val context = first as Context
                val item = third as MediaItem
                val state = second as MutableState<Any?>
                // Wrapping the block in `runCatching` turns any failure into false, so it can be
                // reported to the user. That covers a rejected scheme as well as a `startActivity`
                // that finds no target.
                val shareResult = runCatching {
                    val uriString = item.uri
                    val title = item.title
                    val uri = Uri.parse(uriString)
                    val scheme = uri.getScheme()
                    // Only content, http and https URIs are shared. For example, a file: or null
                    // scheme throws here and ends with the error message.
                    val valid = scheme == "content" || scheme == "http" || scheme == "https"
                    if (!valid) {
                        throw IllegalArgumentException("Failed requirement.".toString())
                    }
                    val intent = Intent("android.intent.action.SEND")
                    // Content URIs are attached as a video stream with clip data and an added
                    // flag. Web URIs are sent as plain text containing the link.
                    if (uri.getScheme() == "content") {
                        intent.setType("video/*")
                        intent.putExtra("android.intent.extra.STREAM", uri)
                        intent.setClipData(ClipData.newUri(context.getContentResolver(), title, uri))
                        intent.addFlags(1)
                    } else {
                        intent.setType("text/plain")
                        intent.putExtra("android.intent.extra.TEXT", item.uri)
                    }
                    intent.putExtra("android.intent.extra.TITLE", title)
                    context.startActivity(Intent.createChooser(intent, "Share " + title))
                    true
                }
                // `state` receives the error message only on failure. On success it is left
                // untouched.
                val shared = shareResult.getOrDefault(false)
                if (!shared) {
                    state.value = "This video cannot be shared from this device"
                }
                Unit
            }

            22 -> {
                val activity = first as Activity?
                val state = second as MutableState<Any?>
                val state2 = third as MutableState<Any?>
                // The activity may be null here and is passed on as is.
                enterPictureInPicture(activity, state, state2)
                Unit
            }

            23 -> {
                val filter = first as Filter
                val state = second as MutableState<Any?>
                val state2 = third as MutableState<Any?>
                // Applies the filter and clears the text held in `state2`.
                state.value = filter
                state2.value = ""
                Unit
            }

            24 -> {
                val collections = first as CollectionStore
                val state = second as MutableState<Any?>
                val state2 = third as MutableState<Any?>
                // Clears the selection, then reloads the list of collection ids.
                state.value = null
                state2.value = collections.collectionIds()
                Unit
            }

            25 -> {
                val favorites = first as FavoritesStore
                val item = third as MediaItem
                val state = second as MutableState<Any?>
                // Stores whatever `toggleFavorite` returns for this item id.
                state.value = favorites.toggleFavorite(item.id)
                Unit
            }

            26 -> {
                val onSelect = first as Function1<Any?, Any?>
                val segment = third as LibrarySegment
                val state = second as MutableState<Any?>
                // Selects the segment first, then sets the flag to false.
                onSelect(segment)
                state.value = false
                Unit
            }

            27 -> {
                val s = first as String
                val state = second as MutableState<Any?>
                val state2 = third as MutableState<Any?>
                // Replaces only the codec in the current filters and leaves the other fields as
                // they were. `state2` is reset to null afterwards.
                state.value = (state.value as CinemaTvFilters).copy(codec = s)
                state2.value = null
                Unit
            }

            28 -> {
                val filter = first as ContentFilter
                val state = second as MutableState<Any?>
                val state2 = third as MutableState<Any?>
                // Replaces only the duration in the current filters. `state2` is then reset to
                // null.
                state.value = (state.value as CinemaTvFilters).copy(duration = filter)
                state2.value = null
                Unit
            }

            else -> {
                // Handles every selector that no earlier branch matches, including negative
                // values.
                val items = first as ItemScope
                val map = third as Map<*, *>
                val state = second as MutableState<Any?>
                // An empty scope gets one new subtitle entry. A non-empty scope stops waiting on
                // each entry by id, then has all of its items removed.
                if (items.isEmpty()) {
                    items.add(TvAdditionalSubtitle())
                } else {
                    // Loops over a snapshot of the items, then clears the scope once, after every
                    // entry has been handled.
                    for (tvAdditionalSubtitle in DownloadManager.snapshot(items).items) {
                        stopWaitingOnTv(map, items, state, (tvAdditionalSubtitle as TvAdditionalSubtitle).id)
                    }
                    items.clear()
                }
                Unit
            }
        }
    }
}
