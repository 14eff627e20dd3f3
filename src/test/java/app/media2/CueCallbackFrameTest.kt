package app.media2

import androidx.collection.MutableScatterSet
import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.Composition
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.mutableIntStateOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class CueCallbackFrameTest {
    private class NoNodes : AbstractApplier<Unit>(Unit) {
        override fun insertTopDown(index: Int, instance: Unit) {}
        override fun insertBottomUp(index: Int, instance: Unit) {}
        override fun remove(index: Int, count: Int) {}
        override fun move(from: Int, to: Int, count: Int) {}
        override fun onClear() {}
    }

    /** The frame callback reaches the runtime's own members: an invalidated composition recomposes and applies in one frame. */
    @Test
    fun aFrameRecomposesAnInvalidatedComposition() {
        // The recomposer runs, but its clock never gives a frame: the one frame is CueCallback's.
        val clock = object : MonotonicFrameClock {
            override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R = awaitCancellation()
        }
        val scope = CoroutineScope(Dispatchers.Unconfined + clock)
        val recomposer = Recomposer(scope.coroutineContext)
        scope.launch { recomposer.runRecomposeAndApplyChanges() }
        val composition = Composition(NoNodes(), recomposer)
        val count = mutableIntStateOf(0)
        var seen = -1
        composition.setContent { seen = count.intValue }
        assertEquals(0, seen)

        count.intValue = 5
        (composition as ControlledComposition).invalidateAll()
        val toRecompose = ArrayList<ControlledComposition>()
        val toApply = ArrayList<ControlledComposition>()
        val frame = CueCallback(
            recomposer, MutableScatterSet<Any>(), MutableScatterSet<ControlledComposition>(), toRecompose, ArrayList<Any?>(),
            MutableScatterSet<ControlledComposition>(), toApply, MutableScatterSet<ControlledComposition>(), emptySet<Any>(), 4,
        )
        frame(16_000_000L)

        assertEquals(5, seen)
        assertEquals(0, toRecompose.size + toApply.size)
        composition.dispose()
        recomposer.cancel()
        scope.cancel()
    }
}
