/*
 * Adapts a no-argument action into a one-argument function whose behaviour depends on an integer
 * kind fixed at construction. Each call switches on kind and casts the argument to the type that
 * kind expects. It then runs the action conditionally, feeds the action's result into a Compose
 * receiver, or passes both to an imported helper. Kind 3 instead drives a loop over the catalogues
 * table. A wrong argument type throws ClassCastException.
 */
package app.media2

import android.database.sqlite.SQLiteDatabase

import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.progressBarRangeInfo

import coil.compose.AsyncImagePainter.State.Success

import io.intercom.android.sdk.m5.home.ui.header.a as homeHeaderBackdropLoaded
import io.intercom.android.sdk.survey.ui.questiontype.choice.b as otherOptionChanged
import io.intercom.android.sdk.survey.ui.questiontype.files.c as fileActionPicked
import io.intercom.android.sdk.ui.preview.data.IntercomPreviewFile

internal class ActionCallbackWrapper(
    private val action: () -> Any?,
    private val kind: Int,
) : (Any?) -> Any? {

    /**
     * Always selects kind 3, the database loop; the store argument is not kept.
     */
    constructor(action: () -> Any?, store: CatalogueStore) : this(action, 3)

    override fun invoke(p0: Any?): Any? {
        when (kind) {
            // Kind 0 runs the action for every Int except 2, while kinds 1 and 2 run it only for
            // exactly 1.
            0 -> {
                if ((p0 as Int) != 2) {
                    action()
                }
                return Unit
            }
            1, 2 -> {
                if ((p0 as Int) == 1) {
                    action()
                }
                return Unit
            }
            3 -> {
                val database = p0 as SQLiteDatabase
                // Process catalogues one by one until none is left with a state other than 1.
                while (true) {
                    // The action runs once per pass and once more after the last, so n processed
                    // ids give n + 1 calls.
                    action()
                    val id = database.rawQuery("SELECT id FROM catalogues WHERE state<>1 LIMIT 1", null).use { cursor ->
                        if (cursor.moveToFirst()) cursor.getString(0) else null
                    }
                    if (id == null) {
                        action()
                        return Unit
                    }
                    // The loop ends only when the query finds no row, so processCatalogue has to
                    // leave this row's state at 1 or the same id is returned again.
                    CatalogueStore.processCatalogue(database, id)
                }
            }
            4, 5, 6, 9, 10, 16, 18, 19 -> {
                action()
                return Unit
            }
            7, 8 -> {
                // Fires on every focus callback that reports focused, not only on the change into
                // focus.
                if ((p0 as FocusState).isFocused) {
                    action()
                }
                return Unit
            }
            // Kinds 11 to 13 pass the action and the cast argument to imported helpers and return
            // their result.
            11 -> return homeHeaderBackdropLoaded(action, p0 as Success)
            12 -> return otherOptionChanged(p0 as String, action)
            13 -> return fileActionPicked(action, p0 as IntercomPreviewFile)
            14, 15 -> return action()
            17 -> {
                (p0 as GraphicsLayerScope).alpha = (action() as Number).toFloat()
                return Unit
            }
            20 -> {
                val receiver = p0 as SemanticsPropertyReceiver
                val value = (action() as Number).toFloat()
                // NaN becomes 0 so the semantics value stays numeric; 0 steps marks a continuous
                // 0..1 range.
                receiver.progressBarRangeInfo = ProgressBarRangeInfo(if (value.isNaN()) 0f else value, 0f..1f, 0)
                return Unit
            }
            else -> return (action() as Number).toFloat()
        }
    }
}
