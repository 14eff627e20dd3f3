package app.media2

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalMaterial3Api::class)
class DispatchLambda7Test {
    @Test
    fun aRestoredSheetStateUsesTheGivenPositionalThreshold() {
        val state = DispatchLambda7(false, { 56f }, { 125f }, { _: Any? -> true })(SheetValue.Expanded) as SheetState
        assertEquals(SheetValue.Expanded, state.currentValue)
        // The sheet's drag state asks its positional threshold when a drag is let go.
        val drag = state.javaClass.getMethod("getAnchoredDraggableState\$material3").invoke(state)
        @Suppress("UNCHECKED_CAST")
        val threshold = drag.javaClass.getMethod("getPositionalThreshold\$material3").invoke(drag) as (Float) -> Float
        assertEquals(56f, threshold(300f))
    }
}
