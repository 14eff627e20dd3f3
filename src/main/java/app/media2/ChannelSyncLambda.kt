/*
 * One function object serves three unrelated jobs, chosen by a variant number. Each public
 * constructor fixes the variant and stores its inputs in the generic fields, in a set order, with
 * one boolean kept as flag. invoke reads those fields back with casts and treats its single
 * argument per variant: a SQLiteDatabase, a view Context or LayoutCoordinates. The argument must
 * match the constructor used, or a cast fails with ClassCastException.
 */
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
import app.dispatch2.NoArgDispatcher
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.TextFieldDelegate
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.isSelectionHandleInVisibleBound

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
     * Variant 1; flag holds autoShowController, and the fields hold player, preferences,
     * controller visibility, activity and view state, in that order.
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
     * Variant 2; flag holds enabled.
     */
    internal constructor(
        state: LegacyTextFieldState,
        enabled: Boolean,
        focusSource: WindowInfo,
        selection: TextFieldSelectionManager,
        textValue: TextFieldValue,
        mapping: OffsetMapping,
    ) : this(2, enabled, state, focusSource, selection, textValue, mapping)

    /**
     * Variant 0; flag holds skipIfPresent.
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
                // The existence check queries the store's own writable database, not the db
                // argument, after asserting it runs on the worker thread.
                if (flag) {
                    // Leave an existing category set untouched.
                    store.assertWorkerThread()
                    val cursor = store.writableDatabase(NoArgDispatcher(8)).rawQuery(
                        "SELECT 1 FROM category_sets WHERE scope=? AND source=? AND kind=?",
                        arrayOf("ray.channels.custom.v1", source, categoryKind),
                    )
                    // cursor.use closes the cursor; any matching row makes moveToFirst true and
                    // ends the call without changes.
                    val exists = cursor.use { it.moveToFirst() }
                    if (exists) {
                        return Unit
                    }
                }

                // checkCancelled runs before the delete, before each entry and before the set row
                // is written; if it throws, the remaining writes are skipped.
                checkCancelled()
                // All existing categories for this scope, source and kind are deleted first, so
                // the new entries replace the old set rather than merge with it.
                db.delete(
                    "categories",
                    "scope=? AND source=? AND kind=?",
                    arrayOf("ray.channels.custom.v1", source, categoryKind),
                )
                // One compiled statement is reused for every row, with all five parameters bound
                // again each time.
                db.compileStatement("INSERT OR REPLACE INTO categories VALUES(?,?,?,?,?)").use { statement ->
                    for ((name, label) in entries()) {
                        checkCancelled()
                        // Entries with a blank label, such as "  ", produce no row.
                        if (!label.isBlank()) {
                            // The row key is the SHA-256 hex of "category:" plus the name; the
                            // label is stored encrypted under a key derived from source, kind and
                            // that row key.
                            val key = IconRenderer.sha256Hex("category:" + name)
                            statement.bindString(1, "ray.channels.custom.v1")
                            statement.bindString(2, source)
                            statement.bindString(3, categoryKind)
                            statement.bindString(4, key)
                            statement.bindBlob(5, store.encryptLabel(store.categoryKey(source, categoryKind, key), label))
                            statement.executeInsert()
                        }
                    }
                }
                checkCancelled()
                // Each rewrite gives the category set a fresh random UUID.
                db.execSQL(
                    "INSERT OR REPLACE INTO category_sets VALUES(?,?,?,?)",
                    arrayOf("ray.channels.custom.v1", source, categoryKind, UUID.randomUUID().toString()),
                )
                // Every completed rewrite bumps the "categories" counter in metadata by one.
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
                // A missing show timeout is passed to the view as 0.
                view.setControllerShowTimeoutMs(if (showTimeoutMs != null) showTimeoutMs.toInt() else 0)
                view.setControllerAutoShow(flag)
                view.setKeepScreenOn(true)
                view.setShowBuffering(1)
                // Controller visibility changes are written into the given state through a
                // StateCallback.
                view.setControllerVisibilityListener(listeners.StateCallback(controllerVisibility as MutableState<Boolean>, 2))
                view.setFullscreenButtonClickListener(OrientationLockCallback(0, activity))
                // The new view is stored in the state and also returned.
                playerViewState.value = view
                return view
            }
            else -> {
                val state = first as LegacyTextFieldState
                val focusSource = second as WindowInfo
                val selection = third as TextFieldSelectionManager
                val textValue = fourth as TextFieldValue
                val mapping = fifth as OffsetMapping
                val coordinates = arg as LayoutCoordinates
                // Coordinates are recorded on every call, even when flag is false and the other
                // updates are skipped.
                state.layoutCoordinates = coordinates
                state.layoutResult?.innerTextFieldCoordinates = coordinates
                if (flag) {
                    // In selection mode the toolbar shows only when a floating toolbar is wanted
                    // and the window has focus; each handle shows if it lies within the visible
                    // bounds, and the cursor handle only for a collapsed selection.
                    if (state.handleState == HandleState.Selection) {
                        if (state.showFloatingToolbar && focusSource.isWindowFocused) {
                            selection.showSelectionToolbar()
                        } else {
                            selection.hideSelectionToolbar()
                        }
                        state.showSelectionHandleStart = selection.isSelectionHandleInVisibleBound(true)
                        state.showSelectionHandleEnd = selection.isSelectionHandleInVisibleBound(false)
                        state.showCursorHandle = textValue.selection.collapsed
                    } else if (state.handleState == HandleState.Cursor) {
                        // In cursor mode only the cursor handle's visibility is updated.
                        state.showCursorHandle = selection.isSelectionHandleInVisibleBound(true)
                    }
                    // The focused rect goes to the input session, read without observing state.
                    Snapshot.withoutReadObservation {
                        val layout = state.layoutResult
                        val session = state.inputSession
                        val layoutCoordinates = state.layoutCoordinates
                        if (layout != null && session != null && layoutCoordinates != null) {
                            TextFieldDelegate.notifyFocusedRect(textValue, state.textDelegate, layout.value, layoutCoordinates, session, state.hasFocus, mapping)
                        }
                    }
                    val layout = state.layoutResult
                    if (layout != null) {
                        val session = state.inputSession
                        if (session != null && state.hasFocus) {
                            // Only the session that is still active is updated, with the inner
                            // field's transform and bounds against the decoration box.
                            TextFieldDelegate.updateTextLayoutResult(session, textValue, mapping, layout)
                        }
                    }
                }
                // Variants 0 and 2 return Unit; only variant 1 returns a value.
                return Unit
            }
        }
    }
}
