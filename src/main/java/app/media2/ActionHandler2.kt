/*
 * Builds zero-argument click handlers that capture their inputs when built. When run, each handler
 * writes one Compose state, passes a captured value to a callback, or does a short side effect
 * such as cancelling playback, counting a cache lookup or writing a provider record.
 * ActionHandler2 picks one of two of these builders by an integer kind and runs the built lambda
 * at once. Some helpers check a session or a coroutine before they work and throw instead of going
 * on.
 */
package app.media2

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import app.session.AccountSnapshot
import app.ui.ResourceRef
import app.ui.request
import io.garronor.ray.RayExternalPlaybackActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive

/**
 * The click actions of the first commit's merged class, chosen by kind; each kind is the function
 * of this file in the same place (11 cancelPlaybackAction, 12 showPlaybackOverlayAction). The
 * external player makes kinds 11 (its close) and 12 (play the item as given).
 */
class ActionHandler2(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Each cast checks only the raw class, so a wrong holder type fails here with
        // ClassCastException, but a wrong element type inside the Ref or the state is not caught;
        // any other kind throws.
        when (kind) {
            11 -> cancelPlaybackAction(first as Ref.ObjectRef<Job?>, second as RayExternalPlaybackActivity)()
            12 -> showPlaybackOverlayAction(first, second as MutableState<Any?>)()
            else -> throw IllegalArgumentException("ActionHandler2 kind $kind")
        }
    }
}

internal fun selectLanguageAction(onSelect: (RayLanguage) -> Unit, option: RayLanguage): () -> Unit = {
    onSelect(option)
}

internal fun closeWithSubtitlesOffAction(onClose: () -> Unit, player: ExoPlayer?): () -> Unit = {
    onClose()
    if (player != null) {
        player.trackSelectionParameters?.let {
            // Text tracks are turned off through a rebuilt parameter set after onClose has run.
            // The cast succeeds only when the player's parameters are
            // DefaultTrackSelector.Parameters and otherwise throws ClassCastException.
            player.trackSelectionParameters = (it as DefaultTrackSelector.Parameters).buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build()
        }
    }
}

internal fun showOverlayAction(overlay: PlayerOverlay, state: MutableState<PlayerOverlay?>): () -> Unit = {
    state.value = overlay
}

internal fun selectProviderAction(onSelect: (ProviderChoice) -> Unit, choice: ProviderChoice): () -> Unit = {
    onSelect(choice)
}

internal fun selectAccountAction(onSelect: (AccountEntry) -> Unit, entry: AccountEntry): () -> Unit = {
    onSelect(entry)
}

internal fun applySuggestionAction(suggestion: SearchSuggestion, query: MutableState<String>): () -> Unit = {
    query.value = suggestion.query
}

internal fun toggleTagAction(tag: String, selected: MutableState<Set<String>>): () -> Unit = {
    selected.value = if (tag in selected.value) selected.value - tag else selected.value + tag
}

internal fun toggleEntryAction(expanded: MutableCollection<String>, entry: CatalogEntry): () -> Unit = {
    val id = entry.id
    if (expanded.contains(id)) {
        expanded.remove(id)
    } else {
        expanded.add(id)
    }
}

internal fun openChannelAction(onOpen: (String) -> Unit, channel: ChannelEntry): () -> Unit = {
    onOpen(channel.id)
}

internal fun openEpisodeAction(onOpen: EpisodeClickHandler, episode: EpisodeEntry): () -> Unit = {
    onOpen(episode)
}

internal fun accountSnapshotProvider(store: AccountStore, account: Account?): () -> AccountSnapshot = {
    val snapshot = synchronized(AccountStore.lock) {
        val credentials =
            if (account != null && store.activeAccount() == account) store.credentials() else null
        if (credentials != null) {
            AccountSnapshot(credentials, store.profile(), store.displayName(), account, 2)
        } else {
            null
        }
    }
    snapshot ?: AccountSnapshot(null, null, "", null, 2)
}

