package app.media2

import androidx.collection.MutableObjectIntMap
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.internal.IntRef
import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ListRendererTest {
    /**
     * Kind 1 (compose runtime's derived-state read observer): a read state keeps the smaller of
     * its recorded level and this read's, and the derived state reading itself is refused.
     */
    @Test
    fun readKeepsTheLowerLevelAndSelfReadIsRefused() {
        val derived = derivedStateOf { 1 }
        val read = mutableStateOf(0)
        val other = mutableStateOf(0)
        val levels = MutableObjectIntMap<Any>().apply { set(read, 7) }
        val observer = ListRenderer(derived, IntRef(12), levels, 2, 1)
        observer(read)
        observer(other)
        assertEquals(7, levels[read])
        assertEquals(10, levels[other])
        assertThrows(IllegalStateException::class.java) { observer(derived) }
    }
}
