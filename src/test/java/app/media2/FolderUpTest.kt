package app.media2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The network folder dialog's Up one folder (PlaylistLoadTask kind 1, as NetworkFolderScreen makes it). */
@RunWith(RobolectricTestRunner::class)
class FolderUpTest {
    @Suppress("UNCHECKED_CAST")
    private fun up(from: String): Pair<Any?, Any?> {
        val path = mutableStateOf<Any?>(from)
        val name = mutableStateOf<Any?>("")
        val states = List(6) { mutableStateOf<Any?>(null) }
        PlaylistLoadTask(
            path, CoroutineScope(Dispatchers.Unconfined), states[0], states[1], states[2], states[3], states[4],
            NetworkSourceRepository(RuntimeEnvironment.getApplication()), LazyListState(), name, states[5],
        ).invoke()
        return path.value to name.value
    }

    @Test
    fun upOpensTheParentFolderAndFromATopFolderTheRoot() {
        assertEquals("Movies/2024" to "2024", up("Movies/2024/June"))
        assertEquals("" to "", up("Movies"))
    }
}
