package app.media2

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import java.util.UUID
import androidx.compose.runtime.MutableState

/**
 * Shared one-argument callback. [variant] selects the work:
 * 0 rewrites the custom channel categories, 1 builds the player view,
 * anything else handles a new layout position of a text field.
 */
class ChannelSyncLambda private constructor(
    @JvmField val variant: Int,
    @JvmField val flag: Boolean,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
) : (Any?) -> Any? {

    /**
     * Fills variant 1. The arguments go into first to fifth in the order that the variant 1 branch
     * of invoke casts them back, so both must change together.
     */
    constructor(
        player: ExoPlayer,
        preferences: RayPlaybackPreferenceState,
        autoShowController: Boolean,
        controllerVisibility: MutableState<Any?>,
        activity: Activity,
        playerViewState: MutableState<Any?>,
    ) : this(1, autoShowController, player, preferences, controllerVisibility, activity, playerViewState)

    /**
     * Fills variant 2. When enabled is false, only the stored coordinates are updated and all
     * selection and session work is skipped.
     */
    constructor(
        state: y1.s0_2,
        enabled: Boolean,
        focusSource: d4.z2_2,
        selection: j2.o1_2,
        textValue: TextFieldValue,
        mapping: OffsetMapping,
    ) : this(2, enabled, state, focusSource, selection, textValue, mapping)

    /**
     * Fills variant 0. skipIfPresent becomes flag and decides whether an existing category set is
     * left alone.
     */
    constructor(
        skipIfPresent: Boolean,
        store: GroupOrderStore,
        source: String,
        categoryKind: String,
        checkCancelled: () -> Unit,
        entries: () -> Sequence<Pair<String, String>>,
    ) : this(0, skipIfPresent, store, source, categoryKind, checkCancelled, entries)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (variant) {
            0 -> {
                val store = first as GroupOrderStore
                val source = second as String
                val categoryKind = third as String
                val checkCancelled = fourth as () -> Unit
                val entries = fifth as () -> Sequence<Pair<String, String>>
                val db = arg as SQLiteDatabase
                if (flag) {
                    // Leave an existing category set untouched.
                    GroupOrderStore.prepareQuery()
                    val cursor = store.openDatabase(a3.n_2(8)).rawQuery(
                        "SELECT 1 FROM category_sets WHERE scope=? AND source=? AND kind=?",
                        arrayOf("ray.channels.custom.v1", source, categoryKind),
                    )
                    // moveToFirst is true when at least one matching row exists. use closes the
                    // cursor either way.
                    val exists = cursor.use { it.moveToFirst() }
                    if (exists) {
                        return Unit
                    }
                }

                // Cancellation is checked before the delete, so a cancelled run removes nothing.
                checkCancelled()
                // All rows for this scope, source and kind are cleared first, so names missing
                // from entries do not survive the rewrite.
                db.delete(
                    "categories",
                    "scope=? AND source=? AND kind=?",
                    arrayOf("ray.channels.custom.v1", source, categoryKind),
                )
                // One compiled statement is reused for every row, and each pass rebinds all five
                // parameters. A repeated name yields the same key, so its last non-blank label
                // replaces earlier ones.
                db.compileStatement("INSERT OR REPLACE INTO categories VALUES(?,?,?,?,?)").use { statement ->
                    for ((name, label) in entries()) {
                        checkCancelled()
                        // Blank labels are skipped, so their categories stay deleted.
                        if (!label.isBlank()) {
                            // The key depends only on the name, so the same name always maps to
                            // the same row key.
                            val key = IconRenderer.sha256Hex("category:" + name)
                            statement.bindString(1, "ray.channels.custom.v1")
                            statement.bindString(2, source)
                            statement.bindString(3, categoryKind)
                            statement.bindString(4, key)
                            statement.bindBlob(5, store.encryptLabel(GroupOrderStore.categoryKey(source, categoryKind, key), label))
                            statement.executeInsert()
                        }
                    }
                }
                checkCancelled()
                // Written after the categories, with a fresh random UUID on every run, even when
                // the entries are unchanged.
                db.execSQL(
                    "INSERT OR REPLACE INTO category_sets VALUES(?,?,?,?)",
                    arrayOf("ray.channels.custom.v1", source, categoryKind, UUID.randomUUID().toString()),
                )
                // Adds one per rewrite. If no row is named "categories", the UPDATE changes
                // nothing.
                db.execSQL("UPDATE metadata SET value=value+1 WHERE name=?", arrayOf("categories"))
                return Unit
            }
            1 -> {
                val player = first as ExoPlayer
                val preferences = second as RayPlaybackPreferenceState
                val controllerVisibility = third as MutableState<Any?>
                val activity = fourth as Activity
                val playerViewState = fifth as MutableState<Any?>
                val viewContext = arg as Context
                val view = PlayerView(viewContext, null)
                view.setEnableComposeSurfaceSyncWorkaround(true)
                view.setPlayer(player)
                view.setUseController(true)
                val showTimeoutMs = preferences.controls.showTimeoutMs
                // 0 is passed when the preference has no timeout.
                view.setControllerShowTimeoutMs(if (showTimeoutMs != null) showTimeoutMs.toInt() else 0)
                view.setControllerAutoShow(flag)
                view.setKeepScreenOn(true)
                view.setShowBuffering(1)
                view.setControllerVisibilityListener(d.b_2(controllerVisibility, 2))
                view.setFullscreenButtonClickListener(OrientationLockCallback(0, activity))
                // The view is stored in playerViewState as well as returned.
                playerViewState.setValue(view)
                return view
            }
            else -> {
                val state = first as y1.s0_2
                val cursorHandleState = state.o
                val focusSource = second as d4.z2_2
                val selection = third as j2.o1_2
                val textValue = fourth as TextFieldValue
                val mapping = fifth as OffsetMapping
                val coordinates = arg as LayoutCoordinates
                // Set before the flag check, so coordinates are kept even while disabled.
                state.h = coordinates
                state.d()?.b = coordinates
                if (flag) {
                    if (state.a() == y1.e0_2.Selection) {
                        if (state.l.getValue() as Boolean && (focusSource as WindowInfo).isWindowFocused) {
                            selection.q()
                        } else {
                            selection.n()
                        }
                        state.m.setValue(j2.x0_2.x(selection, true))
                        state.n.setValue(j2.x0_2.x(selection, false))
                        cursorHandleState.setValue(n4.n0_2.c(textValue.b))
                    } else if (state.a() == y1.e0_2.Cursor) {
                        cursorHandleState.setValue(j2.x0_2.x(selection, true))
                    }
                    y1.n0_2.x(state, textValue, mapping)
                    val layout = state.d()
                    if (layout != null) {
                        val session = state.e
                        if (session != null && state.b()) {
                            val innerCoordinates = layout.b
                            if (innerCoordinates != null && innerCoordinates.h()) {
                                val outerCoordinates = layout.c
                                if (outerCoordinates != null) {
                                    val textLayout = layout.a
                                    val transform = a3.c_2(7, innerCoordinates)
                                    val innerBounds = j2.x0_2.z(innerCoordinates)
                                    val outerBounds = innerCoordinates.I(outerCoordinates, false)
                                    // Only the session that is still active may be updated.
                                    if (session.a.b.get() == session) {
                                        session.b.g(textValue, mapping, textLayout, transform, innerBounds, outerBounds)
                                    }
                                }
                            }
                        }
                    }
                }
                return Unit
            }
        }
    }
}
