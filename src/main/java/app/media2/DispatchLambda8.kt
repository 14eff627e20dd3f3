/*
 * Runs one of eight callback bodies chosen by branch, each reading its inputs from eight untyped
 * captured slots and one argument. Callers build an instance with the primary constructor, or with
 * one of the two secondary constructors that fix the slot layout for branches 5 and 6. They then
 * invoke it with that branch's argument: a database, a source state, a group string, an event, a
 * media item or a draw scope. Each branch casts the slots in its own order, so the layout given at
 * construction must match the branch that reads it. Every call returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.util.lerp
import androidx.compose.material3.CheckDrawingCache
import androidx.compose.ui.unit.dp
import app.session.ActionEvent
import app.session.Event
import app.session.PlayerSession
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Shared body for several callbacks; [branch] selects which one runs. */
class DispatchLambda8(
    val captured0: Any?,
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val captured4: Any?,
    val captured5: Any?,
    val captured6: Any?,
    val captured7: Any?,
    val branch: Int,
) : (Any?) -> Any? {
    /**
     * Fills the slots in the order branch 5 reads them: sourceId 0, switchCategory 1,
     * reconcilingSourceId 2, scope 3, pendingReset 4, sources 5, sync 6, session 7. Reordering
     * either side breaks the casts.
     */
    constructor(
        scope: CoroutineScope,
        session: PlayerSession,
        sourceId: String,
        sources: Map<String, SyncableSource>,
        reconcilingSourceId: MutableState<String?>,
        pendingReset: MutableState<ChannelGroupReset?>,
        sync: () -> Unit,
        switchCategory: (Any?) -> Any?,
    ) : this(sourceId, switchCategory, reconcilingSourceId, scope, pendingReset, sources, sync, session, 5)

    /**
     * Layout for branch 6: cue 0, scope 1, playingInfo 2, error 3, playerContainer 4, app 5,
     * subtitles 6, subtitleTracks 7.
     */
    constructor(
        scope: CoroutineScope,
        playingInfo: MutableState<LivePlayerInfo>,
        error: MutableState<String?>,
        playerContainer: RayApiClient,
        cue: String,
        app: Context,
        subtitles: SubtitleCache,
        subtitleTracks: MutableState<List<SubtitleTrack2>?>,
    ) : this(cue, scope, playingInfo, error, playerContainer, app, subtitles, subtitleTracks, 6)

    /**
     * Generic type arguments are erased, so a slot holding the wrong kind of MutableState passes
     * its cast and fails only when its value is used; a plain class mismatch throws
     * ClassCastException at the cast itself.
     */
    override fun invoke(p1: Any?): Any? {
        when (branch) {
            // With a SQLiteDatabase, inserts the catalogue row and then its row entries through
            // one compiled statement handed to onBranchesRestored.
            0 -> {
                val collection = captured0 as String
                val exactSourceId = captured1 as String
                val selectionSnapshotId = captured2 as String
                val populatedRootHash = captured3 as String
                val finalizeRestoredSelection = captured4 as ChannelGroupCheck
                val onBranchesRestored = captured5 as ChannelSyncTask
                val activeRevision = captured6 as () -> Unit
                val commitGroupOrder = captured7 as GroupOrderStore
                val db = p1 as SQLiteDatabase
                // Catalogue fields: id is collection, owner is exactSourceId, order_owner is
                // selectionSnapshotId, signature is populatedRootHash, state is 0 and created is
                // the current epoch milliseconds. If this insert throws, nothing below runs.
                db.execSQL("INSERT INTO catalogues(id,owner,order_owner,signature,state,created) VALUES(?,?,?,?,0,?)", arrayOf<Any>(collection, exactSourceId, selectionSnapshotId, populatedRootHash, System.currentTimeMillis()))
                // Boxed Long, so OrderStoreLambda can change the value and the change is seen
                // across its calls.
                val ord = Ref.LongRef()
                // Six placeholders, with the second and third columns fixed at -1 and 0; OR IGNORE
                // skips a row that conflicts with an existing one instead of throwing.
                val stmt = db.compileStatement("INSERT OR IGNORE INTO rows VALUES(?,-1,0,?,?,?,?,?)")
                // use closes the statement when onBranchesRestored returns or throws, so nothing
                // may keep the statement past that call.
                stmt.use { st ->
                    onBranchesRestored(OrderStoreLambda(activeRevision, commitGroupOrder, db, selectionSnapshotId, st, collection, ord))
                }
                // Runs only after the statement is closed, and only if no step above threw.
                finalizeRestoredSelection()
            }
            // Applies a loaded SourceState only when the captured1 check passes for this source,
            // account and target.
            1 -> {
                val exactSourceId = captured0 as String
                val account = captured2 as RayApiClient
                val target = captured3 as MutableState<*>
                val accounts = captured4 as MutableState<SourceState>
                val sourcesLoaded = captured5 as MutableState<Boolean>
                val sourcesError = captured6 as MutableState<String?>
                val liveSyncStatus = captured7 as MutableState<Pair<String, *>?>
                val state = p1 as SourceState
                val current = target.value
                val selectionKey = RayApiClient.storedAccountKey(account)
                if (captured1.matchesValue(exactSourceId, account, target)) {
                    accounts.value = state
                    sourcesLoaded.value = true
                    // Clears a Sync failed error unless live sync is still reporting on this
                    // source; with liveSyncStatus first equal to exactSourceId, the message stays.
                    if (sourcesError.value == "Sync failed" && liveSyncStatus.value?.first != exactSourceId) {
                        sourcesError.value = null
                    }
                }
            }
            // Stores the chosen section value, then resets the two flags from the outcome.
            2 -> {
                val videoReadyForItem = captured0 as SectionStore
                val accounts = captured1 as MutableState<List<AccountFilter>>
                val sourceTabs = captured2 as MutableState<List<AccountFilter>>
                val selectedSourceId = captured3 as MutableState<String>
                val selectedAccountKey = captured4 as MutableState<String?>
                val sourcesLoading = captured5 as MutableState<Boolean>
                val selectionCleared = captured6 as MutableState<Boolean>
                val renderedSourceTabsKey = captured7 as MutableState<Boolean>
                val strip = p1 as String?
                BrowseScreen.storeSectionValue(videoReadyForItem, accounts, sourceTabs, selectedSourceId, selectedAccountKey, sourcesLoading, strip)
                // Read after storeSectionValue, which receives selectedAccountKey and so may have
                // changed it.
                selectionCleared.value = selectedAccountKey.value == null
                renderedSourceTabsKey.value = false
            }
            // Switches the selected group within the current section, saving the old selection
            // first.
            3 -> {
                val videoReadyForItem = captured0 as SectionStore
                val favoritesStore = captured1 as PlayerController
                val target = captured2 as MutableState<BrowseSection>
                val selectedAccountKey = captured3 as MutableState<String?>
                val liveSyncStatus = captured4 as MutableState<String?>
                val catalog = captured5 as MutableState<String?>
                val sourceId = captured6 as MutableState<Boolean>
                val view = captured7 as MutableState<Boolean>
                val group = p1 as String?
                videoReadyForItem.putTripleValue(target.value.name, selectedAccountKey.value, liveSyncStatus.value, catalog.value)
                selectedAccountKey.value = group
                // Restores the catalog saved for the new group, passing getPairValue's result for
                // the same section and group as the third argument.
                catalog.value = videoReadyForItem.getTripleValue(target.value.name, group, videoReadyForItem.getPairValue(target.value.name, group))
                sourceId.value = catalog.value != null
                view.value = false
                favoritesStore.refresh()
            }
            // Same as branch 1, but target and liveSyncStatus are read-only State and the check is
            // matchesState.
            4 -> {
                val exactSourceId = captured0 as String
                val account = captured2 as RayApiClient
                val target = captured3 as State<*>
                val accounts = captured4 as MutableState<SourceState>
                val sourcesLoaded = captured5 as MutableState<Boolean>
                val sourcesError = captured6 as MutableState<String?>
                val liveSyncStatus = captured7 as State<Pair<String, *>?>
                val state = p1 as SourceState
                if (captured1.matchesState(exactSourceId, account, target)) {
                    accounts.value = state
                    sourcesLoaded.value = true
                    if (sourcesError.value == "Sync failed" && liveSyncStatus.value?.first != exactSourceId) {
                        sourcesError.value = null
                    }
                }
            }
            5 -> {
                val exactSourceId = captured0 as String
                val switchCategory = captured1 as (Any?) -> Any?
                val reconcilingSourceId = captured2 as MutableState<String?>
                val sync = captured6 as () -> Unit
                val scope = captured3 as CoroutineScope
                val pendingReset = captured4 as MutableState<ChannelGroupReset?>
                val sources = captured5 as Map<String, SyncableSource>
                val session = captured7 as PlayerSession
                val event = p1 as Event
                // Only an active ActionEvent starts a sync; an Event of any other type fails this
                // cast.
                if ((event as ActionEvent).isActive()) {
                    AuthHelpers.syncSource(scope, session, exactSourceId, sources, reconcilingSourceId, pendingReset, sync, switchCategory)
                }
            }
            6 -> {
                val scope = captured1 as CoroutineScope
                val playingInfo = captured2 as MutableState<LivePlayerInfo>
                val error = captured3 as MutableState<String?>
                val account = captured4 as RayApiClient
                val cue = captured0 as String
                val app = captured5 as Context
                val subtitles = captured6 as SubtitleCache
                val subtitleTracks = captured7 as MutableState<List<SubtitleTrack2>?>
                val item = p1 as MediaItem
                // Finds this item's job in the current player info; with no match or a status
                // other than completed, completed is null.
                val job = playingInfo.value.jobs.firstOrNull { it.item.id == item.id }
                val completed = job?.status as? CompletedSubtitleJob
                // A missing or unfinished job only sets the error and launches nothing.
                if (completed == null) {
                    error.value = "The subtitle result is no longer available. Regenerate it to watch."
                } else {
                    // Loading runs in a new coroutine on scope, so invoke returns before it
                    // finishes.
                    scope.launch(block = ViewLoadContinuation(account, cue, app, item, error, subtitles, completed, job, subtitleTracks, null))
                }
            }
            else -> {
                // Draws the box and the animated check mark.
                val colorA = captured0 as State<Color>
                val colorB = captured1 as State<Color>
                val borderStroke = captured2 as Stroke
                val checkColor = captured3 as State<Color>
                val checkProgress = captured4 as State<Float>
                val crossCenter = captured5 as State<Float>
                val checkStroke = captured6 as Stroke
                val cache = captured7 as CheckDrawingCache
                val drawScope = p1 as DrawScope
                val boxColor = colorA.value
                val borderColor = colorB.value
                val radius = with(drawScope) { 2.dp.toPx() } // material3's checkbox corner (RadiusSize)
                val strokeWidth = borderStroke.width
                val halfStroke = strokeWidth / 2f
                val boxSize = drawScope.size.width

                // When fill and border colors match, one filled rounded square covers both and no
                // stroke is drawn.
                if (boxColor == borderColor) {
                    drawScope.drawRoundRect(
                        color = boxColor,
                        size = Size(boxSize, boxSize),
                        cornerRadius = CornerRadius(radius, radius),
                        style = Fill,
                    )
                } else {
                    // The fill is inset by a whole stroke width so it sits inside the border: with
                    // boxSize 20 and strokeWidth 2 it spans 2 to 18. max keeps its corner radius
                    // from going negative.
                    val innerSize = boxSize - 2 * strokeWidth
                    val innerRadius = max(0f, radius - strokeWidth)
                    drawScope.drawRoundRect(
                        color = boxColor,
                        topLeft = Offset(strokeWidth, strokeWidth),
                        size = Size(innerSize, innerSize),
                        cornerRadius = CornerRadius(innerRadius, innerRadius),
                        style = Fill,
                    )
                    // A stroke is centred on its path, so the path is inset by half a stroke: with
                    // the same numbers it runs 1 to 19, and the 2-pixel stroke covers 0 to 20, the
                    // full box.
                    val borderSize = boxSize - strokeWidth
                    val borderRadius = radius - halfStroke
                    drawScope.drawRoundRect(
                        color = borderColor,
                        topLeft = Offset(halfStroke, halfStroke),
                        size = Size(borderSize, borderSize),
                        cornerRadius = CornerRadius(borderRadius, borderRadius),
                        style = borderStroke,
                    )
                }

                val color = checkColor.value
                val progress = checkProgress.value
                val gravitation = crossCenter.value
                val width = drawScope.size.width
                // Points are fractions of the width, which also serves as height. At gravitation 0
                // the path is the check (0.2,0.5) to (0.4,0.7) to (0.8,0.3). At 1 every point has
                // y 0.5 and the middle point moves to x 0.5, giving a straight bar.
                val crossX = lerp(0.4f, 0.5f, gravitation)
                val crossY = lerp(0.7f, 0.5f, gravitation)
                val leftY = lerp(0.5f, 0.5f, gravitation)
                val rightY = lerp(0.3f, 0.5f, gravitation)
                // Reuses the cached path, measure and segment instead of allocating on each frame;
                // rewind clears the previous frame's lines.
                cache.checkPath.rewind()
                val path = cache.checkPath
                path.moveTo(0.2f * width, leftY * width)
                path.lineTo(crossX * width, crossY * width)
                path.lineTo(0.8f * width, width * rightY)
                // With forceClosed false, the measured length covers only the two drawn lines,
                // with no closing edge.
                val measure = cache.pathMeasure
                measure.setPath(path, false)
                val segment = cache.pathToDraw
                segment.rewind()
                // Copies only the first progress fraction of the length: progress 0.5 draws the
                // check from its left end to half its length, and 0 draws nothing.
                measure.getSegment(0f, measure.length * progress, segment)
                drawScope.drawPath(cache.pathToDraw, color, style = checkStroke)
            }
        }
        // Every branch ends here, so the result is always Unit.
        return Unit
    }
}
