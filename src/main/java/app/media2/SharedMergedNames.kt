package app.media2

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.UUID

// Names the merged classes of part shared-1 (ActionLambda2, ...) call that no other file of the
// first commit holds, written from their calls.

/**
 * One extra subtitle line a TV viewer adds beside the main one (ProfileSwitchAction, DeferredTask
 * kind 22): a new entry gets a fresh id; [accountKey] ties it to the account it was made for.
 */
data class TvAdditionalSubtitle(
    @JvmField val id: String = UUID.randomUUID().toString(),
    @JvmField val accountKey: String? = null,
)

/** The group key normalisation under the holder name ActionLambda2 kind 1 calls it by. */
object KeywordNormalizer {
    fun normalizeKeywords(text: String): String = app.media2.normalizeKeywords(text)
}

/** The argument checks of the owner-scoped stores. */
object InputChecks {
    /** An owner is a 64-digit lowercase hex digest (ActionLambda2 kind 8); any other is refused. */
    fun throwInvalidOwner(): Nothing = throw IllegalArgumentException("Invalid owner")
}

/**
 * The log fields an error carries for telemetry (ActionDispatcher2's failure report): the
 * subtitle and content errors' errorDetails, none for any other.
 */
fun extractErrorDetails(error: Throwable): Map<String, Any?> {
    @Suppress("UNCHECKED_CAST")
    val details = when (error) {
        is SubtitleJobException -> error.errorDetails
        is SubtitleWaitException -> error.errorDetails
        is SubtitleLoadException -> error.errorDetails
        is ContentReadException -> error.errorDetails
        is SubtitleJobMismatchException -> error.errorDetails
        else -> null
    } as Map<String, Any?>?
    return details.orEmpty()
}

fun SyncUtils.extractErrorDetails(error: Throwable): Map<String, Any?> = app.media2.extractErrorDetails(error)

/**
 * A channel settings state whose saved order is merged with the channels shown now
 * (ActionDispatcher2 kinds 0-3): the tokens of [order] still among [channels] keep their places
 * and the others' follow in list order; [groups] merges the group order (by genre) instead of the
 * channel order.
 */
fun mergeChannelSettings(state: ChannelManagementState, order: List<String>, channels: List<RayChannel>, groups: Boolean): ChannelManagementState {
    val present = channels.map { if (groups) normalizeKeywords(it.genre) else it.channelKey() }.distinct()
    val merged = order.filter { it in present } + present.filter { it !in order }
    return if (groups) state.copy(customGroupOrder = merged) else state.copy(customOrder = merged)
}

/** The insets ActionDispatcher2's layouts (kinds 6 and 7) reach past on each side. */
val Dimens.horizontalInset: Dp get() = 8.dp
val Dimens.verticalInset: Dp get() = 8.dp

/** Places a child measured larger by [inset] on each side back by that inset: across ([axis] 1) or down (0). */
class MeasureBlock(private val inset: Int, private val axis: Int, private val placeable: Placeable) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) {
            if (axis == 1) placeable.place(-inset, 0) else placeable.place(0, -inset)
        }
    }
}

/** The catalogue store under the name ActionCallbackWrapper's kind 3 gives it: the category database. */
typealias CatalogueStore = CategoryDatabase

/** Drops an unfinished catalogue so it can be built again (ActionCallbackWrapper kind 3). */
fun CategoryDatabase.Companion.processCatalogue(database: android.database.sqlite.SQLiteDatabase, id: String) = clearCatalogue(database, id)

/** The language menu's list, which ClearTextAction (a TV language row's click) only touches. */
object LanguageMenu {
    @JvmField
    val items: List<Any?> = emptyList()
}

/**
 * The Java entry of the account's Processing section: the first commit's subtitleSettings in its
 * compiled form, which ContentLambda6 (its second constructor) restarts.
 */
object HeaderRenderer {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun subtitleSettings(
        processingPolicy: ProcessingPolicy,
        session: ActivationSession?,
        title: String,
        description: String,
        enabled: Boolean,
        target: SubtitleTarget,
        onLanguageChange: (String) -> Unit,
        onCoverage: (String) -> Unit,
        onToggle: (Boolean) -> Unit,
        onLanguage: () -> Unit,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1757069180)
        ComposerCalls.run(restart) {
            app.media2.subtitleSettings(processingPolicy, session, title, description, enabled, target, onLanguageChange, onCoverage, onToggle, onLanguage)
        }
        restart.endRestartGroup()?.updateScope(
            ContentLambda6(processingPolicy, session, title, description, enabled, target, onLanguageChange, onCoverage, onToggle, onLanguage, changed)
                as (androidx.compose.runtime.Composer, Int) -> Unit
        )
    }
}

/**
 * Runs [block] over the data source [open] gives, on the IO dispatcher, and closes the source after
 * (CatalogSyncTask's and LiveSyncCoroutine's audio reads), through its compiled form
 * [AudioDecoder.Companion.awaitMediaSourceDeadline] and its frame.
 */
suspend fun AudioDecoder.Companion.withIoContext(open: () -> Any?, block: suspend (android.media.MediaDataSource) -> Unit) {
    kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn<Any?> { awaitMediaSourceDeadline(open, block, it) }
}

/** What CallbackDisposable closes when its effect leaves the composition. */
fun interface Releasable {
    fun close()
}

/** The owner whose effects DisposableEffectFactory closes, under the name it gives it. */
typealias ContentPreferences = Releasable

/** The callback CountedTaskAction's variant 0 hands the count to. */
interface ValueCallback : (Int) -> Unit