internal fun cancelPlaybackAction(job: Ref.ObjectRef<Job?>, activity: RayExternalPlaybackActivity): () -> Unit = {
    job.element?.cancel()
    activity.setResult(Activity.RESULT_CANCELED)
    activity.finish()
}

internal fun <T> showPlaybackOverlayAction(overlay: T, state: MutableState<T?>): () -> Unit = {
    state.value = overlay
}

internal fun recordLookupAction(stats: TransferStats?, response: CachedResponse?): () -> Unit = {
    if (stats != null) {
        // Every lookup counts as a request, but only a non-null response adds a hit and its size:
        // three lookups with two cached responses of 100 and 50 give requests 3, hits 2, bytes
        // 150.
        stats.requests.incrementAndGet()
        if (response != null) {
            stats.hits.incrementAndGet()
            stats.bytes.addAndGet(response.size)
        }
    }
}

internal fun selectSourceAction(onSelect: (SourceEntry) -> Unit, entry: SourceEntry): () -> Unit = {
    onSelect(entry)
}

internal fun focusTabAction(refs: List<ResourceRef>, tab: MutableState<SettingsTab>): () -> Unit = {
    ResourceRef.request(refs[tab.value.ordinal])
}

internal fun selectTrackAction(onSelect: (TrackOption) -> Unit, option: TrackOption): () -> Unit = {
    onSelect(option)
}

internal fun pinRequestGuard(context: CoroutineContext, isActive: () -> Boolean): () -> Unit = {
    context.ensureActive()
    if (!isActive()) {
        throw CancellationException("PIN request is no longer active.")
    }
}

internal fun pickSourceAction(id: String?, state: SourcePickerState): () -> Unit = {
    if (id != null) {
        state.pickerVisible.value = false
        val match = state.options.firstOrNull { it.id == id }
        if (match != null) {
            state.editing.value = false
            state.selected.value = match
            state.selectPage(0)
        } else {
            state.selected.value = null
            state.selectPage(0)
            state.pickerVisible.value = true
            state.editing.value = false
        }
    } else {
        state.selected.value = null
        state.selectPage(0)
        state.pickerVisible.value = true
        state.editing.value = false
    }
}

internal fun chooseSourceAction(state: SourcePickerState, option: SourceOption): () -> Unit = {
    state.editing.value = false
    state.selected.value = option
    state.selectPage(0)
}

internal fun writeRecordAction(session: ProviderSession, record: ProviderRecord): () -> ProviderWriteResult = {
    session.checkOpen()
    session.dao.upsert(session.accountId, session.sourceId, record, session.profileKey)
}

internal fun lockedSessionAction(session: ProviderSession, block: () -> Unit): () -> Unit = {
    // Locks are striped by account and source.
    synchronized(providerLocks[(session.accountId.hashCode() xor session.sourceId.hashCode()) and 0x3f]) {
        session.checkOpen()
        block()
    }
}

internal fun selectQualityAction(option: QualityOption, state: MutableState<String>): () -> Unit = {
    state.value = option.id
}

internal fun selectSectionAction(section: HomeSection, state: MutableState<HomeSection?>): () -> Unit = {
    state.value = section
}

internal fun resetSectionsAction(store: HomeLayoutStore, showDialog: MutableState<Boolean>): () -> Unit = {
    store.save(HomeLayout(HomeSection.entries.associateWith { it.defaultVisible }))
    showDialog.value = false
}

internal fun openFeedAction(onOpen: (String) -> Unit, item: FeedToggle): () -> Unit = {
    onOpen(item.id)
}

internal fun toggleFeedAction(onToggle: (String, Boolean) -> Unit, item: FeedToggle): () -> Unit = {
    onToggle(item.id, !item.enabled)
}

internal fun selectSortAction(onSelect: (SortOption) -> Unit, option: SortOption): () -> Unit = {
    onSelect(option)
}

internal fun selectDisplayModeAction(mode: DisplayMode, state: MutableState<DisplayMode>): () -> Unit = {
    state.value = mode
}
