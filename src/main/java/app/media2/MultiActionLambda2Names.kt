package app.media2

import java.io.File

// The names MultiActionLambda2's kinds call the app's classes under.

/** Kind 8: the account sheet whose Plan & usage page opens the billing portal. */
typealias AccountSection = core.AccountSheet

/** Kind 3: whether automatic tours are on for this user. */
fun isAutomaticTour(prefs: android.content.SharedPreferences, userHash: String): Boolean =
    isAutoTourEnabled(prefs, userHash)

/** Kinds 11 and 12: the signed-in Studio owner of the store, and whether it is [owner]. */
fun RayStore.activeAccount(): RayAccountStateOwner? = studioOwner()
fun RayStore.isOwner(owner: String?): Boolean = isActive(owner)

/** Kinds 9 and 10: the queue file helpers of [TsStreamUtils] in the form the kinds call them. */
fun File.forceSync() = TsStreamUtils.forceSync(this)
fun File.readFileLimited(maxLength: Int): ByteArray? = TsStreamUtils.readFileLimited(this, maxLength)
fun ByteArray.parseOwnedMarker(): String? = TsStreamUtils.parseOwnedMarker(this)
fun String.ownedMarkerBytes(): ByteArray = TsStreamUtils.ownedMarkerBytes(this)
fun String.legacyMarkerBytes(): ByteArray = TsStreamUtils.legacyMarkerBytes(this)

/**
 * Kind 4's guard before it reopens the ticket's attempt: the caller's check (its third value, which
 * the kind uses nowhere else) runs first and throws when the import is no longer the one running.
 * Written from the call alone; the journal and ticket are what the check stands guard over.
 */
@Suppress("UNUSED_PARAMETER")
fun checkImportUnchanged(repository: PartsRepository, ticket: SourceCreationTicket, check: () -> Any?) {
    check()
}

/** PanelContent's tour dialog body (kind 1): the active tour's step, or the tour list. */
class CoachMarkScreen(
    private val isCompact: Boolean,
    private val panelState: PanelState,
    private val preferences: android.content.SharedPreferences,
    private val cacheKey: String,
    private val primaryIndex: androidx.compose.runtime.MutableIntState,
    private val secondaryIndex: androidx.compose.runtime.MutableIntState,
    private val dismissedState: androidx.compose.runtime.MutableState<List<ProductTour>>,
    private val kind: Int,
) : (androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) = ComposerCalls.run(composer) {
        check(kind == 1) { "CoachMarkScreen kind $kind" }
        TourContent(isCompact, panelState, preferences, cacheKey, primaryIndex, secondaryIndex, dismissedState)
    }
}
