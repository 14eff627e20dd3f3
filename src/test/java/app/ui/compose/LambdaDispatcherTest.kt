package app.ui.compose

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import feature.ListItem
import feature.ListSettings
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LambdaDispatcherTest {
    private fun drag(x: Float) = PointerInputChange(PointerId(0), 1L, Offset(x, 5f), true, 0L, Offset(0f, 5f), true, false)

    /** The drag kind (PointerGestureHandler's drags): the change is consumed and its x given as a share of the width, at most 1. */
    @Test
    fun dragGivesTheShareOfTheWidth() {
        val seen = mutableListOf<Any?>()
        val width = mutableFloatStateOf(300f)
        val onDrag = LambdaDispatcher(9, { value: Any? -> seen.add(value) }, width)
        val change = drag(150f)
        onDrag(change, Offset(10f, 0f))
        onDrag(drag(450f), Offset(10f, 0f))
        assertTrue(change.isConsumed)
        assertEquals(listOf<Any?>(0.5f, 1.0f), seen)
    }

    /** The list order kind: group first only when grouped by category or group, then index. */
    @Test
    fun groupsComeFirstOnlyWhenGrouped() {
        val early = ListItem(groupIndex = 2, index = 0)
        val late = ListItem(groupIndex = 1, index = 5)
        assertEquals(1, LambdaDispatcher(6, EmptyCoroutineContext, ListSettings("Category"))(early, late))
        assertEquals(-1, LambdaDispatcher(6, EmptyCoroutineContext, ListSettings("Name"))(early, late))
    }
}
