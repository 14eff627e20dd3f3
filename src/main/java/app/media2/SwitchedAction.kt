/*
 * Packs one of ten small UI actions into a single no-argument function: kind decides how first and
 * second are cast and used. Each case calls a callback with a value, writes a MutableState, or
 * compares an id. The casts are unchecked, so mismatched arguments throw ClassCastException only
 * when invoke runs.
 */
package app.media2

import androidx.compose.runtime.MutableState
import java.io.File

internal class SwitchedAction(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : () -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        when (kind) {
            0 -> (first as (File) -> Unit).invoke(second as File)
            1 -> (second as MutableState<SourceRecord?>).value = first as SourceRecord
            // Kind 2 alone returns a Boolean. A null state gives null == first, which is true only
            // when first is also null.
            2 -> return (second as MutableState<Channel?>).value?.id == first as String?
            3 -> (first as (RowItem) -> Unit).invoke(second as RowItem)
            4 -> (first as (RowHeader) -> Unit).invoke(second as RowHeader)
            5 -> (first as (Any?) -> Unit).invoke((second as RowAction).value)
            6 -> (first as ActionHandler).invoke(second as HandledAction)
            7 -> (second as MutableState<Any?>).value = (first as MenuOption).value
            8 -> (second as MutableState<PanelMode>).value = first as PanelMode
            else -> (first as (Any?) -> Unit).invoke((second as GuideEntry).value)
        }
        return Unit
    }
}
