package mediapicker

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import app.media2.AppStrings
import app.media2.CaptureRow

/**
 * The media picker's rows (PlayerSheetContent2 kind 1, kind 14 here): one toggle row per item, marked
 * while it is in [selected]; a press hands the item to [onToggle], as the TV's picker
 * (`AppStrings.MediaPickerScreen`) draws its rows.
 */
class MediaPickerItemsLambda(
    private val kind: Int,
    private val items: List<*>,
    private val selected: Set<*>,
    private val onToggle: (Any?) -> Any?,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(items) { item ->
            val row = item as CaptureRow
            AppStrings.toggleOptionRow(row.title, row.subtitle, row.id in selected) { onToggle(row) }
        }
    }
}
