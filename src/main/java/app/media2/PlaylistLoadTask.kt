/*
 * Runs one of two actions as a zero-argument callback, chosen by caseIndex. Case 0 restores the
 * persisted channel controls under ChannelControlStore.lock and checks that the projection is
 * still current. It then takes the lock again to reload the state, refresh its custom group order
 * from the group catalogue, merge in the protected channels, favorites and any watchlist keys
 * still to apply, and save the result. Both stages publish into ObjectRefs owned by the caller.
 * Case 1 opens the parent of the folder held in pathState. The constructors fill the slots r0 to
 * r10, and invoke reads them back by index.
 */
package app.media2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.dispatch.FailureMessage
import app.dispatch2.DispatchLambda
import app.media.DispatchAction
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Case 0 reloads the persisted channel control state and returns its custom group order;
 * case 1 starts a sync and returns Unit.
 */
internal class PlaylistLoadTask private constructor(
    val caseIndex: Int,
    private val r0: Any?,
    private val r1: Any?,
    private val r2: Any?,
    private val r3: Any?,
    private val r4: Any?,
    private val r5: Any?,
    private val r6: Any?,
    private val r7: Any?,
    private val r8: Any?,
    private val r9: Any?,
    private val r10: Any?,
) : () -> Any? {
    // Case 0: reloads the persisted channel control state
    constructor(
        persistedState: Ref.ObjectRef<Any?>,
        store: ChannelControlStore,
        generation: RayChannelProjectionStamp,
        stripped: Ref.ObjectRef<Any?>,
        protectedChannels: ArrayList<Any?>,
        protectedFavorites: List<Any?>,
        protectedWatchlist: List<Any?>,
        subtitleLanguage: DeferredTask,
        combinedData: String,
        cat: LanguageCache,
        refreshProjection: RayActivationSession,
    ) : this(0, persistedState, store, generation, stripped, protectedChannels, protectedFavorites, protectedWatchlist, subtitleLanguage, combinedData, cat, refreshProjection)

    // Case 1: starts a sync for the last path segment of [pathState]
    constructor(
        pathState: MutableState<Any?>,
        scope: CoroutineScope,
        loadingState: MutableState<Any?>,
        errorState: MutableState<Any?>,
        itemsState: MutableState<Any?>,
        selectionState: MutableState<Any?>,
        progressState: MutableState<Any?>,
        repository: NetworkSourceRepository,
        loader: LazyListState,
        statusState: MutableState<Any?>,
        resultState: MutableState<Any?>,
    ) : this(1, pathState, loadingState, errorState, scope, itemsState, selectionState, progressState, repository, loader, statusState, resultState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Every index other than 0 runs the sync branch.
        when (caseIndex) {
            0 -> {
                val persistedState = r0 as Ref.ObjectRef<Any?>
                val store = r1 as ChannelControlStore
                val generation = r2 as RayChannelProjectionStamp
                val stripped = r3 as Ref.ObjectRef<Any?>
                val protectedChannels = r4 as ArrayList<Any?>
                val protectedFavorites = r5 as List<Any?>
                val protectedWatchlist = r6 as List<Any?>
                val subtitleLanguage = r7 as DeferredTask
                val combinedData = r8 as String
                val cat = r9 as LanguageCache
                val refreshProjection = r10 as RayActivationSession
                // The revision is read from generation before locking, and the restore below goes
                // ahead only if the store still reports the same revision.
                val localRevision = generation.localRevision
                val controlPrefs = store.controlPrefs
                val lock = ChannelControlStore.lock
                lock.lock()
                // Released in the catch on failure, and right after the restore on success
                val restored = try {
                    // A changed revision aborts with ChannelSettingsChangedException; the catch
                    // releases the lock and rethrows, so persistedState is left unchanged.
                    if (store.currentRevision() != localRevision) throw ChannelSettingsChangedException()
                    val prefs = store.prefs
                    if (prefs != null) {
                        val rawChannels = prefs.getString(store.channelsKey, null)
                        val rawRevision = prefs.getString(store.revisionKey, null)
                        // When prefs is present, the raw channel and revision strings are read as
                        // stored, each one null when its key is missing, and wrapped in the
                        // handle.
                        PersistedStateHandle(DispatchAction(18, store, DispatchLambda(10, rawChannels, store, rawRevision)))
                    } else {
                        // Without prefs, each hidden key name maps to its value in controlPrefs.
                        // An absent key gives null, custom_order and custom_group_order give the
                        // stored string, and any other key gives its string set as a list, empty
                        // when no set is found. For example, a present key holding the set {x, y}
                        // maps to a two-element list.
                        val snapshot = (ChannelControlStore.hiddenKeyNames as Iterable<String>).associateWith { k ->
                            when {
                                k !in controlPrefs -> null
                                k != "custom_order" && k != "custom_group_order" ->
                                    (controlPrefs.getStringSet(k, emptySet()) ?: emptySet()).toList()
                                else -> controlPrefs.getString(k, null)
                            }
                        }
                        PersistedStateHandle(DispatchAction(19, store, snapshot))
                    }
                } catch (e: Throwable) {
                    lock.unlock()
                    throw e
                }
                // The lock is released before persistedState is published and checkCurrent runs,
                // so those steps run unlocked, and another thread can take the lock between the
                // two locked sections.
                lock.unlock()
                persistedState.element = restored
                RayAndroidStore.checkCurrent(subtitleLanguage, combinedData, cat, refreshProjection, generation, store)
                val stateLock = ChannelControlStore.lock
                stateLock.lock()
                // Unlike the first section, this one releases the lock in finally, so the lock is
                // freed on both return and throw.
                val persistedCurrent = try {
                    val current = store.reloadState()
                    // The saved custom group order is passed to loadAliasedTokens, and the result
                    // replaces it in updated.
                    val categoryOrderLock = current.customGroupOrder
                    val db = cat.groupCatalogue()
                    val check = ChannelActionReference(subtitleLanguage, combinedData, cat, refreshProjection, generation, store, 0)
                    // The reference's result is discarded so that it fits the () -> Unit callback
                    // that the catalogue calls take.
                    val dbCloser: () -> Unit = { check() }
                    db.ensureAliasesBackfilled(combinedData, dbCloser, true)
                    val updated = current.copy(
                        customGroupOrder = CategoryDatabase.loadAliasedTokens(db.writableDatabase(dbCloser), combinedData, categoryOrderLock, dbCloser),
                    )
                    val pendingDelivery = store.pendingDelivery
                    // An unchanged snapshot means this watchlist was already applied
                    val retryRequestKeys =
                        if (
                            pendingDelivery != null &&
                                pendingDelivery.listRef.get() === protectedWatchlist &&
                                // Reading: the four sets are the controls' first four (hidden and locked channels and groups).
                                pendingDelivery.state.hiddenChannelTokens === current.hiddenChannelTokens &&
                                pendingDelivery.state.hiddenGroupTokens === current.hiddenGroupTokens &&
                                pendingDelivery.state.lockedChannelTokens === current.lockedChannelTokens &&
                                pendingDelivery.state.lockedGroupTokens === current.lockedGroupTokens
                        ) {
                            // The watchlist is skipped only when the pending delivery still points
                            // to this very list object and all four token sets are the same
                            // instances as in the reloaded state. A collected WeakReference
                            // returns null, which never matches.
                            emptyList()
                        } else {
                            // Otherwise every watchlist entry goes to renderState again.
                            protectedWatchlist
                        }
                    // With nothing to merge and an unchanged group order, current is returned as
                    // is: nothing is saved and pendingDelivery stays as it was.
                    if (
                        protectedChannels.isEmpty() &&
                            retryRequestKeys.isEmpty() &&
                            updated == current
                    ) {
                        current
                    } else {
                        val state = ImportCounts.renderState(updated, protectedChannels, protectedFavorites, retryRequestKeys)
                        // The state is written only when rendering changed it, but pendingDelivery
                        // is replaced either way.
                        if (state != current) store.saveState(state)
                        // The record holds the watchlist only weakly, together with the state
                        // reloaded after the save, and the identity check above compares against
                        // both on the next run.
                        store.pendingDelivery = FailureMessage(
                            WeakReference(protectedWatchlist),
                            store.reloadState(),
                        )
                        state
                    }
                } finally {
                    stateLock.unlock()
                }
                // stripped receives the full state, while the callback itself returns only its
                // custom group order.
                stripped.element = persistedCurrent
                return persistedCurrent.customGroupOrder
            }
            else -> {
                val pathState = r0 as MutableState<Any?>
                val scope = r3 as CoroutineScope
                val loadingState = r1 as MutableState<Any?>
                val errorState = r2 as MutableState<Any?>
                val itemsState = r4 as MutableState<Any?>
                val selectionState = r5 as MutableState<Any?>
                val progressState = r6 as MutableState<Any?>
                val repository = r7 as NetworkSourceRepository
                val loader = r8 as LazyListState
                val statusState = r9 as MutableState<Any?>
                val resultState = r10 as MutableState<Any?>
                // The parent folder: the text before the last '/'. For example "a/b/c" gives "a/b",
                // while "abc" (no slash) gives "", the root. A value that is not a String makes the
                // cast throw.
                val sputTokens = (pathState.value as String).substringBeforeLast('/', "")
                // The parent path is opened with the repository, the scope, the list state and
                // every UI state, with pathState passed last.
                SyncUtils.openDirectory(
                    repository,
                    scope,
                    sputTokens,
                    loader,
                    loadingState,
                    errorState,
                    itemsState,
                    selectionState,
                    progressState,
                    statusState,
                    resultState,
                    pathState,
                )
                // Case 1 returns Unit, and any result of openDirectory is not passed back.
                return Unit
            }
        }
    }
}
