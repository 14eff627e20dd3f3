/*
 * Bundles several callbacks into one Function1, and an integer kind fixed at construction picks
 * which one runs. Each public constructor maps its arguments onto the shared first, second, third
 * and fourth slots and the flag. invoke then casts those slots back to the types that kind
 * expects. Kinds 0, 3 and 5 work on Compose UI state: list items, the keyboard plus a launched
 * coroutine, and a graphics layer. Kinds 1 and 2 write to an open SQLiteDatabase and call a
 * conflict helper unless exactly one row changes, and kind 4 works on a NavController back stack.
 * A slot holding the wrong type fails with a ClassCastException when invoke runs, not at
 * construction.
 */
package app.media2

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import kotlinx.coroutines.launch

// Each kind is a separate action over the same captured values.
class DatabaseAction private constructor(
    private val kind: Int,
    private val second: Any?,
    private val flag: Boolean,
    private val first: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : Function1<Any?, Unit> {

    /**
     * Used for kinds 1 and 2. The helper must be a PartsRepository (the source creation journal)
     * for kind 1 or a SourceDeletionStore for kind 2, or invoke fails its cast.
     */
    constructor(
        helper: SQLiteOpenHelper,
        second: Any?,
        third: Any?,
        fourth: Any?,
        flag: Boolean,
        kind: Int,
    ) : this(kind, second, flag, helper, third, fourth)

    /**
     * Kind 3: the keyboard controller, which may be null, goes to first, the scope to second, the
     * focus requester to third and the list state to fourth.
     */
    constructor(
        controller: androidx.compose.ui.platform.SoftwareKeyboardController?,
        scope: kotlinx.coroutines.CoroutineScope,
        focus: androidx.compose.ui.focus.FocusRequester,
        listState: androidx.compose.foundation.lazy.LazyListState,
        flag: Boolean,
    ) : this(3, scope, flag, controller, focus, listState)

    /**
     * Kind 0: the item list goes to first, the owner string to second, the focus requester to
     * third and the selection callback to fourth; the callback is later cast to (String?) -> Unit
     * for the header row.
     */
    constructor(
        items: List<*>,
        owner: String,
        flag: Boolean,
        focus: androidx.compose.ui.focus.FocusRequester,
        onSelect: Function1<*, *>,
    ) : this(0, owner, flag, items, focus, onSelect)

    /**
     * Kind 4: the received and popped refs go to first and second, the NavController to third and
     * the deque to fourth.
     */
    constructor(
        received: Ref.BooleanRef,
        popped: Ref.BooleanRef,
        player: androidx.navigation.NavController,
        flag: Boolean,
        state: kotlin.collections.ArrayDeque<*>,
    ) : this(4, popped, flag, received, player, state)

    /**
     * Kind 5: the transition state goes to first, the origin state to second, the scale state to
     * third and the alpha state to fourth.
     */
    constructor(
        flag: Boolean,
        holder: androidx.compose.animation.core.MutableTransitionState<*>,
        origin: androidx.compose.runtime.MutableState<*>,
        scale: androidx.compose.runtime.State<*>,
        alpha: androidx.compose.runtime.State<*>,
    ) : this(5, origin, flag, holder, scale, alpha)

    /**
     * The type of p1 depends on kind: LazyListScope for 0, SQLiteDatabase for 1 and 2, androidx.navigation.NavBackStackEntry for 4, and
     * GraphicsLayerScope for 5. Kind 3 ignores it.
     */
    override operator fun invoke(p1: Any?) {
        // Any kind not matched below falls into the final branch, which casts the slots as kind
        // 5's values; this includes a number outside 0 to 4 passed to the helper constructor.
        when (kind) {
            0 ->
                {
                    val waitForRevision = first as List<*>
                    val owner = second as String
                    val wrapper = third as androidx.compose.ui.focus.FocusRequester
                    val revision = fourth as Function1<*, *>
                    val scope = p1 as androidx.compose.foundation.lazy.LazyListScope
                    // The "All sources" row: ComposeLambda6 kind 2 (its four-value constructor).
                    @Suppress("UNCHECKED_CAST")
                    val header = ComposeLambda6(owner, flag, wrapper, revision as (String?) -> Unit)
                    scope.item("all", content = androidx.compose.runtime.internal.ComposableLambdaImpl(-377007638, true, header).asFunction())
                    // The list is copied once, so the count, key, content type and row content
                    // below all index the same snapshot even if the captured list changes.
                    val pending = ArrayList(waitForRevision)
                    // MappingLambda kind 11: a source's key, "source:<id>".
                    val keyOf = MappingLambda(11)
                    val count = pending.size
                    // Keys come from keyOf applied to each snapshot element, and a null key throws
                    // a NullPointerException at the !! before items receives it.
                    val key = ItemKeyLambda(1, { item -> keyOf(item)!! }, pending)
                    val contentType = IndexedListFunction(0, pending)
                    val row = ItemRowContent(
                        pending,
                        owner,
                        flag,
                        revision,
                        )
                    val rowContent = androidx.compose.runtime.internal.ComposableLambdaImpl(802480018, true, row)
                    @Suppress("UNCHECKED_CAST")
                    scope.items(count, key, contentType as (Int) -> Any?, rowContent.asFunction())
                }

            1 ->
                {
                    val db = first as PartsRepository
                    val owner = second as String
                    val wrapper = third as String
                    val request = fourth as String
                    val database = p1 as SQLiteDatabase
                    // findRecord looks up the row for this owner and wrapper, and throwConflict is
                    // used in its place when that lookup returns null.
                    val intent =
                        db.findRecord(
                            database,
                            owner,
                            wrapper,
                        ) ?: PartsRepository.throwConflict()

                    // The stored generation must equal the request and the stored cancelled value
                    // must equal flag; for example, a record with generation "g2" and cancelled
                    // false passes only a request of "g2" with flag false.
                    if (intent.generation != request || intent.cancelled != flag) {
                        PartsRepository.throwConflict()
                    }
                    // With flag set, the record's own hasPendingAttempt decides; without it, any
                    // attempt whose acknowledgement is still null counts, and either case calls
                    // failWith(FailureType.Uncertain) ahead of the delete.
                    if (if (flag) {
                            intent.hasPendingAttempt()
                        } else {
                            intent.attempts.any { target -> target.acknowledgement == null }
                        }
                    ) {
                        PartsRepository.failWith(FailureType.Uncertain)
                    }
                    // The delete is keyed by owner and wrapper and must remove exactly one row;
                    // removing zero or several rows leads to throwConflict.
                    if (database.delete(
                            "intents",
                            "owner=? AND wrapper=?",
                            arrayOf(owner, wrapper),
                        ) != 1
                    ) {
                        PartsRepository.throwConflict()
                    }
                }

            2 ->
                {
                    val db = first as SourceDeletionStore
                    val target = second as SourceDeletionPlan
                    val observation = third as RaySourceDeletionRecord
                    val stop = fourth as RaySourceDeletionAck?
                    val database = p1 as SQLiteDatabase
                    // The plan is checked against the database before the observation or any
                    // receipt is examined.
                    db.verifyPlan(database, target)
                    // The attempt must be unacknowledged and not absent, and an ack must be
                    // supplied exactly when flag is false: flag true with stop null passes, while
                    // flag false with stop null goes to throwConflict.
                    if (!(observation.acknowledgement == null && !observation.absent) ||
                        ((stop != null) == flag)
                    ) {
                        SourceDeletionStore.throwConflict()
                    }
                    val targetRef = observation.attempt
                    // A receipt is serialized only when an ack exists; revision is written as a
                    // Long and is left out entirely when the ack has none.
                    val receipt =
                        if (stop != null) {
                            JSONObject()
                                .put("source_id", stop.sourceId)
                                .put("deleted", true)
                                .put("channels_deleted", stop.channelsDeleted)
                                .put("channels_detached", stop.channelsDetached)
                                .apply {
                                    stop.revision?.let { revision -> put("revision", revision.toLong()) }
                                }.toString()
                        } else {
                            null
                        }
                    // Before the update, the serialized receipt is passed to
                    // BillingUtils.parseDeletionNotice together with the attempt's source id and
                    // expected revision; a null receipt skips this call.
                    receipt?.let { value ->
                        BillingUtils.parseDeletionNotice(value, targetRef.sourceId, targetRef.expectedRevision)
                    }
                    // Because of state=0, only a target still in its initial state matches, and it
                    // moves to 2 when flag is set or to 1 otherwise. The signature is computed
                    // from the same state and receipt that are stored, so with flag false and an
                    // ack, state becomes 1 and ack holds the JSON text. Any row count other than
                    // one leads to throwConflict.
                    if (database.update(
                            "targets",
                            ContentValues().apply {
                                put("state", if (flag) 2 else 1)
                                if (receipt == null) {
                                    putNull("ack")
                                } else {
                                    put("ack", receipt)
                                }
                                put(
                                    "signature",
                                    db.targetSignature(
                                        target,
                                        targetRef,
                                        if (flag) 2 else 1,
                                        receipt,
                                    ),
                                )
                            },
                            "owner=? AND wrapper=? AND target=? AND expected=? AND request=? AND state=0",
                            arrayOf(
                                target.owner,
                                target.wrapper,
                                targetRef.sourceId,
                                targetRef.expectedRevision.toString(),
                                targetRef.requestId,
                            ),
                        ) != 1
                    ) {
                        SourceDeletionStore.throwConflict()
                    }
                }

            3 ->
                {
                    val controller = first as androidx.compose.ui.platform.SoftwareKeyboardController?
                    val type = second as kotlinx.coroutines.CoroutineScope
                    val value = fourth as androidx.compose.foundation.lazy.LazyListState
                    val secondsIssued = third as androidx.compose.ui.focus.FocusRequester
                    // A non-null controller is hidden.
                    if (controller != null) {
                        controller.hide()
                    }
                    // A coroutine built from the list state and focus requester is launched in the
                    // captured scope only when flag is set; without flag, nothing happens beyond
                    // the keyboard step.
                    if (flag) {
                        type.launch(
                            block = studio.FlowTransform(value, secondsIssued, null, 7) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit,
                        )
                    }
                }

            4 ->
                {
                    val videoSurfaceSet = first as Ref.BooleanRef
                    val audioSurfaceSet = second as Ref.BooleanRef
                    val player = third as androidx.navigation.NavController
                    val initialSettings = fourth as kotlin.collections.ArrayDeque<*>
                    val exclusiveAudio = p1 as androidx.navigation.NavBackStackEntry
                    // Both refs are set to true before the reflective call, so callers see them
                    // set even if that call throws.
                    videoSurfaceSet.element = true
                    audioSurfaceSet.element = true

                    // NavController's private popEntryFromBackStack, reached by reflection.
                    hiddenCall(androidx.navigation.NavController::class.java, player, "popEntryFromBackStack", exclusiveAudio, flag, initialSettings)
                }

            else ->
                {
                    val autoMixingEnabled = first as androidx.compose.animation.core.MutableTransitionState<*>
                    val volumeSettingsById = second as androidx.compose.runtime.MutableState<*>
                    val dialogueVolume = third as androidx.compose.runtime.State<*>
                    val effectsVolume = fourth as androidx.compose.runtime.State<*>
                    val settings = p1 as androidx.compose.ui.graphics.GraphicsLayerScope
                    // scaleX and scaleY both take the dialogue value, and alpha takes the effects value. Without
                    // flag the stored values are used. With flag and auto-mixing on, all three are
                    // 1.0. With flag and auto-mixing off, they are 0.8, 0.8 and 0.0.
                    settings.scaleX =
                        when {
                            // The stored values must be Numbers; any other type throws a
                            // ClassCastException here.
                            !flag -> (dialogueVolume.value as Number).toFloat()
                            autoMixingEnabled.targetState as Boolean -> 1.0f
                            else -> 0.8f
                        }
                    settings.scaleY =
                        when {
                            !flag -> (dialogueVolume.value as Number).toFloat()
                            autoMixingEnabled.targetState as Boolean -> 1.0f
                            else -> 0.8f
                        }
                    settings.alpha =
                        when {
                            !flag -> (effectsVolume.value as Number).toFloat()
                            autoMixingEnabled.targetState as Boolean -> 1.0f
                            else -> 0.0f
                        }
                    // Unlike the other three properties, the transform origin always comes from
                    // the stored state whatever flag is, and that state must hold a
                    // TransformOrigin.
                    settings.transformOrigin = volumeSettingsById.value as androidx.compose.ui.graphics.TransformOrigin
                }
        }
    }
}
