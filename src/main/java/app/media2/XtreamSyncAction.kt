/*
 * Stores the arguments of one deferred UI action in eight untyped slots and runs that action when
 * invoked. Each public constructor fixes a variant number and places its arguments into the slots
 * in its own order, so the casts in invoke must match that constructor exactly. The variants edit
 * content-filter rules, undo a pending source delete in SQLite and the account list, and queue a
 * pending source create. Others start a Stalker login, load the next page, or tear down playback
 * before launching a follow-up coroutine.
 */
package app.media2

import android.database.sqlite.SQLiteDatabase
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.k_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Several deferred UI actions share this class; [variant] picks the one that [invoke] runs
 * and how the slots are read.
 */
class XtreamSyncAction private constructor(
    private val variant: Int,
    private val host: Any?,
    private val key: Any?,
    private val label: Any?,
    private val extra: Any?,
    private val source: Any?,
    private val target: Any?,
    private val payload: Any?,
    private val sink: Any?
) : () -> Unit {

    /**
     * Variant 0: the arguments fill the slots in order, ending with filterState in sink.
     */
    constructor(
        viewModel: RayApiClient,
        id: String?,
        group: String,
        category: String,
        sensitivity: String,
        action: String,
        session: RayActivationSession,
        filterState: MutableState<Any?>
    ) : this(0, viewModel, id, group, category, sensitivity, action, session, filterState)

    /**
     * Variant 1 reorders its arguments: host holds viewModel, key accountKey, label sourceKey,
     * extra itemId, source onStart, target database, payload account and sink changes.
     */
    constructor(
        onStart: SourceTaskCallback,
        database: SourceDatabase,
        accountKey: String,
        sourceKey: String,
        viewModel: RayApiClient,
        account: RayAccount,
        changes: ArrayList<SourceRecordChange>,
        itemId: String
    ) : this(1, viewModel, accountKey, sourceKey, itemId, onStart, database, account, changes)

    /**
     * Variant 2: started goes to source, updater to target, draft to payload and account to sink.
     */
    constructor(
        started: Ref.BooleanRef,
        updater: SourceListUpdater,
        accountKey: String,
        draft: SourceDraft,
        name: String,
        itemId: String,
        viewModel: RayApiClient,
        account: RayAccount
    ) : this(2, viewModel, accountKey, name, itemId, started, updater, draft, account)

    /**
     * Variant 3: scope goes to key, sourceType to extra, profile to source, onResult to target,
     * resultState to payload and enabled to sink.
     */
    constructor(
        scope: CoroutineScope,
        fallback: () -> Unit,
        enabled: MutableState<Boolean>,
        sourceType: MutableState<SourceType?>,
        profile: State<PortalProfile?>,
        viewModel: RayApiClient,
        onResult: (Any?, Any?) -> Unit,
        resultState: MutableState<Any?>
    ) : this(3, viewModel, scope, fallback, sourceType, profile, onResult, resultState, enabled)

    /**
     * Variant 4: loading goes to label, pages to extra and pageState to sink.
     */
    constructor(
        scope: CoroutineScope,
        pageState: MutableState<Any?>,
        loading: MutableState<Boolean>,
        pages: List<Any?>,
        viewModel: RayApiClient,
        itemsState: MutableState<Any?>,
        cursorState: MutableState<Any?>,
        errorState: MutableState<Any?>
    ) : this(4, viewModel, scope, loading, pages, itemsState, cursorState, errorState, pageState)

    /**
     * Variant 5: host holds the PlaybackController instead of an API client, and sessionState goes
     * to sink.
     */
    constructor(
        controller: PlaybackController,
        channel: ChannelEntry,
        scope: CoroutineScope,
        sessionState: MutableState<PlaybackSession?>,
        detailState: MutableState<Any?>,
        streamState: MutableState<Any?>,
        progressState: MutableState<Any?>,
        doneState: MutableState<Any?>
    ) : this(5, controller, channel, scope, detailState, streamState, progressState, doneState, sessionState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (variant) {
            0 -> {
                val viewModel = host as RayApiClient
                val id = key as String?
                val group = label as String
                val category = extra as String
                val sensitivity = source as String
                val action = target as String
                val session = payload as RayActivationSession
                val filterState = sink as MutableState<Any?>
                val filter = viewModel.contentFilter

                // Only known groups, sensitivities and group-specific actions are applied.
                val ui =
                    if (setOf("visual", "language").contains(group) &&
                        ContentFilter.sensitivities.contains(sensitivity) &&
                        (if (group == "visual") ContentFilter.visualActions else ContentFilter.languageActions)
                            .contains(action)
                    ) {
                        // Example: group visual with a listed sensitivity and an action from
                        // visualActions is applied. Group visual with an action found only in
                        // languageActions, or any other group, falls through to the current state.
                        filter.applyRule(id, session, FilterRuleChange(group, category, sensitivity, action, filter))
                    } else {
                        filter.currentState()
                    }

                // filterState is written on both paths, so a rejected rule still refreshes the UI
                // with the current filter.
                filterState.value = ui
            }
            1 -> {
                val onStart = source as SourceTaskCallback
                val database = target as SourceDatabase
                val accountKey = key as String
                val sourceKey = label as String
                val accounts = (host as RayApiClient).accounts
                val account = payload as RayAccount
                val changes = sink as ArrayList<SourceRecordChange>
                val itemId = extra as String
                // The start callback runs before the lookup, even when no record is found and
                // nothing else happens.
                onStart.invoke()
                if (database.find(accountKey, sourceKey) != null) {
                    val db: SQLiteDatabase = database.writableDatabase
                    // The read, clear and write share one transaction. It commits only if
                    // setTransactionSuccessful is reached, and endTransaction in finally rolls it
                    // back on any throw.
                    db.beginTransaction()
                    val updated = try {
                        val stored = database.read(db, accountKey, sourceKey)
                        val cleared = if (stored != null) {
                            // The copy keeps every other column and drops only pendingAction
                            // before it is written back.
                            stored.copy(pendingAction = null).also { database.write(db, it, false) }
                        } else {
                            null
                        }
                        db.setTransactionSuccessful()
                        cleared
                    } finally {
                        db.endTransaction()
                    }
                    // Throws IllegalStateException if the row found earlier is gone by the read
                    // inside the transaction, before the list or changes are touched.
                    checkNotNull(updated)
                    // Only the list entry whose id equals itemId is marked failed, with progress
                    // 0, the delete still pending and the current time. When nothing matches, the
                    // list is unchanged.
                    val item = accounts.sourcesFor(account).firstOrNull { it.id == itemId }
                    if (item != null) {
                        accounts.replaceSource(
                            account,
                            item,
                            item.copy(
                                status = "Sync failed",
                                progress = 0,
                                detail = "Sync failed \u2022 Ray couldn\u2019t remove this source. Retry.",
                                pendingAction = "source_delete_pending",
                                updatedAt = System.currentTimeMillis()
                            )
                        )
                    }
                    // The cleared record is reported to the caller through changes whether or not
                    // a list entry matched.
                    changes.add(SourceRecordChange(updated))
                }
            }
            2 -> {
                val started = source as Ref.BooleanRef
                val updater = target as SourceListUpdater
                val accountKey = key as String
                val draft = payload as SourceDraft
                val name = label as String
                val itemId = extra as String
                val viewModel = host as RayApiClient
                val account = sink as RayAccount
                // Set before enqueueing, so the caller's flag shows that this action has run.
                started.element = true
                // The placeholder starts as Syncing with progress 0 and the create-pending action.
                // A SourceTaskCallback with the same itemId and draft is passed as its completion
                // hook.
                updater.enqueue(
                    pendingSourceItem(
                        accountKey,
                        draft,
                        name,
                        itemId,
                        "Syncing",
                        0,
                        "Ray is saving this stream to your account.",
                        "source_create_pending"
                    ),
                    onComplete = SourceTaskCallback(viewModel, account, itemId, draft, 4)
                )
            }
            3 -> {
                val scope = key as CoroutineScope
                val fallback = label as () -> Unit
                val enabled = sink as State<Boolean>
                val sourceType = extra as State<SourceType?>
                val profile = source as State<PortalProfile?>
                val viewModel = host as RayApiClient
                val onResult = target as (Any?, Any?) -> Unit
                val resultState = payload as MutableState<Any?>
                // Example: enabled with type Stalker and no profile launches the login for portal
                // index 0. A disabled form or any other type runs fallback instead.
                if (enabled.value && sourceType.value == SourceType.Stalker) {
                    val portalIndex = profile.value?.index ?: 0
                    scope.launch(block = StalkerLoginTask(viewModel, onResult, portalIndex, resultState, 0))
                } else {
                    fallback.invoke()
                }
            }
            4 -> {
                val scope = key as CoroutineScope
                val pageState = sink as MutableState<Any?>
                val loading = label as MutableState<Boolean>
                val pages = extra as List<Any?>
                val viewModel = host as RayApiClient
                val itemsState = source as MutableState<Any?>
                val cursorState = target as MutableState<Any?>
                val errorState = payload as MutableState<Any?>
                // loading is set to true before launch, so a second call made before the task
                // starts finds it set and does nothing. canLoadMore must also allow the load.
                if (canLoadMore(pageState) && !loading.value) {
                    loading.value = true
                    scope.launch(
                        block = PageLoadTask(pages, viewModel, pageState, itemsState, cursorState, errorState, loading)
                    )
                }
            }
            else -> {
                val controller = host as PlaybackController
                val channel = key as ChannelEntry
                val scope = label as CoroutineScope
                val sessionState = sink as MutableState<PlaybackSession?>
                val detailState = extra as MutableState<Any?>
                val streamState = source as MutableState<Any?>
                val progressState = target as MutableState<Any?>
                val doneState = payload as MutableState<Any?>
                // The channel is stopped and the session released before the states are cleared.
                controller.stop(channel.id)
                // The session is read before sessionState is set to null, so the launched job
                // still receives it.
                val session = sessionState.value
                session?.release()
                sessionState.value = null
                detailState.value = null
                streamState.value = null
                progressState.value = null
                scope.launch(block = k_2(session, sessionState, doneState, null, 10))
            }
        }
    }
}
